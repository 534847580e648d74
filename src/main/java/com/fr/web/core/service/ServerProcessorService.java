/*
 * Handles the server administration actions: showing the server page, reading configuration
 * resources, saving posted datasource XML and closing sessions. process compares the action with
 * each known name in turn and calls the matching static handler. Reading configuration is
 * delegated to RemoteDesignService, and session work to SessionDealWith.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.dav.DavXMLUtils;
import com.fr.base.dav.Env;
import com.fr.base.file.DatasourceManager;
import com.fr.web.core.WebUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务器配置相关的服务.
 *
 */
public class ServerProcessorService extends NoSessionIDService {
	
	
	/**
	 * Shared instance returned by getInstance.
	 */
	private static ServerProcessorService SERVERPROCESS_SERVICE = new ServerProcessorService();
	
	public static ServerProcessorService getInstance(){
		return SERVERPROCESS_SERVICE;
	}
	
	public boolean accept(String action) {
		// Any action with the server prefix is claimed; process does nothing for names it does not
		// know.
		return action.startsWith("server");
	}

	public void process(HttpServletRequest request,
			HttpServletResponse response, String op) throws Exception {
		
		if("server".equals(op)){
			bsServer(request,response);
		}
		if("server_xml_read".equals(op)){
			viewServerXML(request,response);
		}
		if("server_xml_save".equals(op)){
			saveServerXML(request,response);
		}
		if("server_sessions_view".equals(op)){
			SessionDealWith.viewSessions(request,response);
		}
		if("server_sessions_close".equals(op)){
			closeSessions(request,response);
		}
		if("server_config_read".equals(op)){
			dealWithConfig(request,response);
		}
	}
	
	
	/**
	 * 展示服务器信息
	 */
	private static void bsServer(HttpServletRequest request, HttpServletResponse response) throws Exception{
		// A template I/O error is only logged, so the client receives whatever was written before
		// the error.
		try {
			TemplateUtils.dealWithTemplate("/com/fr/web/core/server.html", response, WebUtils.createTemplateMap(request));
		} catch (IOException e2) {
			FRContext.getLogger().log(Level.WARNING, e2.getMessage(), e2);
		}
	}
	
	
	/**
	 * 展示服务器配置信息
	 */
	private static void dealWithConfig(HttpServletRequest request, HttpServletResponse response) throws Exception{
		RemoteDesignService.read_resource(request, response);

	}
	
	
	private static void viewServerXML(HttpServletRequest request, HttpServletResponse response) throws Exception{
		RemoteDesignService.read_resource(request, response);
	}
	
	/**
	 * 保存 XML
	 */
	private static void saveServerXML(HttpServletRequest request, HttpServletResponse response) throws Exception{

		String datasource = WebUtils.getHTTPRequestParameter(request, "datasource");
		DatasourceManager manager = FRContext.getDatasourceManager();
		// getBytes uses the platform default charset. The XML is read into the datasource
		// configuration through DavXMLUtils; a parse error is only logged, and the manager is
		// still written back below.
		ByteArrayInputStream in = new ByteArrayInputStream(datasource.getBytes());		
		if(in!=null){
			try {
				DavXMLUtils.readXMLDatabaseMapConnection(in);
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		  }
		
		Env currentEnv = FRContext.getCurrentEnv();
		try {
			currentEnv.writeResource(manager);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}

	}
	
	
	/**
	 * 批量删除session
	 */
	private static void closeSessions(HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		String sessionIDs = WebUtils.getHTTPRequestParameter(request, "closeSessions");
		// The closeSessions parameter holds a comma-separated list of IDs, e.g. "a,b" closes
		// sessions a and b with one call each.
		String[] sessionIDa = sessionIDs.split(",");
		for (int i = 0; i < sessionIDa.length; i++) {
			String sessionID = sessionIDa[i];
			SessionDealWith.closeSession(sessionID);
		}
		
	}

}
