/*
 * Handles three Adobe Reader printing requests: accept recognises the op names and process sends
 * each one to its own handler. The print handler returns a bare OBJECT tag whose src is this
 * servlet's PDF export URL for the session. The install handler returns an absolute URL built from
 * the configured PDF install path. The check handler tells a polling client whether the session is
 * still generating its print PDF. One shared instance is reached through getInstance, and each
 * handler writes its full answer and then closes the writer.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PDF打印
 *
 */
public class PDFPrintService extends NoSessionIDService {

    /**
     * Created eagerly, and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static PDFPrintService PDFPRINT_SERVICE = new PDFPrintService();

    private PDFPrintService() {
    }

    public static PDFPrintService getInstance() {
        return PDFPRINT_SERVICE;
    }

    /**
     * 是否希望处理这个请求
     * @param op 请求操作名
     * @return 是否可以处理这个请求
     */
    public boolean accept(String op) {
       // A null op throws NullPointerException. Any other name returns false, and process would
       // ignore it anyway.
       return op.equals("pdf_getpdfinstallpath") || op.equals("fr_pdfprint") || op.equals("fr_checkpdfprint");
    }

    /**
     * 处理请求
     * @param req 请求
     * @param res 返回
     * @param op 操作名
     * @exception Exception 处理失败则抛出异常
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        // Ops outside the three names fall through every branch and produce no response body.
        if (op.equals("fr_pdfprint")) {
            dealWithPDFPrint(req, res);
        } else if(op.equals("pdf_getpdfinstallpath")) {
            dealWithPDFInstall(req, res);
        } else if(op.equals("fr_checkpdfprint")) {
            dealWithPDFCheck(req, res);
        }
    }

    /** 输出嵌入AdobeReader的OBJECT标签,其src指向PDF导出地址 */
    public static void dealWithPDFPrint(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // A null result means no session ID could be obtained; the method then returns without
        // writing anything.
        final String sessionID = SessionDealWith.getOrGenerateSessionID(req, res);
        if(sessionID == null) { return; }

        final Map tmp = WebUtils.createTemplateMap(req);

        // Builds, for example,
        // "…?op=export&sessionID=12&format=pdf&frandom=0.4213456&isPDFPrint=true&extype=ori". The
        // frandom value joins Math.random() with the current millis, so the URL differs on every
        // call and a cached PDF is not reused.
        final String requestURL = new StringBuffer()
                                            .append(tmp.get("servletURL"))
                                            .append("?op=export")
                                            .append("&sessionID=")
                                            .append(sessionID)
                                            .append("&format=pdf")
                                            .append("&frandom=").append(Math.random())
            								.append(System.currentTimeMillis())
                                            .append("&isPDFPrint=")
                                            .append("true")
                                            .append("&extype=ori")
                                            .toString();
        // Only the exact value "true" selects the full-size OBJECT, whose codebase points at the
        // resource op serving AdobeReader.exe. Anything else, including an absent parameter, gives
        // a zero-sized object with no codebase.
        if ("true".equals(WebUtils.getHTTPRequestParameter(req, "codebase"))) {
            final String objectString = new StringBuffer().append("<OBJECT ID='PDFReader' WIDTH='100%' HEIGHT='100%' CLASSID='CLSID:CA8A9780-280D-11CF-A24D-444553540000'")
                                                     .append(" codebase=\"").append(tmp.get("servletURL")).append("?op=resource&resource=/AdobeReader.exe\">").toString();

            final String line3 = new StringBuffer().append(objectString)
            .append("<param name='src' value='")
            .append(requestURL)
            .append("'>")
            .append("</OBJECT>")
            .toString();

            // The tag is written raw, not wrapped in a page, so the caller must place it into an
            // existing document.
            PrintWriter pw = WebUtils.createPrintWriter(res);
            pw.print(line3);
            pw.flush();
            pw.close();

        } else {
            final String line3 = new StringBuffer()
            .append("<OBJECT ID='PDFReader' WIDTH='0' HEIGHT='0' CLASSID='CLSID:CA8A9780-280D-11CF-A24D-444553540000'>")                      
            .append("<param name='src' value='")
            .append(requestURL)
            .append("'>")
            .append("</OBJECT>")
            .toString();

            PrintWriter pw = WebUtils.createPrintWriter(res);
            pw.print(line3);
            pw.flush();
            pw.close();
        }
    }

    //PDF打印设置中,从服务端获取PDF的安装路径
    private void dealWithPDFInstall(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // A blank configured path gives an empty body, which the client can take to mean nothing
        // is configured.
        PrintWriter pw = WebUtils.createPrintWriter(res);
        String installPath = FRContext.getConfigManager().getPdfInstallPath();
        if (StringUtils.isBlank(installPath)) {
            pw.write("");
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(req.getScheme()).append("://").append(req.getServerName());
            sb.append(":").append(req.getServerPort()).append(req.getContextPath());
            // Turns platform separators into URL slashes: on a system where File.separatorChar is
            // a backslash, "\pdf\setup.exe" becomes "/pdf/setup.exe".
            sb.append(installPath.replace(File.separatorChar, '/'));
            pw.write(sb.toString());
        }

        pw.flush();
        pw.close();
    }

    //PDF打印中,检查会话的PDF生成状态
    private void dealWithPDFCheck(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter pw = WebUtils.createPrintWriter(res);
        // The session ID comes only from the request parameter and is never generated here, so an
        // unknown or missing ID reports "error_1".
        final String sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
        SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
        if (sessionIDInfor == null) {
            pw.print("error_1");           //session过期
        } else if (sessionIDInfor.isGenPDF4Print()) {
            pw.print("gening");            //正在生成查看文档
        } else {
            pw.print("ok");                             //执行打印
        }

        pw.flush();
        pw.close();
    }
}
