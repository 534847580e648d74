/*
 * Handles ops that start with "form_"; only "form_content" produces output. It looks up the
 * session, takes the report at the requested index and converts its sheet to HTML through
 * HTMLConverter with a FormCellWriter, writing into a div. For browser types 0 and 1 that div is
 * wrapped in a center tag. A form element named after the report is then appended, and the HTML is
 * written to the response.
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import com.fr.base.core.html.Tag;
import com.fr.report.Report;
import com.fr.report.SheetPage;
import com.fr.web.Repository;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.HTMLConverter;
import com.fr.web.core.Service;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.FormCellWriter;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理对模板form的请求，op以form_开头。
 * 包括：<br/>
 * 1.form_content<br/>
 *
 */
public class FormService implements Service {
	
	private static FormService FORM_SERVICE = new FormService();
	
	private FormService() {
	}
	
	public static FormService getInstance() {
		return FORM_SERVICE;
	}
	
	public boolean accept(String op) {
		return op.startsWith("form_");
	}
	
	public void process(HttpServletRequest req, HttpServletResponse res, String sessionID, String op) throws Exception  {
		if ("form_content".equals(op)) {
			readFormContent(op, sessionID, req, res);
		}
	}
	
	/**
	 *
	 * 返回模板中的表单。
	 *
	 * 参数包括：<br/>
	 * 1.请求标记：op = form_content<br/>
	 * 2. sessionID <br/>
	 * 3. reportIndex <br/>
	 */
	private static void readFormContent(String op, String sessionID, HttpServletRequest req, HttpServletResponse res) throws Exception  {
		SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
		// An expired or unknown session is passed to the error handler, with a message naming the
		// session ID.
		if (sessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
			return;
		}
		
		// "reportIndex" is required; a missing or non-numeric value makes parseInt throw.
		int index = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
		
		Report report = sessionIDInfor.getReport2Show(index);
		SheetPage sheetPage = new SheetPage(report);
		ColumnRow columnRow = null;
		// The frozen column and row stay null unless the report has settings that define them.
		if (report.getReportSettings() != null && report.getReportSettings().getWriteFrozenColumnRow() != null) {
			columnRow = report.getReportSettings().getWriteFrozenColumnRow();
		}
		
		PrintWriter writer = WebUtils.createPrintWriter(res);
		Tag element = new Tag("div").cls("formContentDIV");
		
		Repository repository = new Repository(req, sessionIDInfor);
		// The cell cache is turned on before the repository is handed to the converter and the
		// cell writer.
		repository.setCellCache(true);
		
		new HTMLConverter(sheetPage, new FormCellWriter(repository, index), columnRow, repository, element).convert();
		
		// 只对浏览器类型0和1外包center标签
		if(repository.getClientBrowser() == 0 || repository.getClientBrowser() == 1) {
			element = new Tag("center").sub(element);
		}
		
		// After wrapping, the form becomes the last child of the outer tag, beside the div inside
		// center, or after the content inside the div. Its name is "form-" plus the report name.
		element.sub(new Tag("form").attr("name", "form-" + sessionIDInfor.getReportName(index)).cls("form-submit"));
		element.writeHtml(writer);
		writer.flush();
		writer.close();
	}
}
