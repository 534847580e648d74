/*
 * Saves a one-sheet template to an in-process web server, opens it as a reportlet and fetches page
 * 1's content. It then checks the JavaScript written for three named hyperlinks on one cell: a
 * reportlet link, a web link and a parameter dialog. The session id from the first request must be
 * passed to the page request and also appears in the dialog's URL. The server is stopped in
 * finally so a failed assertion does not leave it running.
 */
package com.fr.report.js;

import static org.junit.Assert.assertTrue;

import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.web.WebServerSupport;

import org.junit.Test;

/**
 * The hyperlinks of a cell as the page of a request writes them.
 */
public class JavaScriptTest {
	@Test
	public void hyperlinksReachThePageWithComputedParameters() throws Exception {
		WebServerSupport web = new WebServerSupport();
		try {
			ReportletHyperlink reportlet = new ReportletHyperlink("/demo/detail.cpt", "_self");
			// The area parameter is a formula over A1, which holds 41, so the page must carry the
			// computed "42", not the formula text.
			reportlet.setParameters(new Parameter[]{new Parameter("area", new Formula("=A1 + 1")), new Parameter("kind", "east")});
			WebHyperlink site = new WebHyperlink("http://example.com/q", "_blank");
			site.setParameters(new Parameter[]{new Parameter("x", new Double(2.0))});
			ParameterJavaScript dialog = new ParameterJavaScript();
			dialog.setParameters(new Parameter[]{new Parameter("year", new Integer(2008))});
			WorkSheet sheet = new WorkSheet();
			sheet.addCellElement(new DefaultCellElement(0, 0, new Integer(41)));
			DefaultCellElement cell = new DefaultCellElement(1, 0, "link");
			cell.setNameHyperlinkGroup(new NameJavaScriptGroup(new NameJavaScript[]{new NameJavaScript("detail", reportlet),
					new NameJavaScript("site", site), new NameJavaScript("dialog", dialog)}));
			sheet.addCellElement(cell);
			web.save("links.cpt", new WorkBook(sheet));

			// Opening the reportlet starts a session; its id is needed for every later request,
			// including page content.
			String sessionID = WebServerSupport.sessionOf(web.post(new String[] {"reportlet", "/links.cpt"}));
			// The page escapes quotes as &quot;, optionally preceded by a backslash. The regex
			// turns both forms into plain quotes so the expected JavaScript can be matched
			// literally.
			String js = web.post(new String[] {"op", "page_content", "sessionID", sessionID, "pn", "1"}).replaceAll("\\\\?&quot;", "\"");
			assertTrue(js, js.indexOf("FR.doHyperlinkByGet(\"/demo/detail.cpt\", {") >= 0 && js.indexOf("}, \"_self\", \"\")") >= 0);
			assertTrue(js, js.indexOf("\"area\":\"42\"") >= 0 && js.indexOf("\"kind\":\"east\"") >= 0 && js.indexOf("\"__pi__\":false") >= 0);
			// The web link's URL is written percent-encoded, and the Double 2.0 is written as "2".
			assertTrue(js, js.indexOf("FR.doHyperlinkByGet(\"http%3A%2F%2Fexample.com%2Fq\", {\"x\":\"2\"}, \"_blank\"") >= 0);
			// The dialog's year goes in the POST data as a number, unquoted, unlike the hyperlink
			// parameters, which are strings.
			assertTrue(js, js.indexOf("url:'/WebReport/ReportServer?op=dialog_parameters&sessionID=" + sessionID + "',type:'POST',data:{\"year\":2008}") >= 0);
		} finally {
			web.stop();
		}
	}
}
