/*
 * Each test starts a WebServerSupport, posts op parameters to the report servlet, and reads the
 * answer text and web.status. Tests that need login install a PrivilegeManager through
 * usePrivilege and sign in with login. Saved controls are checked by reading platform.xml into a
 * fresh PlatformManager with reload. tearDown stops the server and puts back a null face manager
 * and PlatformNoControl in FRContext, because tests here change both.
 */
package com.fr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fr.base.FRContext;
import com.fr.base.file.FaceManager;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.privilege.ReportletAccessTest;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.ui.DefaultLoginoutUI;
import com.fr.report.parameter.Parameter;
import com.fr.web.face.FaceNode;
import com.fr.web.face.FolderDef;
import com.fr.web.face.ReportletInfo;
import com.fr.web.face.ViewReportletDef;
import com.fr.web.face.WebURLDef;
import com.fr.web.platform.CreatePlatformTable;
import com.fr.web.platform.PlatformManager;
import com.fr.web.platform.PlatformNoControl;
import com.fr.web.platform.PlatformPermissionAndAuthorityControl;
import com.fr.web.platform.PlatformPermissionControl;
import com.fr.web.platform.module.Module;
import com.fr.web.platform.module.ModuleManager;

/**
 * The platform through the report servlet: the face tree of op=fs, and the management pages that
 * save the platform's control; CreatePlatformTable makes the platform's tables.
 */
public class PlatformTest {
	/**
	 * A new server is made for each test in setUp.
	 */
	private WebServerSupport web;

	@Before
	public void setUp() throws Exception {
		web = new WebServerSupport();
	}

	@After
	public void tearDown() throws Exception {
		web.stop();
		FRContext.setFaceManager(null);
		// Several tests save other controls, so the platform is reset to no control for the next
		// test.
		FRContext.getPlatformManager().setPlatformControl(new PlatformNoControl());
	}

	@Test
	public void testFaceTreeShowsFoldersAndReportlets() throws Exception {
		FaceNode folder = new FaceNode();
		FolderDef folderDef = new FolderDef();
		folderDef.setName("Sales");
		folder.setNodeDef(folderDef);
		FaceNode leaf = new FaceNode();
		ViewReportletDef view = new ViewReportletDef();
		view.setName("Hello");
		ReportletInfo info = new ReportletInfo();
		info.setReporletPath("/hello.cpt");
		view.addReportletInfo(info);
		leaf.setNodeDef(view);
		folder.addChild(leaf);
		FaceNode link = new FaceNode();
		WebURLDef url = new WebURLDef("Search");
		// The URL already has a query, so the parameter is appended with "&". The value "a&b=c"
		// must arrive encoded as "a%26b%3Dc".
		url.setURL("http://localhost/find?x=1");
		url.setParameters(new Parameter[]{new Parameter("q", "a&b=c")});
		link.setNodeDef(url);
		folder.addChild(link);
		FaceManager fm = new FaceManager();
		fm.getRootFaceNode().addChild(folder);
		FRContext.getCurrentEnv().writeResource(fm);
		// Clearing the cached face manager lets the following getFaceManager call give back the
		// tree just written, on which the authority is then added.
		FRContext.setFaceManager(null);
		// the licence gates a node's authorities: with none the vote lets a clerk see a manager's node
		((ViewReportletDef) FRContext.getFaceManager().getRootFaceNode().getChild(0).getChild(0).getNodeDef()).addAuthority(new Authority("manager"));
		usePrivilege();
		login("clerk");

		// op=fs renders the face tree as JSON nodes. The reportlet path "/hello.cpt" appears
		// URL-encoded as "%2Fhello.cpt".
		String page = web.post(new String[] {"op", "fs"});
		assertEquals(200, web.status);
		assertTrue(page, page.indexOf("\"text\":\"Sales\"") >= 0);
		assertTrue(page, page.indexOf("\"text\":\"Hello\"") >= 0);
		assertTrue(page, page.indexOf("reportlet=%2Fhello.cpt") >= 0);
		assertTrue(page, page.indexOf("find?x=1&q=a%26b%3Dc") >= 0);
		// No "${" may remain, meaning every template placeholder was filled.
		assertTrue(page.indexOf("${") < 0);
	}

	@Test
	public void testPlatformShowsTheStoredModules() throws Exception {
		ModuleManager mm = new ModuleManager();
		mm.addModule(new Module("Sales", "${servletURL}?reportlet=/hello.cpt"));
		FRContext.getCurrentEnv().writeResource(mm);
		// The module manager is cleared so the servlet reads the module list just written.
		FRContext.setModuleManager(null);
		String platform = web.post(new String[] {"op", "fr_platform"});
		assertTrue(platform, platform.indexOf("\"name\":\"Sales\"") >= 0);
	}

	@Test
	public void testManagementPagesSaveTheControls() throws Exception {
		// The file the control save ops write under the server's home directory.
		File saved = new File(web.home, "WEB-INF/resources/platform.xml");
		String page = web.post(new String[] {"op", "fr_platform_manage"});
		assertEquals(200, web.status);
		assertTrue(page.indexOf("FR.loading(") >= 0);

		// Each save op answers with the success text; reload then checks which control class the
		// file holds.
		assertEquals("Data saved successfully!", web.post(new String[] {"op", "fr_platform_manage_permission_control_save"}));
		assertTrue(reload().getPlatformControl() instanceof PlatformPermissionControl);

		assertEquals("Data saved successfully!", web.post(new String[] {"op", "fr_platform_manage_all_control_save",
				"__parameters__", "[{\"text\":\"manager\"},{\"text\":\"clerk\"}]"}));
		assertTrue(saved.exists());
		PlatformManager authority = reload();
		assertTrue(authority.getPlatformControl() instanceof PlatformPermissionAndAuthorityControl);
		assertEquals("clerk", authority.getPlatformControl().getAuthorityName("clerk"));
		JSONObject names = new JSONObject(web.post(new String[] {"op", "fr_platform_manage_list_all"}));
		assertEquals(2, names.length());

		assertEquals("Data saved successfully!", web.post(new String[] {"op", "fr_platform_manage_no_control_save"}));
		assertTrue(reload().getPlatformControl() instanceof PlatformNoControl);
	}

	@Test
	public void testSavedAuthorityControlGuardsThePlatform() throws Exception {
		usePrivilege();
		// Only "manager" is saved as allowed, with privilege on.
		web.post(new String[] {"op", "fr_platform_manage_all_control_save", "__parameters__", "[{\"text\":\"manager\"}]"});

		web.post(new String[] {"op", "fr_platform"});
		// Without a login the platform page answers with a redirect (302).
		assertEquals(302, web.status);
		login("clerk");
		// The clerk is logged in but not in the saved list, so the page shows No_Privilege.
		assertTrue(web.post(new String[] {"op", "fr_platform"}).indexOf("No_Privilege") >= 0);
		// Logging out first so the next login replaces the clerk's session.
		web.post(new String[] {"op", "auth_logout"});
		login("manager");
		String platform = web.post(new String[] {"op", "fr_platform"});
		assertTrue(platform, platform.indexOf("\"index\":0") >= 0);
	}

	/**
	 * Privilege on: each user logs in with the authority of the user's own name.
	 */
	private static void usePrivilege() {
		// The provider gets DefaultLoginoutUI, which handles the auth_login and auth_logout ops
		// that login and the tests post.
		PrivilegeManager pm = new PrivilegeManager();
		ReportletAccessTest.NameRoleProvider provider = new ReportletAccessTest.NameRoleProvider();
		provider.setLoginoutUI(new DefaultLoginoutUI());
		pm.setAuthenticationProvider(provider);
		FRContext.setPrivilegeManager(pm);
	}

	private void login(String user) throws Exception {
		// The user name goes in form_value JSON with a fixed password "x". A successful login
		// answers with a 302 redirect toward fr_from, which the assertion checks.
		web.post(new String[] {"op", "auth_login", "fr_from", "/done",
				"form_value", "{\"fr_username\":\"" + user + "\",\"fr_password\":\"x\"}"});
		assertEquals(302, web.status);
	}

	/**
	 * The platform manager as the saved file gives it.
	 */
	private static PlatformManager reload() {
		PlatformManager pm = new PlatformManager();
		// The assertion fails the test if the saved file could not be read.
		assertTrue(pm.readXMLFile());
		return pm;
	}

	@Test
	public void testCreatePlatformTableMakesItsTables() throws Exception {
		// An in-memory H2 database; DB_CLOSE_DELAY=-1 keeps it alive between connections, so the
		// test's connection and the platform connection see the same tables.
		String url = "jdbc:h2:mem:platform;DB_CLOSE_DELAY=-1";
		Connection db = DriverManager.getConnection(url, "sa", "");
		FRContext.setPlatformConnection(new JDBCDatabaseConnection("org.h2.Driver", url, "sa", ""));
		StringWriter out = new StringWriter();
		// createAllTable writes one HTML paragraph per table: first fr_platform, then
		// privilege_property.
		CreatePlatformTable.createAllTable(null, null, new PrintWriter(out, true));
		assertEquals("<p>Table created successfully: fr_platform!</p><p>Table created successfully: privilege_property!</p>",
				out.toString());
		// H2 stores unquoted table names in upper case, so the metadata lookup uses
		// "PRIVILEGE_PROPERTY".
		ResultSet rs = db.getMetaData().getTables(null, null, "PRIVILEGE_PROPERTY", null);
		assertTrue(rs.next());

		out = new StringWriter();
		// Creating the platform manager's table a second time reports that it may exist already,
		// instead of the success text.
		CreatePlatformTable.createTable4PlatformManager(null, null, new PrintWriter(out, true));
		assertTrue(out.toString().indexOf("or it exists already") > 0);
		db.close();
	}
}
