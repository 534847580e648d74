/*
 * Handles the "email" operation. It exports the current session's report to a uniquely named file
 * under the cache directory, mails that file through the session's EmailManager using addresses
 * and text taken from request parameters, and writes an HTML status page. The page head is written
 * first, then the session is looked up, the format is chosen and the file exported; the mail is
 * sent only after a successful export. Export failures and send failures each end the page with
 * Back/Close buttons and the stack trace, and success ends it with a confirmation and the same
 * buttons.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.report.WorkBook;
import com.fr.report.core.cal.LayerPageReport;
import com.fr.report.core.cal.LayerReport;
import com.fr.report.io.CSVExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.PageExcelExporter;
import com.fr.report.io.SVGExporter;
import com.fr.report.io.TextExporter;
import com.fr.report.web.EmailManager;
import com.fr.util.Utils;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 邮件服务
 */
public class EmailService extends NoOPService{
    
    /**
     * Sole instance; the private constructor keeps callers on getInstance.
     */
    private static EmailService EMAIL_SERVICE = new EmailService();
    
    private EmailService(){
        
    }    
    
    public static EmailService getInstance() {
        return EMAIL_SERVICE;
    }
    
    /**
     * 是否处理op为op标志的请求
     *  
     * @param op 请求参数op指定的操作
     *  
     * @return 是否处理op请求参数指定的请求
     *
     */
    public boolean accept(String op) {
        // A null op throws NullPointerException here rather than returning false.
        return op.equals("email");
    }
    
    /**
     * 处理op请求参数指定的Email请求
     * 
     * @param req HttpServletRequest请求
     * 
     * @param res HttpServletResponse响应
     * 
     * @param sessionID Session ID
     * 
     * @throws Exception 服务器异常
     * 
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.println("<html><head>");
        pw.println("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">");
        pw.println((new StringBuffer()).append("<link rel='stylesheet' href='").append(WebUtils.createServletURL(req)).append("?op=resource&resource=/com/fr/web/core/reportPage.css' type='text/css'>").toString());
        pw.println((new StringBuffer()).append("<title>").append(Inter.getLocText("Email")).append("</title>").toString());
        pw.println("</head><body>");
        
        // Without session data there is nothing to export, so the request ends here with only the
        // page head written.
        SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
        if (sessionIDInfor == null){
        	return;
        }
        
        // fileSuffix only names the attachment, and the exporter is chosen separately below; a
        // format that matches none of these branches keeps the empty suffix, giving a name like
        // "report.".
        String fileSuffix = "";
        String format = WebUtils.getHTTPRequestParameter(req, "format");
        if (format.equalsIgnoreCase("PDF")) {
            fileSuffix = "pdf";
        } else if (format.equalsIgnoreCase("Excel")) {
            WorkBook workBook = sessionIDInfor.getWorkBook2Show();
            //判断是否含有分层报表
            boolean hasMultiReports = false;
            // Any LayerReport or LayerPageReport in the workbook switches the suffix from "xls" to
            // "zip"; the loop stops at the first match.
            for (int i = 0; i < workBook.getReportCount(); i++) {
                if (workBook.getReport(i) instanceof LayerReport
                        || workBook.getReport(i) instanceof LayerPageReport) {
                    hasMultiReports = true;
                    break;
                }
            }
            
			fileSuffix = hasMultiReports ? "zip" : "xls";
        } else if(format.equalsIgnoreCase("SVG")) {
            fileSuffix = "svg";
        } else if(format.equalsIgnoreCase("HTML")) {
            fileSuffix = "zip";
        } else if(format.equalsIgnoreCase("CSV")) {
        	fileSuffix = "csv";
        } else if(format.equalsIgnoreCase("Text")) {
        	fileSuffix = "txt";
        }
        
        // The file goes in a new directory named "_" plus the current millisecond under the cache
        // directory, e.g. "_<millis>/report.pdf".
        File attachment = new File(FRContext.getCacheManager().getCacheDirectory(),
        		"_" + System.currentTimeMillis() + File.separator + "report." + fileSuffix);
        int postFix = 0;
        // If that path is taken, the names "report_0", "report_1" and so on are tried, each under
        // a fresh timestamp directory, until one does not exist.
        while (attachment.exists()) {
        	attachment = new File(FRContext.getCacheManager().getCacheDirectory(),
        			"_" + System.currentTimeMillis() + File.separator + "report_" + postFix + "." + fileSuffix);
        	postFix++;
        }
        // The timestamp directory is new, so it must be created before the stream can open the
        // file inside it.
        Utils.mkdirs(attachment.getParentFile());
        // The stream is opened before the exporter is checked, which is why the unsupported-format
        // branch closes it before throwing.
        FileOutputStream fos = new FileOutputStream(attachment);;
        
        Exporter exporter = null;
        if (format.equalsIgnoreCase("PDF")) {
            exporter = new PDFExporter();
        } else if (format.equalsIgnoreCase("Excel")) {
            exporter = new PageExcelExporter();
        } else if(format.equalsIgnoreCase("SVG")) {
            exporter = new SVGExporter();
        } else if(format.equalsIgnoreCase("CSV")) {
        	exporter = new CSVExporter();
        } else if(format.equalsIgnoreCase("Text")) {
        	exporter = new TextExporter();
        }
     
        try {
            if (exporter == null) {
                fos.close();
                throw new Exception("Unsupported format: " + format);
            }
            if (exporter != null) {
	            // Exporters that are ExcelExporter instances take the whole workbook, with the
	            // third argument true; the others write the traversable page set.
	            if (exporter instanceof ExcelExporter) {
	                ((ExcelExporter) exporter).export(fos, sessionIDInfor.getWorkBook2Show(), true);
	            } else {
	                exporter.export(fos, sessionIDInfor.getPageSet4Traversing());
	            }
            }
            fos.close();
            
            // The attachment must outlive this method because send reads it, so it and its
            // directory are only registered for removal when the JVM exits.
            attachment.deleteOnExit();
            attachment.getParentFile().deleteOnExit();
        } catch (Exception e) {
            // Closing releases the file handle before the error page is written; the return below
            // means no mail is attempted after a failed export.
            fos.close();
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            
            pw.println((new StringBuffer()).append("<form><input type=\"button\" value=\"Back\" onClick=\"history.back();\">").toString());
            pw.println((new StringBuffer()).append("<input type=\"button\" value=\"Close\" onClick=\"window.close();\"></form>").toString());
            
            pw.println("<pre>");
            e.printStackTrace(pw);
			pw.println("</pre>");
			
            pw.println("<br>");
            pw.println("</body></html>");
            pw.flush(); 
            pw.close();
            
            return;
        }

		try {
			// Mail settings come from the session; without them this throws, and the message
			// appears in the same error page as a send failure.
			EmailManager em = sessionIDInfor.getEmailManager();
			if (em == null) {
				throw new Exception("Email Config needed.");
			}
			// The arguments are to, cc, bcc, from, subject and message, each read from the request
			// parameter of the same name, followed by the exported file.
			em.send(WebUtils.getHTTPRequestParameter(req, "to"), 
					WebUtils.getHTTPRequestParameter(req, "cc"), 
					WebUtils.getHTTPRequestParameter(req, "bcc"), 
					WebUtils.getHTTPRequestParameter(req, "from"), 
					WebUtils.getHTTPRequestParameter(req, "subject"), 
					WebUtils.getHTTPRequestParameter(req, "message"), 
					attachment);
			pw.println("Send successfully...<br>");
		} catch (Exception ex) {
			FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
			
			pw.println((new StringBuffer()).append("<form><input type=\"button\" value=\"Back\" onClick=\"history.back();\">").toString());
			pw.println((new StringBuffer()).append("<input type=\"button\" value=\"Close\" onClick=\"window.close();\"></form>").toString());
			pw.println("<p>");
            pw.println("<pre>");
            
			pw.println("Send failed...");
			ex.printStackTrace(pw);
			
			pw.println("</pre>");
            pw.println("</body></html>");
            pw.flush(); 
            pw.close();
            
            return;
		}

		pw.println("<form><input type=\"button\" value=\"Back\" onClick=\"history.back();\">");
		pw.println("<input type=\"button\" value=\"Close\" onClick=\"window.close();\"></form>");
        
        pw.println("</body></html>");
        
        pw.flush(); 
        pw.close();
    } 
    
}
