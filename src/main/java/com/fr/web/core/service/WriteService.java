package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.Painter;
import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import com.fr.base.core.html.Tag;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.util.vt.VT4FR;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Present;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.FormException;
import com.fr.report.core.FormReport;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.ExcelImporter;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.script.Calculator;
import com.fr.report.write.ValueVerifier;
import com.fr.util.Consts;
import com.fr.web.Repository;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.ReportBackgroundDimension;
import com.fr.web.core.Service;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.WriteCellWriter;
import com.fr.web.core.upload.SmartFile;
import com.fr.web.core.upload.SmartFiles;
import com.fr.web.core.upload.SmartUpload;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Iterator;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WriteService implements Service {
	
	private static boolean supportWrite;

	
	static {
		// Write support starts enabled, and only the check below can turn it off. This runs once,
		// when the class loads.
		supportWrite = true;
		byte[] bytes = FRCoreContext.getBytes();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// A decode failure is ignored, and whatever reached out is still parsed below.
			RSADecode.decode(bytes, out);
		} catch (Exception e) {
			//doNothing
		}
		try {
			JSONObject inforJo = new JSONObject(new String(out.toByteArray(), "UTF-8"));
			// Write support is switched off only when every condition holds: the deadline is still
			// ahead, the version field equals Consts.VERSION, an edition field is present, the
			// running edition is neither enterprise nor standard, and either the time left is
			// under the fixed limit or the listed MAC address belongs to this machine. A missing
			// key or unparsable text throws, is swallowed, and leaves write support on.
			if (inforJo.getLong("deadline") > Calendar.getInstance().getTimeInMillis() && inforJo.has("version")
					&& ComparatorUtils.equals(Consts.VERSION, inforJo.getString("version"))
					&& inforJo.has("edition")
					&& !VT4FR.isEnterprise() && !VT4FR.isStandard()
					&& (((inforJo.getLong("deadline") - Calendar.getInstance().getTimeInMillis()) < new Long("3153600000"))
					|| (inforJo.has("macaddress") && BaseCoreUtils.getMacAddresses().contains(inforJo.getString("macaddress"))))) {
				supportWrite = false;
			}
		} catch (Exception e) {
			// do nothing 
		}
	}

    private static WriteService WRITE_SERVICE = new WriteService();
    
    private WriteService(){
    }
    
    /**
     * 静态工厂方法
     * @return 返回单态对象。
     */
    public static WriteService getInstance(){
        return WRITE_SERVICE;
    }

    /**
     * 是否接收
     *
     * @param op 操作名称
     *
     * @return true 如果是write项前缀
     */
    public boolean accept(String op) {
        // op must not be null, since startsWith would throw.
        return op.startsWith("write_");
    }

    /**
     * 处理向服务器写请求
     *
     *
     * @param req HTTP请求
     * @param res HTTP响应
     * @param op 操作名称
     * @param sessionID 会话ID
     * @throws Exception 操作异常
     */
    public void process(HttpServletRequest req, HttpServletResponse res,
                        String sessionID, String op) throws Exception {
		// While write support is off, every write_ operation gets this plain-text reply before the
		// session is even looked up.
		if (!supportWrite) {
			PrintWriter pw = WebUtils.createPrintWriter(res);
			pw.print("This edition dosen't support write, please buy a enterprise edition!");
			pw.flush();
			pw.close();
			return;
		}

        SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
        // An unknown or expired session ID is reported through the error handler, and no operation
        // runs.
        if(sessionIDInfor == null){
            ErrorHandlerHelper.getErrorHandler().error(req,
                    res, "SessionID: \"" + sessionID + "\" time out.");
            return;
        }


        // The first seven ops match case-sensitively and the rest ignore case. An op matching none
        // of them writes no response.
        if ("write_content".equals(op)) {
            readContent(sessionIDInfor, req, res);
        } else if ("write_appendrcdata".equals(op)) {
            InsertUpdateService.simpleInsertRecord(sessionIDInfor, req, res);
        } else if ("write_appenddata".equals(op)) {
            InsertUpdateService.insertRecord(sessionIDInfor, req, res);
        } else if ("write_deletercdata".equals(op)) {
            InsertUpdateService.simpleDeleteRecord(sessionIDInfor, req, res);
        } else if ("write_deletedata".equals(op)) {
            InsertUpdateService.smartDeleteRecord(sessionIDInfor, req, res);
        }  else if ("write_undeletedata".equals(op)) {
            InsertUpdateService.smartUnDeleteRecord(sessionIDInfor, req, res);
        }  else if ("write_calculate".equals(op)) {
            calculate(req, res, sessionIDInfor);
        }  else if ("write_verify".equalsIgnoreCase(op)) {
            checkValueVerify(sessionIDInfor, req, res);
        } else if ("write_present".equalsIgnoreCase(op)) {
            present(sessionIDInfor, req, res);
        } else if ("write_saveContent".equalsIgnoreCase(op)) {
            saveContent(res);
        } else if ("write_writeContent".equalsIgnoreCase(op)) {
            submitReport(sessionIDInfor, res);
        } else if ("write_undoContent".equalsIgnoreCase(op)) {
        } else if ("write_importExcelData".equalsIgnoreCase(op)) {
            importExcelData(sessionIDInfor, req, res);
        }
    }

    /**
     * Only a FormException turns into "failure". Any other exception from submit propagates, and
     * no body is written.
     */
    private static void submitReport(SessionIDInfor sessionInfor, HttpServletResponse res) throws IOException {
    	boolean success = true;
        try {
        	sessionInfor.submit();
        } catch (FormException fe) {
            success = false;
            FRContext.getLogger().log(Level.WARNING, fe.getMessage(), fe);
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(success ? "success" : "failure");
        pw.flush();
        pw.close();
    }
    
    /**
     * 显示内容
     * @param sessionIDInfor 存放工作薄等信息的会话参数
     * @param req 请求
     * @param res 输出
     * @throws Exception 发生异常
     */
    private static void readContent(SessionIDInfor sessionIDInfor, HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        String reportIndexStr = WebUtils.getHTTPRequestParameter(req, "reportIndex");
        // reportIndex must be present and numeric. Otherwise NumberFormatException propagates
        // before any output.
        int reportIndex = Integer.parseInt(reportIndexStr);
        Report report = sessionIDInfor.getReport2Show(reportIndex);
        PrintWriter pw = WebUtils.createPrintWriter(res);
        writeReportPane(pw, report, reportIndex, new Repository(req, sessionIDInfor));
        pw.flush();
        pw.close();
    }
    
    private static void writeReportPane(PrintWriter pw, Report report, int reportIndex, Repository rep) {
        Tag sheetContainer = new Tag("div");
        sheetContainer.css("position", "absolute")
                    .cls("sheet-container");

        // Every browser other than code 2 gets its container clipped.
        if(rep.getClientBrowser() !=  2){
            sheetContainer.css("overflow", "hidden");
        }

        // 如果有冻结列或行，在写入文本区域时候需要做特殊处理。
        if (report.getReportSettings() == null || report.getReportSettings().getWriteFrozenColumnRow() == null) {
            Tag reportTag = HTMLWriterUtils.writeJSReport(report, reportIndex, new WriteCellWriter(reportIndex, rep), rep);
            DynamicValueList columnWidthList = ReportHelper.getColumnWidthList(report);
            DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);

            // ct表格的宽度与高度
            int sheetWidth = Math.max(columnWidthList.getRangeValueFromZero(report.getColumnCount()), 1);
            int sheetHeight = Math.max(rowHeightList.getRangeValueFromZero(report.getRowCount()), 1);

            Tag sheetDiv = new Tag("div");
            HTMLWriterUtils.writeBackground(sheetDiv, ReportUtils.getReportSettings(report).getBackground(),
                    new ReportBackgroundDimension(sheetWidth + 5, sheetHeight + 5), false, rep);
            sheetDiv.sub(reportTag);
            sheetContainer.sub(sheetDiv);

            Iterator flis = report.floatIterator();
            while (flis.hasNext()) {
                FloatElement fe = (FloatElement) flis.next();

                // If the element has hyperlinks, a clickable span wraps the positioned div.
                // Otherwise the div is added to the sheet directly.
                Tag jtg = null;
                NameJavaScriptGroup hoverLinkGroup = fe.getNameHyperlinkGroup();
                if(hoverLinkGroup != null && hoverLinkGroup.size() > 0){
                    jtg = new Tag("span");
                    // This falls back to an empty JSON object if link serialization fails, so the
                    // onclick script stays well formed.
                    String nameJo = "{}";
                    try {
                        nameJo = HTMLWriterUtils.writeJSLinkContent(hoverLinkGroup, rep);
                    } catch (JSONException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }

                    jtg.attr("onclick", "FR.doHyperlink(event ||window.event," + nameJo + ")");
                    jtg.css("cursor", "pointer");
                }

                int l = columnWidthList.getRangeValueFromZero(fe.getColumn()) + fe.getLeftDistance();
                int t = rowHeightList.getRangeValueFromZero(fe.getRow()) + fe.getTopDistance();
                int w = fe.getSize().width + 1;
                int h = fe.getSize().height + 1;

                // The sheet grows to enclose every floating element. For example, l = 150 and a
                // width of 100 give w = 101, so the sheet becomes at least 251 wide.
                sheetWidth = Math.max(sheetWidth, l + w);
                sheetHeight = Math.max(sheetHeight, t + h);

                Tag span = new Tag("div");
                if(jtg == null){
                    jtg = span;
                }else{
                    jtg.sub(span);
                }
                sheetDiv.sub(jtg);
                span.css("overflow", "hidden")
                    .css("position", "absolute")
                    .css("left", l + "px")
                    .css("top", t + "px")
                    .css("width", w + "px")
                    .css("height", h + "px");
                span.sub(fe.toTag(rep));
            }
            // The final size is set only after every floating element has had the chance to widen
            // it. The 5 px margin matches the background dimension above.
            sheetDiv.css("width", (sheetWidth + 5) + "px")
                    .css("height", (sheetHeight + 5) + "px");
        } else {
            // 冻结列或行的情况, 有一点要注意：冻结列或行的情况下，不支持浮动元素
            ColumnRow cell = report.getReportSettings().getWriteFrozenColumnRow();
            // The frozen cell is mapped to its position after expansion. The cast requires the
            // report to be a FormReport.
            ColumnRow extendedCellElement = ((ColumnRow[]) ((FormReport)report).getExtendedColumnRowList(new ColumnRow[]{cell}, null).get(0))[0];
            HTMLWriterUtils.writeFrozenContent(sheetContainer,report, extendedCellElement, reportIndex, new WriteCellWriter(reportIndex, rep), rep);
        }


        //为填报表格子元素四个坐标指示标签集合生成标签
        Tag topLabel = new Tag("div");
        Tag leftLabel = new Tag("div");
        Tag bottomLabel = new Tag("div");
        Tag rightLabel = new Tag("div");
        Tag centerLabel = new Tag("div");
        sheetContainer.sub(topLabel).sub(leftLabel).sub(bottomLabel).sub(rightLabel)
                .sub(centerLabel);

        //设置为填报表格子元素四个坐标指示标签的的样式
        topLabel.cls("fDtop");
        leftLabel.cls("fDleft");
        bottomLabel.cls("fDbottom");
        rightLabel.cls("fDright");
        centerLabel.cls("fDdot");

        //为填报表格子元素四个坐标指示标签生成点标签
        topLabel.sub(rep.checkoutImageTag(null, 1, 1).css("display", "none"));
        leftLabel.sub(rep.checkoutImageTag(null, 1, 1).css("display", "none"));
        bottomLabel.sub(rep.checkoutImageTag(null, 1, 1).css("display", "none"));
        rightLabel.sub(rep.checkoutImageTag(null, 1, 1).css("display", "none"));
        centerLabel.sub(rep.checkoutImageTag(null, 5, 5));

        //添加表格子元素的编辑器容器
        Tag editor = new Tag("div");
        sheetContainer.sub(editor);
        // The shared cell editor is created hidden.
        editor.cls("x-editor").css("position", "absolute")
            .css("display", "none")
            .css("z-index", "4")
            .css("padding-left", "0px");

        sheetContainer.writeHtml(pw);
    }
    
    /**
     * 保存内容，直接返回成功。
     * @param res 输出
     * @throws Exception 发生异常
     */
    private static void saveContent(HttpServletResponse res)
            throws Exception {
        // Replies "success" without touching the session.
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print("success");
        pw.flush();
        pw.close();
    }
    
    private static void checkValueVerify(SessionIDInfor sessionIDInfor,
                        HttpServletRequest req, HttpServletResponse res) throws Exception {
        JSONArray verifyJa = null;
        int rptCnt = sessionIDInfor.getWorkBook2Show().getReportCount();
        for (int rptIdx = 0; rptIdx < rptCnt; rptIdx++) {
            Report report = sessionIDInfor.getWorkBook2Show().getReport(rptIdx);
            if (report instanceof FormReport) {
                // Each FormReport is recalculated with the session parameters before its verifiers
                // are checked.
                report.recalculate(report.prepare4Recalculate(sessionIDInfor.getParameterMap4Execute()));
                ValueVerifier[] vls = ((FormReport) report).checkValueVerifiers();
                for (int vlsIdx = 0; vlsIdx < vls.length; vlsIdx++) {
                    ValueVerifier vl = vls[vlsIdx];
                    int type = vl.getType();
                    // Type 0 adds nothing. Type 1 reports its own message, type 2 a localized
                    // parser-error message, and any other nonzero type gives an entry with only
                    // the formula.
                    if (type != 0) {
                        if (verifyJa == null) {
                            verifyJa = new JSONArray();
                        }
                        JSONObject inf = new JSONObject();
                        verifyJa.put(inf);
                        // substring(1) drops the first character of the formula content.
                        inf.put("formula", vl.getFormula().getContent().substring(1));
                        if (type == 1) {
                            inf.put("message", vl.getMessage());
                        } else if (type == 2) {
                            inf.put("message", Inter.getLocText("Verify-Formular_Parser_Error"));
                        }
                    }
                }
            }
        }
        // When no verifier reports anything, the response body is left empty rather than holding
        // an empty array.
        if (verifyJa != null && verifyJa.length() > 0) {
            PrintWriter pw = WebUtils.createPrintWriter(res);
            verifyJa.write(pw);
            pw.flush();
            pw.close();
        }
    }

    private static void importExcelData(SessionIDInfor sessionIDInfor, HttpServletRequest req, HttpServletResponse res) throws Exception {
        ServletContext context = req.getSession().getServletContext();
        SmartUpload up = new SmartUpload();
        up.initialize(context, req, res);
        //上传请求导报
        up.upload();

        SmartFiles files = up.getFiles();
        long size = files.getSize();
        // When nothing was uploaded, no response body is written.
        if (size == 0) {
            return;
        }
        // Only the first uploaded file is used.
        SmartFile sf = files.getFile(0);
        String contentType = sf.getContentType();
        //文件切换到输入流
        PrintWriter pw = WebUtils.createPrintWriter(res);
        // A file is accepted only if it has a content type and its name ends in lower-case ".xls".
        // Any other name gets "typewrong".
        if (StringUtils.isBlank(contentType) || !sf.getFileName().endsWith(".xls")) {
            pw.write("typewrong");
            pw.flush();
            pw.close();
        } else {
            InputStream iis = new ByteArrayInputStream(sf.getBytes());
            try {
                ExcelImporter.importExcel2Book(sessionIDInfor.getWorkBook2Show(), iis, sessionIDInfor.getParameterMap4Execute());
                pw.write("success");
            } catch (Exception e) {
                // Any import failure is reduced to "wrong" and is not logged.
                pw.write("wrong");
            } finally {
                pw.flush();
                pw.close();
                iis.close();
            }
        }
    }

    private static void calculate(HttpServletRequest request, HttpServletResponse response, SessionIDInfor sessionInfor) throws Exception {
        String ptype = WebUtils.getHTTPRequestParameter(request, "ptype");
        String pcontent = WebUtils.getHTTPRequestParameter(request, "pcontent");
        PrintWriter pw = WebUtils.createPrintWriter(response);
        // The reply is always a one-element JSON array. For an unrecognized ptype, the single slot
        // stays null.
        Object result[] = new Object[1];
        if("parameter".equals(ptype)){
        	result[0] = CodeUtils.object2JSONable(sessionInfor.getParameterValue(pcontent));
        } else if("expression".equals(ptype)){
        	Calculator c = Calculator.createCalculator();
        	// idx must be numeric, and the expression is evaluated against that report.
        	c.setCurrentReport(sessionInfor.getReport(Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "idx"))));
        	result[0] = CodeUtils.object2JSONable(c.eval(pcontent));
        }

        JSONArray _ra = new JSONArray(result);
        _ra.write(pw);

        pw.flush();
        pw.close();
    }
    
    private static void present(SessionIDInfor sessionIDInfor, HttpServletRequest req, HttpServletResponse res) throws Exception {
    	WorkBook workBook2Show = sessionIDInfor.getWorkBook2Show();
    	int reportIdx = StringUtils.stringToInt(WebUtils.getHTTPRequestParameter(req, "rptIdx"), -1);
    	int column = StringUtils.stringToInt(WebUtils.getHTTPRequestParameter(req, "col"), -1);
    	int row = StringUtils.stringToInt(WebUtils.getHTTPRequestParameter(req, "row"), -1);
    	// A missing or non-numeric index parses to -1 and ends the request with no response body.
    	if(reportIdx < 0 ||workBook2Show.getReportCount() <= reportIdx || column < 0 || row < 0){
    		return;
    	}
    	Report report = workBook2Show.getReport(reportIdx);
		CellElement cellElement = report.getCellElement(column, row);
		if(cellElement == null){
			return;
		}
    	Present present = cellElement.getPresent();
    	if(present == null){
    		return;
    	}
    	Calculator c = Calculator.createStaticCalculator();
		c.setCurrentReport(report);
		c.setCurrentColumnRow(ColumnRow.valueOf(column, row));
		Object attr = CodeUtils.jsonDecode(WebUtils.getHTTPRequestParameter(req, "value"));
		Object result = present.present(attr, c);
		// The calculator is released right after presenting, before any image sizing.
		c.release();
		// Images and painters are rendered at the cell's full merged size and sent as an
		// attachment config. For example, a two-row span with heights 20 and 25 gives h = 45.
		if(result instanceof Image || result instanceof Painter){
			int h = 0;
			for (int j = cellElement.getRow(), rm = cellElement.getRowSpan() + cellElement.getRow(); j < rm; j++) {
				h += report.getRowHeight(j);
			}
			int w = 0;
			for (int j = cellElement.getColumn(), rm = cellElement.getColumnSpan() + cellElement.getColumn(); j < rm; j++) {
				w += report.getColumnWidth(j);
			}
			Image image4Attach = CellUtils.value2Image(result, cellElement.getStyle(), w, h);
			result = AttachmentService.addAttachment(image4Attach).toConfig();
		}
		
		// A null result writes no body.
		if(result != null){
			PrintWriter pw = WebUtils.createPrintWriter(res);
			pw.print(CodeUtils.jsonEncode(result));
			pw.flush();
			pw.close();
		}
    }
}
