/*
 * Serves a reportlet request after setting up a session. It creates or looks up a session ID, then
 * passes the request to a load-test service, a PDF print preview, an exporter or the page
 * renderer, depending on request parameters. The page path reads the session's info to build a
 * template map and renders one of three outputs with browser caching disabled.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.web.Reportlet;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportletDealWith {

	private ReportletDealWith(){
	}
	
	/**
	 * 生成Session并按请求参数输出报表
	 */
	public static void dealWithReportlet(HttpServletRequest req, HttpServletResponse res, Reportlet servlet) throws Exception {
		// Nothing is written when generation yields null or an ID that SessionDealWith does not
		// hold.
		String sessionID = SessionDealWith.generateSessionID(req, res, servlet);
        
		if(sessionID == null || !SessionDealWith.hasSessionID(sessionID)){
			return;
		}
		
		//jmeter测服务器性能         
        if (req.getParameter("__isjmeter__") != null) {
        	JMeterService.dealWithJMeter(sessionID, req, res);
        	return;
        }
        
		//参数是否指定了输出格式        
        if (WebUtils.getHTTPRequestParameter(req, "format") != null){
        	//pdf print预览        	
        	if (WebUtils.getHTTPRequestParameter(req, "format").equals("pdfprint")){
	        	PDFPrintService.dealWithPDFPrint(req, res);
	        	return;
	        }
        	//直接输出excel,pdf,image
        	ExportService.dealWithExport(req, res, sessionID, "true".equals(WebUtils.getHTTPRequestParameter(req, "__embed__")));
            return;
        }
        
        //输出普通模板
        dealWithPageHtml(req, res, sessionID);
	}
	
	private static void dealWithPageHtml(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception{
		SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
		if (sessionIDInfor == null) {
			return;
		}
		
		Map templateMap = sessionIDInfor.context4PageTpl(req);
		
		//清除浏览器缓存        
        res.setHeader("Pragma","No-cache"); 

        res.setHeader("Cache-Control","no-cache, no-store"); 

        res.setDateHeader("Expires", -10);
        
        try {
        	//调试
	        if (req.getParameter("__isdebug__") != null) {
	        	TemplateUtils.dealWithTemplate("/com/fr/web/core/page_debug.html", res, templateMap);
	        	
	        }
	        //simplesheet输出到页面
	        else if("simplesheet".equals(WebUtils.getHTTPRequestParameter(req,"op"))){
	        	SimpleSheetService.dealWithSimpleSheet(sessionIDInfor, req, res, templateMap);
	        	
	        }
	        //最普通的输出模板
	        else {
	        	TemplateUtils.dealWithTemplate("/com/fr/web/core/page.html", res, templateMap);
	        	
	        }
        	
        }catch(IOException e) {
			// Only IOException is logged here; other exceptions propagate to the caller.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
	}
 
	
}
