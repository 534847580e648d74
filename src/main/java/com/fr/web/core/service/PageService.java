/*
 * Serves the HTML for one report page on ops starting with "page_"; only page_content currently
 * produces output. A static initializer decides once, at class load, whether registration data is
 * valid, and pages served while unregistered get an extra registration tag appended.
 * readPageContent works out the page number, fetches that page from the session, and writes a
 * script that updates client-side page counters. An HTMLConverter then fills a div with the page's
 * cells, and the time taken is logged.
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import org.json.JSONObject;
import com.fr.report.ReportPage;
import com.fr.report.io.ReportExportAttr;
import com.fr.util.Consts;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.HTMLConverter;
import com.fr.web.core.Service;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.PageCellWriter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 页面内容服务
 * 
 */
public class PageService implements Service {
	
	
	/**
	 * Assigned only inside the static block below, and it stays false whenever any step of that
	 * check fails.
	 */
	private static boolean registed;
	static {
		registed = false;
		// If decoding fails, the exception is swallowed and baos may hold nothing or partial
		// bytes. JSON parsing below then throws, that is caught too, and registed remains false.
		byte[] bytes = FRCoreContext.getBytes();
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    try {
	        RSADecode.decode(bytes, baos);
	    } catch (Exception e) {
	        
	    }
	    try{
	    JSONObject jo = new JSONObject(new String(baos.toByteArray(), "UTF-8"));
	    // Sets registed only when all of these hold: deadline is later than now, a "version" field
	    // equals Consts.VERSION, and either the deadline lies less than the fixed millisecond span
	    // ahead of now or a "macaddress" field is among this machine's MAC addresses.
	    if(jo.getLong("deadline") > Calendar.getInstance().getTimeInMillis() && jo.has("version") && ComparatorUtils.equals(Consts.VERSION, jo.getString("version")) &&(jo.getLong("deadline") - Calendar.getInstance().getTimeInMillis() < (new Long("3153600000")) || jo.has("macaddress") && BaseCoreUtils.getMacAddresses().contains(jo.getString("macaddress")))){
	        registed = true;
	    }
	    }catch(Exception e){
	    }
	    
	}

    private static PageService PAGE_SERVICE = new PageService();

    /**
     * Whether the licence check above found a licence.
     */
    public static boolean isRegisted() {
        return registed;
    }

    private PageService() {
    }

    /**
     * 返回实例
     * 
     * @return PageService 页面内容服务
     * 
     */
    public static PageService getInstance() {
        return PAGE_SERVICE;
    }

    /**
     * 是否希望处理这个请求
     * 
     * @param op 请求操作名
     * @return 是否可以处理这个请求
     * 
     */
    public boolean accept(String op) {
        // Any "page_" op is accepted, but process acts only on "page_content"; other page_ ops get
        // an empty response.
        return op.startsWith("page_");
    }

    /**
     * 处理请求
     * 
     * @param req
     *            请求
     * @param res
     *            返回
     * @param op
     *            操作名
     * @param sessionID
     *            会话ID
     * @exception Exception
     *                处理失败则抛出异常
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID, String op) throws Exception {
        if ("page_content".equals(op)) {
            readPageContent(sessionID, req, res);
        }
    }

    /** 读取页面信息 输入，当前会话，页号 */
    private static void readPageContent(String sessionID, HttpServletRequest req, HttpServletResponse res)
            throws Exception {
		// Page number rules: an absent pn means 0; a non-numeric or negative pn becomes
		// Integer.MAX_VALUE before it is passed to getReportPage. For example, "2" gives 2 and
		// "-3" gives Integer.MAX_VALUE.
		int pn = 0;
		String pageNumStr = WebUtils.getHTTPRequestParameter(req, "pn");
        if(pageNumStr != null){
			Number pageNum = Utils.string2Number(pageNumStr);
			if (pageNum!=null && (pn = pageNum.intValue()) >= 0) {
                // 页号有效，直接使用
            } else {
                pn = Integer.MAX_VALUE;
            }
		}
        final SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
        // Both early returns happen before the writer is created, so a missing session or page
        // yields an empty response.
        if(sessionIDInfor == null) { return; }

        final ReportPage reportPage = sessionIDInfor.getReportPage(pn);
        if (reportPage == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        PrintWriter pw = WebUtils.createPrintWriter(res);

        final int currentPageNumber = reportPage.getCurrentPageNumber();
        final int totalPageNumber = reportPage.getTotalPages();
        final int ownerIndex = sessionIDInfor.getPageOwnerIndex(reportPage);

        // FR._p temporarily holds the client session object so the three counters can be set, and
        // it is deleted afterwards. For example, page 3 of 10 writes
        // "FR._p.currentPageIndex=3;FR._p.reportTotalPage=10;".
        sb.append("FR._p=FR.SessionMgr.get(\"").append(sessionID).append("\");");
        sb.append("FR._p.currentPageIndex=").append(currentPageNumber).append(";");
        sb.append("FR._p.reportTotalPage=").append(totalPageNumber).append(";");
        sb.append("FR._p.ownerIndex=").append(ownerIndex).append(";");
        sb.append("delete FR._p;");

        Tag script = new Tag("script").sub(new TextHtml(sb.toString()));
        script.writeHtml(pw);

        Tag div = new Tag("div").cls("pageContentDIV");
        Repository repository = new Repository(req, sessionIDInfor);
        ColumnRow freezeCR = null;
        // freezeCR stays null when the page has no page attributes, meaning no frozen rows or
        // columns are passed to the converter.
        if ((reportPage.getReportPageAttr() != null)) {
            freezeCR = reportPage.getReportPageAttr().getFreezeColumnRow();
        }

        FRContext.getLogger().info(Inter.getLocText("INFO-Start_Converting_ReportPage_To_Html"));
        long t = System.currentTimeMillis();

        PageCellWriter cellWriter = new PageCellWriter(repository);
        ReportExportAttr exportAttr = sessionIDInfor.getWorkBookDefine().getReportExportAttr();
        // Heavy cell output is turned on only when the export attribute, its HTML attribute and
        // the isTDHeavy flag are all present and true.
        if (exportAttr != null && exportAttr.getHtmlExportAttr() != null && exportAttr.getHtmlExportAttr().isTDHeavy()) {
            cellWriter.setHeavy(true);
        }

        final HTMLConverter hc = new HTMLConverter(reportPage, cellWriter, freezeCR, repository, div);
        // convert fills the div passed to it, so the div must be converted before it is wrapped or
        // written.
        hc.convert();

        // 对浏览器类型0和1添加居中标签 Center
        if (repository.getClientBrowser() == 0 || repository.getClientBrowser() == 1) {
            // The wrapper holds the already converted div as its child, so the content is kept
            // inside the center tag.
            div = new Tag("center").sub(div);
        }

        div.writeHtml(pw);
        if(!registed){
        	// Appended after the page content, and only while registration was not confirmed at
        	// class load.
        	WebUtils.createRegistrationTag(req).writeHtml(pw);
        }

        pw.flush();
        pw.close();
        // 输出转换页面用掉的时间
        long t2 = System.currentTimeMillis();
        // The logged time covers converter setup, conversion, writing and closing, measured from t
        // taken before the cell writer was built.
        FRContext.getLogger().info(Inter.getLocText("INFO-End_Converting_ReportPage_To_Html") + "\t" + Inter.getLocText("INFO-Time_Taken") + (t2 - t) + Inter.getLocText("Milliseconds"));
    }
}
