/*
 * Starts one server over the example webroot for the whole class and requests its pages with GET
 * queries. The view helper checks a page and then fetches every /WebReport/ resource it names, so
 * each test covers both the page and the files it loads. Reportlet pages are tied to their session
 * through the FR.loading call. The parameter test then filters that session's rows through
 * dialog_parameters.
 */
package com.fr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The views of the example web root through the report servlet in Jetty, as ServerStart runs it:
 * each page answers filled in, and every script, style sheet and image it names is found.
 */
public class ViewsTest {
	/**
	 * Shared by all tests; started once in start and stopped once in stop.
	 */
	private static WebServerSupport web;

	@BeforeClass
	public static void start() throws Exception {
		web = new WebServerSupport("webroot");
	}

	@AfterClass
	public static void stop() throws Exception {
		web.stop();
	}

	/**
	 * The page of the query: status 200, no template name left, and each src/href of the page
	 * that the server serves answers 200 with content.
	 */
	private static String view(String query) throws Exception {
		String page = web.get(query);
		assertEquals(query, 200, web.status);
		assertTrue(query + ": " + page, page.length() > 0);
		assertTrue(query + " left a template name", page.indexOf("${") < 0);
		// Only root-relative /WebReport/ URLs are followed; other src or href values are not
		// checked.
		Matcher m = Pattern.compile("(?:src|href)=\"(/WebReport/[^\"]+)\"").matcher(page);
		while (m.find()) {
			// HTML attributes write & as &amp;, which must be undone before the request.
			String url = m.group(1).replaceAll("&amp;", "&");
			web.get(url);
			assertEquals(url, 200, web.status);
			assertTrue(url + " is empty", web.bytes.length > 0);
		}
		return page;
	}

	@Test
	public void testReportletPagesAndTheirResources() throws Exception {
		String[] views = {"reportlet=list.cpt", "reportlet=grouped.cpt", "reportlet=parameter.cpt",
				"reportlet=write.cpt&op=write", "reportlet=form.cpt&op=form", "reportlet=list.cpt&__isdebug__=true",
				"reportlet=list.cpt&op=simplesheet"};
		for (int i = 0; i < views.length; i++) {
			String page = view(views[i]);
			// The simplesheet view is left out of the FR.loading check.
			if (views[i].indexOf("simplesheet") < 0) {
				assertTrue(views[i], page.indexOf("FR.loading(\"" + WebServerSupport.sessionOf(page) + "\"") >= 0);
			}
		}
		String js = web.get("op=emb&resource=report.js");
		assertTrue("jQuery is served", js.indexOf("jQuery") >= 0 && js.indexOf("ui.dialog") >= 0);
		// A joined resource that failed to load would leave null at the start, between ;-separated
		// pieces or at the end.
		assertTrue("a joined script is missing", !js.startsWith("null") && js.indexOf(";null;") < 0 && !js.endsWith(";null"));
		String css = web.get("op=emb&resource=report.css");
		assertTrue("a joined style sheet is missing", css.indexOf(".fr-toolbar") >= 0 && css.indexOf("null\n") < 0);
	}

	@Test
	public void testParameterPaneFiltersRows() throws Exception {
		String sessionID = WebServerSupport.sessionOf(view("reportlet=parameter.cpt"));
		String all = web.get("op=page_content&sessionID=" + sessionID + "&pn=1");
		assertTrue(all, all.indexOf(">North</td>") >= 0 && all.indexOf(">West</td>") >= 0);
		// location is URL-encoded JSON {"column":1,"reportIndex":0,"row":0}, the parameter widget
		// whose choices must include West.
		String choices = web.get("op=widget&ftype=parameter&sessionID=" + sessionID
				+ "&location=%7B%22column%22:1,%22reportIndex%22:0,%22row%22:0%7D");
		assertTrue(choices, choices.indexOf("\"West\"") >= 0);
		// Setting region to East through dialog_parameters recomputes the session, so page 1 must
		// then show East and no North.
		web.get("op=dialog_parameters&sessionID=" + sessionID + "&__parameters__=%7B%22region%22:%22East%22%7D");
		String content = web.get("op=page_content&sessionID=" + sessionID + "&pn=1");
		assertTrue(content.indexOf(">East</td>") >= 0);
		assertTrue(content.indexOf(">North</td>") < 0);
	}

	@Test
	public void testDialogsAndServicePages() throws Exception {
		String sessionID = WebServerSupport.sessionOf(view("reportlet=list.cpt"));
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
		String page = web.get("reportlet=no_such.cpt");
		// An unknown reportlet must still get a filled-in page, but one that starts no loading.
		assertTrue(page.indexOf("${") < 0);
		assertTrue(page, page.indexOf("FR.loading") < 0);
	}
}
