/*
 * Exercises login, logout and the login page through the report servlet with each kind of
 * authentication provider. Each test installs a new PrivilegeManager into FRContext and sends its
 * requests through a WebServerSupport made fresh in setUp. login posts the credentials as JSON in
 * form_value. loggedIn asks for the auth_loginui page and reads a 302 to fr_from as logged in. The
 * DAO, LDAP and HTTP tests each stand up their own backing store: an H2 table, an UnboundID
 * in-memory directory, or a JDK HttpServer. The servers are shut down in finally blocks.
 */
package com.fr.privilege;

import com.fr.base.FRContext;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.HttpAuthenticationProvider;
import com.fr.privilege.providers.NoAuthenticationProvider;
import com.fr.privilege.providers.dao.DaoAuthenticationProvider;
import com.fr.privilege.providers.ldap.LDAPAuthenticationProvider;
import com.fr.privilege.authority.Control;
import com.fr.privilege.ui.CustomLogioutUI;
import com.fr.privilege.ui.DefaultLoginoutUI;
import com.fr.privilege.ui.NullLoginoutUI;
import com.fr.web.WebServerSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Logging in and out through the report servlet (auth_login, auth_logout, auth_loginui) with each
 * authentication provider: none, DAO (a database table), LDAP (a served in-memory directory) and
 * HTTP (a local URL).
 */
public class LoginoutTest {
	/**
	 * Holds the status and location of the last post, which the assertions read right after each
	 * call.
	 */
	private WebServerSupport web;

	@Before
	public void setUp() throws Exception {
		web = new WebServerSupport();
	}

	@After
	public void tearDown() throws Exception {
		web.stop();
	}

	/**
	 * Builds a new manager with only the given provider and no Control; the last test adds a
	 * Control itself.
	 */
	private void usePrivilege(AuthenticationProvider provider) {
		PrivilegeManager pm = new PrivilegeManager();
		pm.setAuthenticationProvider(provider);
		FRContext.setPrivilegeManager(pm);
	}

	/**
	 * On success the servlet is expected to redirect to fr_from, here /done, which the tests look
	 * for at the end of the location.
	 */
	private void login(String username, String password) throws Exception {
		web.post(new String[]{"op", "auth_login", "fr_from", "/done",
				"form_value", "{\"fr_username\":\"" + username + "\",\"fr_password\":\"" + password + "\"}"});
	}

	/**
	 * The login page sends a logged in user on to fr_from, and shows itself to anyone else.
	 */
	private boolean loggedIn() throws Exception {
		web.post(new String[]{"op", "auth_loginui", "fr_from", "/done"});
		// Any other answer, such as the page itself with status 200, counts as logged out.
		return web.status == 302 && web.location.endsWith("/done");
	}

	@Test
	public void testNoProviderLogsAnyoneInAndOut() throws Exception {
		usePrivilege(new NoAuthenticationProvider());
		assertFalse(loggedIn());
		assertEquals(200, web.status);

		// With no provider a login needs no form_value at all and still goes to fr_from.
		web.post(new String[]{"op", "auth_login", "fr_from", "/done"});
		assertEquals(302, web.status);
		assertTrue(web.location.endsWith("/done"));
		assertTrue(loggedIn());

		web.post(new String[]{"op", "auth_logout"});
		assertEquals(302, web.status);
		assertTrue(web.location.indexOf("op=auth_login") >= 0);
		assertFalse(loggedIn());
	}

	@Test
	public void testDaoProviderChecksTheUserTable() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps this named database and its rows after the close below, so the
		// provider's later queries still find them.
		String url = "jdbc:h2:mem:loginusers;DB_CLOSE_DELAY=-1";
		Connection conn = DriverManager.getConnection(url, "sa", "");
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE users (name VARCHAR(50), pwd VARCHAR(50))");
		// a row without a user name is passed over
		st.execute("INSERT INTO users VALUES (NULL, 'x')");
		st.execute("INSERT INTO users VALUES ('alice', 'secret')");
		st.execute("CREATE TABLE roles (name VARCHAR(50), role VARCHAR(50))");
		st.execute("INSERT INTO roles VALUES ('alice', 'manager')");
		conn.close();
		DatasourceManager dm = new DatasourceManager();
		dm.putConnection("users", new JDBCDatabaseConnection("org.h2.Driver", url, "sa", ""));
		// Both table data sets refer to the connection by the name "users", the name it was put
		// under just above.
		dm.putTableData("userTable", new DBTableData(new NameDatabaseConnection("users"), "SELECT * FROM users"));
		dm.putTableData("roleTable", new DBTableData(new NameDatabaseConnection("users"), "SELECT * FROM roles"));
		FRContext.setDatasourceManager(dm);

		DaoAuthenticationProvider dao = new DaoAuthenticationProvider();
		DaoAuthenticationProvider.UserConfig users = new DaoAuthenticationProvider.UserConfig();
		users.setTableDataName("userTable");
		// The field names are in upper case because H2 reports unquoted column names in upper
		// case.
		users.setUsernameField("NAME");
		users.setPasswordField("PWD");
		DaoAuthenticationProvider.RoleConfig roles = new DaoAuthenticationProvider.RoleConfig();
		roles.setTableDataName("roleTable");
		roles.setUsernameField("NAME");
		roles.setRoleField("ROLE");
		dao.setUserConfig(users);
		dao.setRoleConfig(roles);
		dao.setLoginoutUI(new DefaultLoginoutUI());
		usePrivilege(dao);

		// A wrong password is sent back to the login page rather than on to fr_from.
		login("alice", "wrong");
		assertEquals(302, web.status);
		assertTrue(web.location.indexOf("op=auth_loginui") >= 0);
		assertFalse(loggedIn());

		login("alice", "secret");
		assertEquals(302, web.status);
		assertTrue(web.location.endsWith("/done"));
		assertTrue(loggedIn());

		web.post(new String[]{"op", "auth_logout"});
		assertTrue(web.location.indexOf("op=auth_loginui") >= 0);
		assertFalse(loggedIn());
	}

	@Test
	public void testLdapProviderBindsAsTheUser() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// A null schema turns off schema checking, so the entries below with classes and
		// attributes outside the standard schema are accepted.
		config.setSchema(null);
		// Port 0 lets the system pick a free port, which is read back by getListenPort when the
		// URL is built.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
		ds.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		ds.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		ds.add("dn: uid=bob,ou=people,dc=example,dc=com", "objectClass: user", "uid: bob",
				"userPassword: ldappw", "userPrincipalName: uid=bob,ou=people,dc=example,dc=com",
				"memberOf: CN=managers,ou=groups,dc=example,dc=com");
		ds.startListening();
		try {
			LDAPAuthenticationProvider ldap = new LDAPAuthenticationProvider();
			ldap.setUrl("ldap://127.0.0.1:" + ds.getListenPort());
			ldap.setSearchBase("dc=example,dc=com");
			// Joined, the login name uid=bob and this suffix spell the DN of bob's entry added
			// above.
			ldap.setPrincipalSuffix(",ou=people,dc=example,dc=com");
			ldap.setLoginoutUI(new DefaultLoginoutUI());
			usePrivilege(ldap);

			login("uid=bob", "bad");
			assertTrue(web.location.indexOf("op=auth_loginui") >= 0);
			assertFalse(loggedIn());

			login("uid=bob", "ldappw");
			assertTrue(web.location.endsWith("/done"));
			assertTrue(loggedIn());

			web.post(new String[]{"op", "auth_logout"});
			assertFalse(loggedIn());
		} finally {
			ds.shutDown(true);
		}
	}

	@Test
	public void testHttpProviderAsksTheUrl() throws Exception {
		// Port 0 takes a free port, read back through getAddress; a backlog of 0 leaves it to the
		// system default.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/auth", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				// The loop reads until read returns -1 at the end of the body, appending each
				// chunk of up to 1024 bytes.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				// The whole body is decoded at once, so the checks below can match plain
				// name=value text.
				String form = URLDecoder.decode(new String(body.toByteArray(), "UTF-8"), "UTF-8");
				// The stub answers "manager" only when both carol's name and the password httppw
				// appear in the form. Anything else gets "false", which the test expects the
				// provider to take as a refusal.
				String answer = form.indexOf("fr_username=carol") >= 0 && form.indexOf("fr_password=httppw") >= 0 ? "manager" : "false";
				byte[] bytes = answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		http.start();
		try {
			HttpAuthenticationProvider provider = new HttpAuthenticationProvider();
			provider.setUrl("http://127.0.0.1:" + http.getAddress().getPort() + "/auth");
			provider.setLoginoutUI(new DefaultLoginoutUI());
			usePrivilege(provider);

			login("carol", "nope");
			assertFalse(loggedIn());

			login("carol", "httppw");
			assertTrue(web.location.endsWith("/done"));
			assertTrue(loggedIn());

			web.post(new String[]{"op", "auth_logout"});
			assertFalse(loggedIn());
		} finally {
			// A delay of 0 stops the server without waiting for exchanges still in progress.
			http.stop(0);
		}
	}

	@Test
	public void testEachLoginUISendsToItsPage() throws Exception {
		// This provider accepts anyone. With a Control set, a reportlet request made before
		// logging in is sent to whatever page the current login UI names.
		ReportletAccessTest.NameRoleProvider provider = new ReportletAccessTest.NameRoleProvider();
		usePrivilege(provider);
		FRContext.getPrivilegeManager().setControl(new Control());

		provider.setLoginoutUI(new DefaultLoginoutUI());
		web.post(new String[]{"reportlet", "/report.cpt"});
		assertTrue(web.location.indexOf("op=auth_loginui") >= 0);

		CustomLogioutUI custom = new CustomLogioutUI();
		custom.setLoginPath("/mylogin.cpt");
		provider.setLoginoutUI(custom);
		web.post(new String[]{"reportlet", "/report.cpt"});
		// The custom UI sends the request to its own template, opened in form mode.
		assertTrue(web.location.indexOf("reportlet=/mylogin.cpt&op=form") >= 0);
		web.post(new String[]{"reportlet", "/mylogin.cpt", "op", "form"});
		// The login template itself is not redirected; if it were, showing the login page would
		// redirect forever.
		assertTrue(web.status != 302);

		provider.setLoginoutUI(new NullLoginoutUI());
		web.post(new String[]{"reportlet", "/report.cpt"});
		// The null UI sends the request to auth_login directly; the second check rules out the
		// login page, whose op value also contains "op=auth_login".
		assertTrue(web.location.indexOf("op=auth_login") >= 0 && web.location.indexOf("op=auth_loginui") < 0);
	}
}
