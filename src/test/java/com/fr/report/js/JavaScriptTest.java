package com.fr.report.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.cal.SEAssist;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.web.Repository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class JavaScriptTest {

	/**
	 * A request-less repository whose template context names the servlet and the session.
	 */
	private static Repository repository() {
		return new Repository(null, null) {
			public Map checkoutTplContext() {
				Map ctx = new HashMap();
				ctx.put("servletURL", "/webroot/ReportServer");
				ctx.put("sessionID", "17");
				return ctx;
			}
		};
	}

	private static JSONObject argument(String js) throws Exception {
		int start = js.indexOf('{');
		int end = js.lastIndexOf('}');
		return new JSONObject(js.substring(start, end + 1));
	}

	@Test
	public void reportletHyperlinkWritesComputedParameters() throws Exception {
		ReportletHyperlink link = new ReportletHyperlink("/demo/detail.cpt", "_self");
		link.setParameters(new Parameter[]{new Parameter("area", new Formula("=A1 + 1")), new Parameter("kind", "east")});
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, new Integer(41)));
		CellElement cell = new DefaultCellElement(1, 0, "link");
		cell.setNameHyperlinkGroup(new NameJavaScriptGroup(new NameJavaScript("detail", link)));
		sheet.addCellElement(cell);
		Calculator calculator = Calculator.createCalculator();
		calculator.setCurrentReport(sheet);

		SEAssist.preprocessorJavaScriptParameter(cell, calculator, false);
		String js = cell.getNameHyperlinkGroup().getNameHyperlink(0).getJavaScript().createJS(repository());

		assertTrue(js, js.startsWith("FR.doHyperlinkByGet(\"/demo/detail.cpt\", {"));
		assertTrue(js, js.endsWith(", \"_self\", \"\")"));
		JSONObject params = argument(js);
		assertEquals("42", params.getString("area"));
		assertEquals("east", params.getString("kind"));
		assertEquals(false, params.getBoolean("__pi__"));
	}

	@Test
	public void webHyperlinkLeavesOutNullParameters() throws Exception {
		WebHyperlink link = new WebHyperlink("http://example.com/q", "_blank");
		link.setParameters(new Parameter[]{new Parameter("x", new Double(2.0)), new Parameter("y", null)});

		String js = link.createJS(repository());

		assertTrue(js, js.startsWith("FR.doHyperlinkByGet(\"") && js.indexOf("example.com") > 0);
		JSONObject params = argument(js);
		assertEquals("2", params.getString("x"));
		assertTrue(!params.has("y"));
	}

	@Test
	public void parameterScriptPostsParametersToTheDialog() throws Exception {
		ParameterJavaScript script = new ParameterJavaScript();
		script.setParameters(new Parameter[]{new Parameter("year", new Integer(2008))});

		String js = script.createJS(repository());

		assertTrue(js, js.indexOf("url:'/webroot/ReportServer?op=dialog_parameters&sessionID=17'") > 0);
		assertTrue(js, js.indexOf("\"year\":2008") > 0);
	}

	@Test
	public void serverScriptCallsTheProcessorAndThenItsCallBack() {
		ServerJavaScript script = new ServerJavaScript() {
		};
		script.setPath("com.example.Archive");
		script.setCallBack(new JavaScriptImpl("alert('done');"));

		String js = script.createJS(repository());

		assertTrue(js, js.startsWith("$.ajax({url : '/webroot/ReportServer',type : 'POST'"));
		assertTrue(js, js.indexOf("class : 'com.example.Archive'") > 0);
		assertTrue(js, js.endsWith("complete : function(res, status) {alert('done');}});"));
	}
}
