package com.fr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fr.base.FRContext;

/**
 * The views of the example web root through the report servlet in Jetty, as ServerStart runs it:
 * each page answers filled in, and every script, style sheet and image it names is found.
 */
public class ViewsTest {
	private static Server server;
	private static String host;
	private static String base;
	private static String cookie;
	private static int status;

	@BeforeClass
	public static void start() throws Exception {
		server = ServerStart.start("webroot", 0);
		host = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort();
		base = host + "/WebReport/ReportServer";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		FRContext.setCurrentEnv(null);
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		status = conn.getResponseCode();
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			cookie = setCookie.split(";")[0];
		}
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
		}
		return out.toByteArray();
	}

	private static String text(String query) throws Exception {
		return new String(get(base + "?" + query), "UTF-8");
	}

	/**
	 * The page of the query: status 200, no template name left, and each src/href of the page
	 * that the server serves answers 200 with content.
	 */
	private static String view(String query) throws Exception {
		String page = text(query);
		assertEquals(query, 200, status);
		assertTrue(query + ": " + page, page.length() > 0);
		assertTrue(query + " left a template name", page.indexOf("${") < 0);
		Matcher m = Pattern.compile("(?:src|href)=\"(/WebReport/[^\"]+)\"").matcher(page);
		while (m.find()) {
			String url = m.group(1).replaceAll("&amp;", "&");
			byte[] body = get(host + url);
			assertEquals(url, 200, status);
			assertTrue(url + " is empty", body.length > 0);
		}
		return page;
	}

	private static String sessionOf(String page) {
		Matcher m = Pattern.compile("sessionID: \"([^\"]+)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	@Test
	public void testReportletPagesAndTheirResources() throws Exception {
		String[] views = {"reportlet=list.cpt", "reportlet=grouped.cpt", "reportlet=parameter.cpt",
				"reportlet=write.cpt&op=write", "reportlet=form.cpt&op=form", "reportlet=list.cpt&__isdebug__=true",
				"reportlet=list.cpt&op=simplesheet"};
		for (int i = 0; i < views.length; i++) {
			String page = view(views[i]);
			if (views[i].indexOf("simplesheet") < 0) {
				assertTrue(views[i], page.indexOf("FR.loading(\"" + sessionOf(page) + "\"") >= 0);
			}
		}
		String js = text("op=emb&resource=report.js");
		assertTrue("jQuery is served", js.indexOf("jQuery") >= 0 && js.indexOf("ui.dialog") >= 0);
		assertTrue("a joined script is missing", !js.startsWith("null") && js.indexOf(";null;") < 0 && !js.endsWith(";null"));
		String css = text("op=emb&resource=report.css");
		assertTrue("a joined style sheet is missing", css.indexOf(".fr-toolbar") >= 0 && css.indexOf("null\n") < 0);
	}

	@Test
	public void testPageContentHasRowsAndPdfExport() throws Exception {
		String sessionID = sessionOf(view("reportlet=list.cpt"));
		String content = text("op=page_content&sessionID=" + sessionID + "&pn=1");
		assertTrue(content.indexOf(">North</td>") > content.indexOf(">REGION</td>"));
		assertTrue(content.indexOf(">390.00</td>") >= 0);
		byte[] pdf = get(base + "?reportlet=list.cpt&format=pdf");
		assertEquals(200, status);
		assertTrue(new String(pdf, 0, 5, "ISO-8859-1").startsWith("%PDF"));
	}

	@Test
	public void testParameterPaneFiltersRows() throws Exception {
		String sessionID = sessionOf(view("reportlet=parameter.cpt"));
		String choices = text("op=widget&ftype=parameter&sessionID=" + sessionID
				+ "&location=%7B%22column%22:1,%22reportIndex%22:0,%22row%22:0%7D");
		assertTrue(choices, choices.indexOf("\"West\"") >= 0);
		text("op=dialog_parameters&sessionID=" + sessionID + "&__parameters__=%7B%22region%22:%22East%22%7D");
		String content = text("op=page_content&sessionID=" + sessionID + "&pn=1");
		assertTrue(content.indexOf(">East</td>") >= 0);
		assertTrue(content.indexOf(">North</td>") < 0);
	}

	@Test
	public void testDialogsAndServicePages() throws Exception {
		String sessionID = sessionOf(view("reportlet=list.cpt"));
		String[] views = {"op=dialog_readEmailDialog", "op=dialog_readPageSetupDialog", "op=dialog_readPrintServerDialog&pn=1",
				"op=dialog_acrobatReaderDialog", "op=dialog_writeEmailDialog"};
		for (int i = 0; i < views.length; i++) {
			view(views[i] + "&sessionID=" + sessionID);
		}
		assertTrue(view("op=server").indexOf("Report Server") >= 0);
		view("op=reg");
		view("op=fr_platform");
		view("op=auth_loginui");
	}

	@Test
	public void testUnknownReportletAnswersAnErrorPage() throws Exception {
		String page = text("reportlet=no_such.cpt");
		assertTrue(page.indexOf("${") < 0);
		assertTrue(page, page.indexOf("FR.loading") < 0);
	}
}
