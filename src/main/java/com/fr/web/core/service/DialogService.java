/*
 * Serves the report session's browser dialogs for page setup, server printing, email and Acrobat
 * Reader. Each "dialog_" op is routed by process to one handler, which either renders a dialog
 * page or applies the submitted choices to the session. Pages are rendered from an HTML template
 * or run as an embedded form report. All handlers share the SessionIDInfor looked up from the
 * request's session ID, so page-setup changes, parameter changes, printing and email export all
 * act on the same report state. Sizes are kept in inches and exchanged with the browser in
 * millimetres when the context locale is Locale.CHINA.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.file.ConfigManager;
import com.fr.base.print.PrintUtils;
import com.fr.report.ArrayPageSet;
import com.fr.report.Margin;
import com.fr.report.PageSet;
import com.fr.report.PaperSize;
import com.fr.report.ReportConstants;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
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
import com.fr.report.io.WordExporter;
import com.fr.report.web.EmailManager;
import com.fr.util.Utils;
import com.fr.web.cache.ReportletFactory;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.Service;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理 dialog 请求
 */
public class DialogService implements Service {

    /**
     * Shared instance returned by getInstance; the private constructor keeps callers from making
     * others, and the class holds no other fields, so one instance serves every request.
     */
    private static DialogService DIALOG_SERVICE = new DialogService();

    private DialogService() {

    }

    /**
     * 获取单例
     *
     * @return 获取服务
     */
    public static DialogService getInstance() {
        return DIALOG_SERVICE;
    }


    /**
     * Matches the "dialog_" prefix case-sensitively, while process compares the full op names
     * ignoring case. So "dialog_READEMAILDIALOG" is accepted and handled, but
     * "Dialog_readEmailDialog" is not accepted.
     */
    @Override
    public boolean accept(String op) {
        return op.startsWith("dialog_");
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID, String op) throws Exception {
        // The session must still exist: an expired or unknown ID reports "SessionID: \"<id>\" time
        // out." through the error handler and returns before any dialog work.
        SessionIDInfor sessionIDInfo = SessionDealWith.getSessionIDInfor(sessionID);
        if (sessionIDInfo == null) {
            ErrorHandlerHelper.getErrorHandler().error(
                    req, res,
                    new StringBuffer().append("SessionID: \"").append(sessionID).append("\" time out.").toString()
            );
            return;
        }

        // Template variables shared by the template-based handlers, with the session ID added so
        // rendered pages carry it; readPageSetup0 builds its own map instead.
        Map tplMap = WebUtils.createTemplateMap(req);
        tplMap.put("sessionID", sessionID);
        if ("dialog_readPageSetupDialog".equalsIgnoreCase(op)) {
            readPageSetup0(sessionID, sessionIDInfo, req, res);
        } else if ("dialog_readPageSetupTpl".equalsIgnoreCase(op)) {
            readPageSetupTpl(sessionIDInfo, req, res);
        } else if ("dialog_changePageSetup".equalsIgnoreCase(op)) {
            dealWithPageSetup(sessionIDInfo, req);
        } else if ("dialog_readPrintServerDialog".equalsIgnoreCase(op)) {
            readPrintServerDialog(tplMap, sessionIDInfo, req, res);
        } else if ("dialog_submitPrintServerDialog".equalsIgnoreCase(op)) {
            submitPrintServerDialog(sessionIDInfo, req, res);
        } else if ("dialog_readEmailDialog".equalsIgnoreCase(op)) {
            readEmailDialog(sessionIDInfo, tplMap, res);
        } else if ("dialog_writeEmailDialog".equalsIgnoreCase(op)) {
            writeEmailDialog(sessionIDInfo, req, res);
        } else if ("dialog_submitEmailDialog".equalsIgnoreCase(op)) {
            submitEmailDialog(sessionIDInfo, req, res);
        } else if ("dialog_acrobatReaderDialog".equalsIgnoreCase(op)) {
            readAcrobatReaderDialog(tplMap, res);
        } else if ("dialog_parameters".equalsIgnoreCase(op)) {
            // Re-reads the report parameters from the request into the session, then drops the
            // page set that was built before the change.
            sessionIDInfo.applySessionIDInforParameters(req);
            sessionIDInfo.clearPageSet();
        }
    }

    /*
     * 读取打印服务模板
     */
    private static void readPrintServerDialog(Map tplMap, SessionIDInfor sessionIDInfor, HttpServletRequest req,
                                               HttpServletResponse res) throws Exception {
        // Builds a select element with one option per server printer name, in the order the
        // session returns them, marking only the first as selected. For ["P1","P2"] it yields
        // <select ...><option value='P1' selected >P1</option><option
        // value='P2'>P2</option></select>; an empty array gives a select with no options.
        String[] printerServerNameArr = sessionIDInfor.getServerPrinterNames();
        StringBuffer sb = new StringBuffer();
        sb.append("<select name='serverPrinter' style='width:360px'>");
        for (int i = 0; i < printerServerNameArr.length; i++) {
            String curNamer = printerServerNameArr[i];
            String selected = "";
            if (i == 0) {
                selected = " selected ";
            }
            sb.append("<option value='").append(curNamer).append("'").append(selected).append(">")
                    .append(curNamer).append("</option>");
        }
        sb.append("</select>");

        tplMap.put("PrinterServerNameList", sb);
        //传当前选中的页码
        String pageIndex = WebUtils.getHTTPRequestParameter(req, "pn");
        if (pageIndex != null) {
            tplMap.put("pageIndex", pageIndex);
        }
        TemplateUtils.dealWithTemplate("/com/fr/web/core/dialog/printServer.html", res, tplMap);
    }

    /*
     * 提交打印服务
     */
    private static void submitPrintServerDialog(SessionIDInfor sessionIDInfor, HttpServletRequest req,
                                                HttpServletResponse res) throws Exception {
        // range picks the pages to print: "all" uses the session's traversing page set, "current"
        // wraps the single page at pageIndex, and "specify" builds an array from a comma-separated
        // list.
        PageSet pageSet = null;
        String range = WebUtils.getHTTPRequestParameter(req, "range");
        if (range.equals("all")) {
            pageSet = sessionIDInfor.getPageSet4Traversing();
        } else if (range.equals("current")) {
            // A non-numeric pageIndex makes parseInt throw NumberFormatException out of process
            // before anything is printed.
            int pageIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "pageIndex"));
            ReportPage reportPage = sessionIDInfor.getReportPage(pageIndex);
            pageSet = new ArrayPageSet(new ReportPage[]{reportPage}, false);
        } else if (range.equals("specify")) {
            String specifyPages = WebUtils.getHTTPRequestParameter(req, "specify");
            List reportPages = new ArrayList();
            // The values are parsed as decimals, sorted and de-duplicated before lookup. So
            // "5,2,5,3" fetches pages 2, 3 and 5 once each, in ascending order.
            IntList intList = IntList.toIntListDecimal(specifyPages, ',');
            intList.sort();
            intList.removeEqual();
            int size = intList.size();
            for (int i = 0; i < size; i++) {
                reportPages.add(sessionIDInfor.getReportPage(intList.get(i)));
            }
            ReportPage[] reportPageArray = (ReportPage[]) reportPages.toArray(new ReportPage[reportPages.size()]);
            pageSet = new ArrayPageSet(reportPageArray, false);
        }

        // The reply body is the literal true when the print call returns and false when it throws
        // PrinterException; any other exception propagates out of process.
        PrintWriter writer = WebUtils.createPrintWriter(res);
        try {
            String printServer = WebUtils.getHTTPRequestParameter(req, "serverPrinter");
            // A blank or missing serverPrinter value passes null as the printer name rather than
            // the blank string.
            if (StringUtils.isNotBlank(printServer)) {
                PrintUtils.print(pageSet, false, printServer);
            } else {
                PrintUtils.print(pageSet, false, null);
            }
            writer.print(true);
        } catch (PrinterException pe) {
            pe.printStackTrace();
            writer.print(false);
        }
        writer.flush();
        writer.close();
    }


    private static void readPageSetup0(String sessionID, SessionIDInfor sessionIDInfor, HttpServletRequest req,
                                         HttpServletResponse res) throws Exception {
        // Renders only the page-setup shell with a fresh map of request-derived values plus the
        // session ID; the form itself comes from the dialog_readPageSetupTpl op.
        Map tplMap = WebUtils.createTemplateMap(req);
        tplMap.put("sessionID", sessionID);

        TemplateUtils.dealWithTemplate("/com/fr/web/core/dialog/pageSetup.html", res, tplMap);
    }

    /**
     * 读取页面设置的 web 模板
     *
     * @param sessionIDInfor session 信息
     * @param req            Http 请求
     * @param res            Http 响应
     * @throws Exception 读取错误
     */
    private static void readPageSetupTpl(SessionIDInfor sessionIDInfor, HttpServletRequest req,
                                         HttpServletResponse res) throws Exception {
        // Runs the pageSetup.cpt form as an embedded reportlet with the current settings as
        // parameters, so its fields open showing the session's orientation, paper size and
        // margins.
        Map paramMap = createPageParameterMap(sessionIDInfor, req, res);
        ShowWorkBookPolicy.Execute4Form policy = new ShowWorkBookPolicy.Execute4Form();

        ReportletDealWith.dealWithReportlet(req, res, ReportletFactory.createEmbeddedReportlet(
                "/com/fr/web/core/dialog/pageSetup.cpt", policy, paramMap
        ));
    }

    /*
    * 获得front页面设置相应的参数。用于回填。
    */
    private static Map createPageParameterMap(SessionIDInfor sessionIDInfor, HttpServletRequest req,
                                              HttpServletResponse res) throws Exception {
        // Reads report 0 only, which is also the report dealWithPageSetup changes. A null settings
        // object is replaced here by a default ReportSettings that is not attached to the report.
        Map paramMap = new HashMap();
        ReportSettings reportSettings = sessionIDInfor.getReport(0).getReportSettings();
        if (reportSettings == null) {
            reportSettings = new ReportSettings();
        }
        int orientation = reportSettings.getOrientation(); //方向
        paramMap.put("orientation", new Integer(orientation));
        Locale locale = FRContext.getLocale();

        PaperSize paperSize = reportSettings.getPaperSize(); //纸张大小
        // Rows of PaperSizeNameSizeArray pair a name at index 0 with a PaperSize at index 1. A
        // match stores the name as paperSize and marks the size as named; with no match, no
        // paperSize key is set and the size counts as user-defined.
        boolean predefined4User = true; // 纸张大小是用户自定义的
        for (int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++) {
            Object[] aPaperSizeNameSizeArray = ReportConstants.PaperSizeNameSizeArray[i];
            if (ComparatorUtils.equals(paperSize, aPaperSizeNameSizeArray[1])) {
                String paperSizeName = (String) aPaperSizeNameSizeArray[0];
                paramMap.put("paperSize", paperSizeName);
                predefined4User = false;
                break;
            }
        }
        // Width and height are sent in both cases, converted from stored inches to millimetres
        // under Locale.CHINA; with 25.4 mm to the inch, a width of 8.5 shows as 215.9.
        if (ComparatorUtils.equals(Locale.CHINA, locale)) {
            paramMap.put("user_width", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(paperSize.getWidth())));
            paramMap.put("user_height", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(paperSize.getHeight())));
        } else {
            paramMap.put("user_width", Utils.doubleToString(paperSize.getWidth()));
            paramMap.put("user_height", Utils.doubleToString(paperSize.getHeight()));
        }

        // "1" means a user-defined size and "0" a named one; dealWithPageSetup reads the same
        // convention back.
        paramMap.put("predefined", String.valueOf(predefined4User ? 1 : 0));

        // Margins follow the same unit rule as the paper size: inches stored, millimetres shown
        // under Locale.CHINA.
        Margin margin = reportSettings.getMargin(); //边距
        double left = margin.getLeft();
        double top = margin.getTop();
        double right = margin.getRight();
        double bottom = margin.getBottom();
        if (ComparatorUtils.equals(Locale.CHINA, locale)) {
            paramMap.put("margin_top", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(top)));
            paramMap.put("margin_left", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(left)));
            paramMap.put("margin_bottom", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(bottom)));
            paramMap.put("margin_right", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(right)));
        } else {
            paramMap.put("margin_top", Utils.doubleToString(top));
            paramMap.put("margin_left", Utils.doubleToString(left));
            paramMap.put("margin_bottom", Utils.doubleToString(bottom));
            paramMap.put("margin_right", Utils.doubleToString(right));
        }
        return paramMap;
    }

    private static void dealWithPageSetup(SessionIDInfor sessionIDInfor, HttpServletRequest req) throws Exception {
        // The cached page set is dropped first, so pages laid out under the old settings are not
        // reused after the change.
        sessionIDInfor.clearPageSet();
        Locale locale = FRContext.getLocale();
        // All form values arrive as one JSON object in __parameters__. A missing or
        // non-convertible key makes the org.json getters throw JSONException out of process.
        String paramStr = WebUtils.getHTTPRequestParameter(req, "__parameters__");
        JSONObject jo = new JSONObject(paramStr);

        ReportSettings reportSettings = sessionIDInfor.getReport(0).getReportSettings();
        // A missing settings object is created and attached to report 0 so the values written
        // below stay on the report. The read path only uses a throwaway default.
        if (reportSettings == null) {
            reportSettings = new ReportSettings();
            sessionIDInfor.getReport(0).setReportSettings(reportSettings);
        }

        //方向
        reportSettings.setOrientation(jo.getInt("orientation"));

        // 纸张大小
        int predefined = jo.getInt("predefined");
        // predefined 0 means a named size: the name is matched against column 0 of the table and
        // the paired PaperSize is applied. An unknown name leaves the previous paper size in
        // place.
        if (predefined == 0) {
            String paperSizeStr = jo.getString("paperSize");

            for (int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++) {
                Object[] aPaperSizeNameSizeArray = ReportConstants.PaperSizeNameSizeArray[i];
                if (ComparatorUtils.equals(paperSizeStr, aPaperSizeNameSizeArray[0])) {
                    reportSettings.setPaperSize((PaperSize) aPaperSizeNameSizeArray[1]);
                    break;
                }
            }
        } else {
            double width = jo.getDouble("user_width");
            double height = jo.getDouble("user_height");

            // A custom size is entered in millimetres under Locale.CHINA and converted to inches
            // before storing, so 210 becomes about 8.27; elsewhere the values are taken as inches.
            PaperSize ps = new PaperSize();
            if (ComparatorUtils.equals(Locale.CHINA, locale)) {
                ps.setWidth(BaseCoreUtils.convertMillimetersToInches(width));
                ps.setHeight(BaseCoreUtils.convertMillimetersToInches(height));
            } else {
                ps.setWidth(width);
                ps.setHeight(height);
            }
            reportSettings.setPaperSize(ps);
        }

        //边距
        double top = jo.getDouble("margin_top");
        double left = jo.getDouble("margin_left");
        double bottom = jo.getDouble("margin_bottom");
        double right = jo.getDouble("margin_right");
        // A new Margin replaces the old one whole, so all four sides are read from the JSON every
        // time.
        Margin margin = new Margin();
        if (ComparatorUtils.equals(Locale.CHINA, locale)) {
            margin.setTop(BaseCoreUtils.convertMillimetersToInches(top));
            margin.setLeft(BaseCoreUtils.convertMillimetersToInches(left));
            margin.setBottom(BaseCoreUtils.convertMillimetersToInches(bottom));
            margin.setRight(BaseCoreUtils.convertMillimetersToInches(right));
        } else {
            margin.setTop(top);
            margin.setLeft(left);
            margin.setBottom(bottom);
            margin.setRight(right);
        }
        reportSettings.setMargin(margin);
    }

    /**
     * Renders email.html with the shared template map; the session argument is not read.
     */
    private static void readEmailDialog(SessionIDInfor sessionIDInfor, Map tplMap, HttpServletResponse res) throws Exception {
        TemplateUtils.dealWithTemplate("/com/fr/web/core/dialog/email.html", res, tplMap);
    }

    /*
     * 写email前端页面。
     */
    private static void writeEmailDialog(SessionIDInfor sessionIDInfor, HttpServletRequest req,
                                          HttpServletResponse res) throws Exception {
        // Pre-fills the form's sender from the session's email manager; without one, the form gets
        // no fromAddress parameter.
        Map paramMap = new HashMap();
        EmailManager email = sessionIDInfor.getEmailManager();
        if (email != null) {
            paramMap.put("fromAddress", email.getFromEmailAddress());
        }
        ShowWorkBookPolicy.Execute4Form policy = new ShowWorkBookPolicy.Execute4Form();

        ReportletDealWith.dealWithReportlet(req, res, ReportletFactory.createEmbeddedReportlet(
                "/com/fr/web/core/dialog/email.cpt", policy, paramMap
        ));
    }

    private static void submitEmailDialog(SessionIDInfor sessionIDInfor, HttpServletRequest req,
                                          HttpServletResponse res) throws Exception {
        // 生成文件, 写到缓存目录下, 再作为附件发送
        ConfigManager config = FRContext.getConfigManager();

        // The attachment name is the reportlet title with each whitespace character replaced by an
        // underscore, so "Sales Report" becomes "Sales_Report". Browser types 0 and 1 get it
        // URL-encoded in UTF-8; others get its UTF-8 bytes reread as ISO-8859-1 characters.
        String title = sessionIDInfor.getReportletTitle();
        title = title.replaceAll("\\s", "_");
        String newTitle;
        int clientBrowser = WebUtils.getClientBrowser(req);
        // 浏览器类型 0 和 1 使用 URL 编码
        if (clientBrowser == 0 || clientBrowser == 1) {
            newTitle = URLEncoder.encode(title, "UTF-8");
        }else {
            newTitle = new String(title.getBytes("UTF-8"), "ISO8859-1");
        }
        // The reply is plain text: "true" once sent, "false" when export or sending throws, or
        // "EmailManager is null".
        PrintWriter writer = WebUtils.createPrintWriter(res);
        String ext = "";
        // ext only picks the file suffix. Excel gives zip when any report of the workbook to show
        // is a LayerReport or LayerPageReport, and xls otherwise. An unrecognised format keeps an
        // empty suffix and is rejected below before export.
        String format = WebUtils.getHTTPRequestParameter(req, "format");
        if (format.equalsIgnoreCase("PDF")) {
            ext = "pdf";
        } else if (format.equalsIgnoreCase("Excel")) {
            WorkBook workBook = sessionIDInfor.getWorkBook2Show();
            boolean hasLayeredReport = false;
            for (int i = 0; i < workBook.getReportCount(); i++) {
                if (workBook.getReport(i) instanceof LayerReport || workBook.getReport(i) instanceof LayerPageReport) {
                    hasLayeredReport = true;

                    break;
                }
            }

            ext = hasLayeredReport ? "zip" : "xls";
        } else if (format.equalsIgnoreCase("SVG")) {
            ext = "svg";
        } else if (format.equalsIgnoreCase("HTML")) {
            ext = "zip";
        } else if (format.equalsIgnoreCase("CSV")) {
            ext = "csv";
        } else if (format.equalsIgnoreCase("Text")) {
            ext = "txt";
        } else if (format.equalsIgnoreCase("Word")) {
            ext = "doc";
        }

        // The path under the cache directory is a folder named "_" plus the current milliseconds,
        // then title.ext, for example _<millis>/Sales_Report.pdf.
        StringBuffer fileBuffer = new StringBuffer("_");
        fileBuffer.append(System.currentTimeMillis());
        fileBuffer.append(File.separator).append(newTitle).append(".").append(ext);

        File file = new File(FRContext.getCacheManager().getCacheDirectory(), fileBuffer.toString());

        // 如果文件存在, 重新建立一个文件名
        int counter = 0;
        // On a collision, a fresh timestamp is taken and a counter suffix added, giving
        // _<millis>/Sales_Report_0.pdf, then _1 and so on until the path is free.
        while (file.exists()) {
            fileBuffer = new StringBuffer("_");
            fileBuffer.append(System.currentTimeMillis());
            fileBuffer.append(File.separator).append(newTitle).append("_").append(counter++).append(".").append(ext);
            file = new File(FRContext.getCacheManager().getCacheDirectory(), fileBuffer.toString());
        }

        // Creates the timestamp folder first, since FileOutputStream does not create parent
        // directories.
        Utils.mkdirs(file.getParentFile());

        // The stream is opened before the exporter is chosen, so the rejection branch below has to
        // close it itself before returning.
        FileOutputStream fos = new FileOutputStream(file);
        Exporter exporter = null;
        if (format.equalsIgnoreCase("PDF")) {
            exporter = new PDFExporter();
        } else if (format.equalsIgnoreCase("Excel")) {
            exporter = new PageExcelExporter();
        } else if (format.equalsIgnoreCase("SVG")) {
            exporter = new SVGExporter();
        } else if (format.equalsIgnoreCase("CSV")) {
            exporter = new CSVExporter();
        } else if (format.equalsIgnoreCase("Text")) {
            exporter = new TextExporter();
        } else if (format.equalsIgnoreCase("Word")) {
            exporter = new WordExporter();
        } else {
            ErrorHandlerHelper.getErrorHandler().error(
                    req, res,
                    new StringBuffer().append("Cannot recognize the specifed export format:").append(format).toString()
            );
            fos.close();

            return;
        }
        // An exporter that is an ExcelExporter receives the whole workbook to show; any other
        // writes page by page from the session's traversing page set.
        try {
            if (exporter != null) {
                if (exporter instanceof ExcelExporter) {
                    ((ExcelExporter) exporter).export(fos, sessionIDInfor.getWorkBook2Show(), true);
                } else {
                    // 如果不是ExcelExporter, 则按页导出
                    exporter.export(fos, sessionIDInfor.getPageSet4Traversing());
                }
            }
            // The file and its timestamp folder are only marked for deletion when the JVM exits,
            // so the attachment stays on disk for email.send below.
            file.deleteOnExit();
            file.getParentFile().deleteOnExit();
        } catch (Exception ex) {
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            writer.print("false");
            writer.flush();
            writer.close();
            return;
        } finally {
            fos.close();
        }
        try {
            // Uses the email manager from the server-wide configuration, not the session's, which
            // only pre-fills the form. Recipients, sender, subject and message are passed from the
            // request as given, with the exported file attached.
            EmailManager email = config.getReportWebAttr().getEmailManager();
            if (email != null) {
                String to = WebUtils.getHTTPRequestParameter(req, "to");
                String cc = WebUtils.getHTTPRequestParameter(req, "cc");
                String bcc = WebUtils.getHTTPRequestParameter(req, "bcc");
                String from = WebUtils.getHTTPRequestParameter(req, "from");
                String subject = WebUtils.getHTTPRequestParameter(req, "subject");
                String message = WebUtils.getHTTPRequestParameter(req, "message");

                email.send(to, cc, bcc, from, subject, message, file);
                writer.print("true");
            } else {
                writer.print("EmailManager is null");
            }
        } catch (Exception ex) {
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            writer.print("false");
        }
        writer.flush();
        writer.close();
    }

    /*
    * 获得acrobat reader信息。
    */
    private static void readAcrobatReaderDialog(Map tplMap, HttpServletResponse res) throws Exception {
        // Writes the template through an explicit UTF8 writer rather than the response, as the
        // other template handlers do, then flushes and closes it itself.
        PrintWriter writer = WebUtils.createPrintWriter(res, "UTF8");

        TemplateUtils.dealWithTemplate("/com/fr/web/core/dialog/loadAcrobatReader.html", writer, tplMap);
        writer.flush();
        writer.close();
    }
}
