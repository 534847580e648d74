/*
 * Exercises report-servlet operations one at a time against a fresh served web root per test.
 * Requests are posted as name/value pairs through WebServerSupport, and its answer text, bytes,
 * status and content disposition are checked. Most tests first request /hello.cpt for a session id
 * and then call session operations with it. Others write configuration files under
 * WEB-INF/resources before the request that reads them.
 */
package com.fr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fr.base.FRContext;
import com.fr.privilege.providers.HttpAuthenticationProvider;

/**
 * The jobs of the web services, each through the report servlet with real requests.
 */
public class ReportServletTest {
	private WebServerSupport web;

	/**
	 * A new server per test keeps sessions, attachments and configuration from carrying over.
	 */
	@Before
	public void setUp() throws Exception {
		web = new WebServerSupport();
	}

	@After
	public void tearDown() throws Exception {
		web.stop();
	}

	/**
	 * Requests the reportlet and gives the id of the session it made.
	 */
	private String openSession() throws Exception {
		return WebServerSupport.sessionOf(web.post(new String[] {"reportlet", "/hello.cpt"}));
	}

	@Test
	public void testReportletRequestMakesSessionAndPageContent() throws Exception {
		String sessionID = openSession();
		// pn=1 asks for the first page; the content must bind to the session by id and report one
		// page in total.
		String content = web.post(new String[] {"op", "page_content", "sessionID", sessionID, "pn", "1"});
		assertTrue(content.indexOf("FR.SessionMgr.get(\"" + sessionID + "\")") >= 0);
		assertTrue(content.indexOf("reportTotalPage=1") >= 0);
		assertTrue(content.indexOf("<table") >= 0);
		// The header cell Name must come before the data cell apple.
		assertTrue(content.indexOf(">apple</td>") > content.indexOf(">Name</td>"));
		assertTrue(content.indexOf(">42</td>") >= 0);
	}

	@Test
	public void testExportFormats() throws Exception {
		String sessionID = openSession();
		web.post(new String[] {"op", "export", "sessionID", sessionID, "format", "pdf"});
		// Only the first five bytes are decoded, so the binary remainder does not matter.
		assertTrue(new String(web.bytes, 0, 5, "ISO-8859-1").startsWith("%PDF"));
		assertTrue(web.disposition.indexOf("hello.pdf") >= 0);

		web.post(new String[] {"op", "export", "sessionID", sessionID, "format", "excel"});
		// 0xD0 0xCF open the OLE compound document signature of binary Excel files.
		assertEquals((byte)0xD0, web.bytes[0]);
		assertEquals((byte)0xCF, web.bytes[1]);

		String word = web.post(new String[] {"op", "export", "sessionID", sessionID, "format", "word"});
		// Word export is checked as RTF text.
		assertTrue(word.startsWith("{\\rtf"));

		String csv = web.post(new String[] {"op", "export", "sessionID", sessionID, "format", "csv"});
		assertTrue(csv.indexOf("apple") >= 0 && csv.indexOf("42") >= 0);

		String text = web.post(new String[] {"op", "export", "sessionID", sessionID, "format", "text"});
		assertTrue(text.indexOf("apple") >= 0);

		String svg = web.post(new String[] {"op", "export", "sessionID", sessionID, "format", "svg"});
		assertTrue(svg.indexOf("<svg") >= 0);
	}

	@Test
	public void testAttachmentUploadDownloadRelease() throws Exception {
		// A cluster configuration with useCluster and a self node named node1 is what makes
		// attachment ids start with node1_.
		java.nio.file.Files.write(new File(web.home, "WEB-INF/resources/cluster.xml").toPath(), ("<ClusterConfig useCluster=\"true\">"
				+ "<ClusterService name=\"node1\" ip=\"127.0.0.1\" port=\"8075\" self=\"true\"/></ClusterConfig>").getBytes("UTF-8"));
		byte[] content = "attached bytes".getBytes("UTF-8");
		// some browsers send the client's folders with the file name
		JSONObject config = new JSONObject(web.upload("op=attach_upload", "C:\\docs\\note.txt", "text/plain", content));
		// Only the last segment of the Windows path may remain as the file name.
		assertEquals("note.txt", config.getString("filename"));
		assertEquals("other", config.getString("attach_type"));
		String id = config.getString("attach_id");
		assertTrue(id, id.startsWith("node1_"));

		String downloaded = web.post(new String[] {"op", "attach_download", "id", id});
		assertEquals("attached bytes", downloaded);
		assertTrue(web.disposition.indexOf("note.txt") >= 0);

		web.post(new String[] {"op", "attach_release", "id", id});
		web.post(new String[] {"op", "attach_download", "id", id});
		// After release the same id downloads zero bytes.
		assertEquals(0, web.bytes.length);
	}

	@Test
	public void testMultiAttachmentUploadDownloadRelease() throws Exception {
		// Multi-attachments stay on disk, so System.nanoTime in the name keeps a file from another
		// run from answering.
		String name = "webcore-" + System.nanoTime() + ".txt";
		String answer = web.upload("op=multiattach_upload", name, "text/plain", "kept on disk".getBytes("UTF-8"));
		assertEquals("success", answer);

		assertEquals("kept on disk", web.post(new String[] {"op", "multiattach_download", "path", name}));

		web.post(new String[] {"op", "multiattach_release", "path", name});
		web.post(new String[] {"op", "multiattach_download", "path", name});
		assertEquals(0, web.bytes.length);
	}

	@Test
	public void testUtilsListReportlets() throws Exception {
		String reportlets = web.post(new String[] {"op", "utils_reportlets"});
		assertTrue(reportlets.indexOf("hello.cpt") >= 0);
	}

	@Test
	public void testCloseSession() throws Exception {
		String sessionID = openSession();
		assertEquals("ok", web.post(new String[] {"op", "closesessionid", "sessionID", sessionID}));
		assertTrue(web.post(new String[] {"op", "server_sessions_view"}).indexOf(sessionID) < 0);
		// A closed session gives empty page content.
		assertEquals("", web.post(new String[] {"op", "page_content", "sessionID", sessionID}));
	}

	@Test
	public void testRequestsAfterTheTrialPeriodAreRefused() throws Exception {
		// the upload keeps an HTTP session, which the trial check reads
		web.upload("op=attach_upload", "a.txt", "text/plain", new byte[1]);
		((ServletContextHandler)web.server.getHandler()).getServletContext().setAttribute("__initTime_",
				new Long(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000));
		assertTrue(web.post(new String[] {"reportlet", "/hello.cpt"}).startsWith("Unresolvable Operation:"));
	}

	@Test
	public void testUnknownOpAnswersTheErrorPage() throws Exception {
		// The op name carries markup so that the error page's escaping can be checked.
		String answer = web.post(new String[] {"op", "no_such_op<b>"});
		assertTrue(answer.indexOf("Unknown op: no_such_op&lt;b&gt;") >= 0);
		assertFalse(answer.indexOf("<b>") >= 0);
	}

	@Test
	public void testUploadThatIsNoMultipartIsRefused() throws Exception {
		// An ordinary form post to the upload op must be rejected with a message.
		String answer = web.post(new String[] {"op", "attach_upload", "file", "x"});
		assertTrue(answer.indexOf("Not a multipart/form-data request") >= 0);
	}

	@Test
	public void testPrivilegeModuleSavesTheProvider() throws Exception {
		// Saving an http provider must switch the live provider, write privilege.xml and show the
		// url on the fr_privilege page.
		String answer = web.post(new String[] {"op", "fr_privilege_save", "__parameters__",
				"{\"type\":\"http\",\"url\":\"http://127.0.0.1:1/check\",\"loginpath\":\"\",\"autoredirect\":\"\"}"});
		assertEquals("Data saved successfully!", answer);
		assertTrue(FRContext.getPrivilegeManager().getAuthenticationProvider() instanceof HttpAuthenticationProvider);
		File saved = new File(web.home, "WEB-INF/resources/privilege.xml");
		assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8").indexOf("http://127.0.0.1:1/check") >= 0);
		assertTrue(web.post(new String[] {"op", "fr_privilege"}).indexOf("\"url\":\"http://127.0.0.1:1/check\"") >= 0);

		// The unsupported type kerberos fails and leaves the previous provider in place.
		answer = web.post(new String[] {"op", "fr_privilege_save", "__parameters__", "{\"type\":\"kerberos\"}"});
		assertEquals("Failed to save the data!", answer);
		assertTrue(FRContext.getPrivilegeManager().getAuthenticationProvider() instanceof HttpAuthenticationProvider);
	}

	@Test
	public void testServerProcessorsReadConfigAndCloseSessions() throws Exception {
		java.nio.file.Files.write(new File(web.home, "WEB-INF/resources/datasource.xml").toPath(),
				"<DatasourceManager/>".getBytes("UTF-8"));
		// server_config_read returns datasource.xml verbatim; a missing resource answers empty.
		assertEquals("<DatasourceManager/>", web.post(new String[] {"op", "server_config_read"}));
		assertEquals("", web.post(new String[] {"op", "server_xml_read", "resource", "missing.xml"}));

		String first = openSession();
		// closeSessions takes session ids; the closed one must vanish from server_sessions_view.
		web.post(new String[] {"op", "server_sessions_close", "closeSessions", first});
		assertTrue(web.post(new String[] {"op", "server_sessions_view"}).indexOf(first) < 0);
	}

	@Test
	public void testPlatformShowsItsModules() throws Exception {
		String platform = web.post(new String[] {"op", "fr_platform"});
		// Module index 0 is the privilege page, which shows none as the authentication on a fresh
		// server.
		assertTrue(platform.indexOf("\"index\":0") >= 0);

		String module = web.post(new String[] {"op", "fr_module", "index", "0"});
		assertTrue(module.indexOf("src=\"/WebReport/ReportServer?op=fr_privilege\"") >= 0);

		String privilege = web.post(new String[] {"op", "fr_privilege"});
		assertTrue(privilege.indexOf("<span id=\"fr-auth\">none</span>") >= 0);
	}
}
