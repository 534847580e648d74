/*
 * Produces the JavaScript loader for a report view type named by rtype. dealWithRType gets the
 * session and repository from the request and hands them to dealWithLoading. That method fills the
 * template context with the session ID, rtype, sheet titles, parameter-panel JSON and browser
 * background, inlines /com/fr/web/core/js/<rtype>.js, and renders loading.js into the writer.
 * config4ParameterPanel builds the panel JSON and, as a side effect, records the parameter report
 * on the session. The class is abstract and has only static methods.
 */
package com.fr.web.core.service;

import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.html.Tag;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.ParameterReport;
import com.fr.report.ReportParameterAttr;
import com.fr.report.core.ReportUtils;
import com.fr.report.parameter.ParameterUI;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.FormCellWriter;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RType service
 * 
 */
public abstract class RTypeService {
	
	/**
	 * 输出指定类型的加载脚本
	 * @param req 请求
	 * @param res 返回
	 * @param rtype 执行操作类型
	 * @throws Exception 处理失败则抛出异常
	 */
	public static void dealWithRType(HttpServletRequest req,
			HttpServletResponse res, String rtype) throws Exception {

		final String sessionID = SessionDealWith.getOrGenerateSessionID(req, res);

		// With no session ID nothing is written and no writer is created.
		if (sessionID == null)
			return;

		PrintWriter pw = WebUtils.createPrintWriter(res);

		SessionIDInfor sessionIDInfor = SessionDealWith
				.getSessionIDInfor(sessionID);

		Repository arg = new Repository(req, sessionIDInfor);

		// showPI is true unless __pi__ is exactly "false"; an absent parameter still shows the
		// panel.
		boolean showPI = !ComparatorUtils.equals(WebUtils.getHTTPRequestParameter(req,
				"__pi__"), "false");

		RTypeService.dealWithLoading(arg, pw, rtype, showPI);

	}

	/**
	 * 处理请求
	 * 
	 * @param arg
	 *            会话信息的额外参数集合
	 * @param pw
	 *            写报表信息
	 * @param rtype
	 *            执行操作类型<String>
	 * @param showPI
	 *            是否生成参数面板
	 * @exception Exception
	 *                异常
	 * 
	 */
	public static void dealWithLoading(Repository arg, PrintWriter pw, String rtype, boolean showPI)
			throws Exception {
		Map tmp = arg.checkoutTplContext();

		tmp.put("sessionID", arg.getSessionIDInfor().getSessionID());
		tmp.put("rtype", rtype);
		// -1 makes the loop below run zero times, so only "write" and "form" get sheet titles. For
		// example, "write" with 3 reports gives three {"title":…} objects, and any other type
		// gives [].
		int reportletSize = -1;

		if ("write".equals(rtype) || "form".equals(rtype)) {
			reportletSize = arg.getSessionIDInfor().getWorkBookDefine()
					.getReportCount();
		}

		JSONArray sheetJAS = new JSONArray();

		for (int i = 0; i < reportletSize; i++) {
			JSONObject jo = new JSONObject();
			jo.put("title", arg.getSessionIDInfor().getReportName(i));
			sheetJAS.put(jo);
		}

		tmp.put("sheets", sheetJAS);

		// 读取参数界面信息
		tmp.put("param", RTypeService.config4ParameterPanel(arg, showPI));
		tmp.put("browserbg", HTMLWriterUtils.jsonBackground(ReportUtils.getBrowserBackgroundFromWorkBook(arg.getSessionIDInfor()
				.getWorkBookDefine()), arg));

		// rtype is used directly in the resource path and the file is read as GBK. For example,
		// "form" loads /com/fr/web/core/js/form.js.
		String resrurce = "/com/fr/web/core/js/" + rtype + ".js";

		String rtype_js = BaseUtils.readResourceAsString(resrurce, "GBK");

		tmp.put("rtype_js", rtype_js);
		TemplateUtils.dealWithTemplate("/com/fr/web/core/js/loading.js", pw,
				tmp);

		// The writer is closed here, so neither caller can write anything after the loader.
		pw.flush();
		pw.close();

	}

	/**
	 * 获取执行参数面板时的参数
	 * 
	 * @param arg
	 *            会话信息的额外参数集合
	 * @param showPI
	 *            是否生成参数面板
	 * @return JSONObject 参数面板的JSON信息
	 * @throws JSONException
	 *             执行出现异常
	 * 
	 */
	public static JSONObject config4ParameterPanel(Repository arg, boolean showPI) throws JSONException {
		final SessionIDInfor sessionIDInfor = arg.getSessionIDInfor();

		JSONObject jo = new JSONObject();

		ReportParameterAttr rpa = sessionIDInfor.getWorkBookDefine()
				.getReportParameterAttr();
		// Every early exit returns an empty object, {}: panel suppressed, no parameter attribute,
		// window hidden, no parameter UI, or no parameter form.
		if (!showPI || rpa == null) { return jo; }

		ParameterUI pu = rpa.getParameterUI();
		if (!rpa.isShowWindow() || pu == null) { return jo; }

		ParameterReport pr = pu.getParameterForm();
		if (pr == null) { return jo; }

		FormCellWriter cellWriter = new FormCellWriter(arg, 0, "parameter");
		Tag parameterReportData = HTMLWriterUtils.writeJSReport(pr, 0, cellWriter, arg);
		// Stores the rendered parameter report on the session so later requests can find the
		// parameter sheet.
		sessionIDInfor.setParamSheet(pr);

		// 参数表信息
		jo.put("html", parameterReportData.toHtml());
		jo.put("showType", rpa.getWindowPosition());
		jo.put("alignLocation", rpa.getAlign());
		// Only window position 0 adds paramWindowTitle; any other position sends no title.
		if (rpa.getWindowPosition() == 0) {
			jo.put("paramWindowTitle", rpa.getParameterWindowTitle());
		}
		// 参数面板宽度等于参数列宽之和
		int sumWidth = 0;
		// Adds up all column widths; for example, columns of 80, 120 and 100 give paramWidth 300.
		for (int i = 0, cl = pr.getColumnCount(); i < cl; i++) {
			sumWidth += pr.getColumnWidth(i);
		}
		jo.put("paramWidth", sumWidth);
		// 如果参数面板延迟执行
		jo.put("delay", rpa.isDelayPlaying());
		jo.put("parambg", HTMLWriterUtils.jsonBackground(rpa.getBackground(), arg));
		return jo;
	}

}
