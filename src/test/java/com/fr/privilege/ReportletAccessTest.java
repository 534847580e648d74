/*
 * Checks reportlet access with privilege on. setUp copies hello.cpt to secret.cpt in the served
 * reportlet folder. It then installs a Control whose manager authority may view /hello.cpt and
 * write anything under /forms. NameRoleProvider logs in any user with an authority of the same
 * name, so logging in as manager picks up that allocation. One test goes through the servlet and
 * compares the pages it returns. The other asks Control.access directly with each check type.
 */
package com.fr.privilege;

import com.fr.base.FRContext;
import com.fr.privilege.allocation.Allocation;
import com.fr.privilege.allocation.FileFrag;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.authority.AuthorityAllocation;
import com.fr.privilege.authority.Control;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.ui.DefaultLoginoutUI;
import com.fr.web.WebServerSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * With privilege on, the authority control refuses a reportlet that the user's authority is not
 * allocated and shows one it is.
 */
public class ReportletAccessTest {
	private WebServerSupport web;

	/**
	 * Grants each user the authority of the user's own name.
	 */
	public static class NameRoleProvider extends AbstractAuthenticationProvider {
		/**
		 * The password is never looked at. The principal's string form becomes the only authority,
		 * so a user named manager gets the authority manager.
		 */
		public boolean authenticate(Authentication au) throws Exception {
			au.setAuthenticated(true);
			au.setAuthorities(new Authority[]{new Authority(au.getPrincipal().toString())});
			return true;
		}
	}

	@Before
	public void setUp() throws Exception {
		web = new WebServerSupport();
		// secret.cpt is a byte copy of hello.cpt, so any difference between the two responses
		// comes from the access check and not from the template.
		Files.copy(new File(web.reportlets(), "hello.cpt").toPath(), new File(web.reportlets(), "secret.cpt").toPath());

		Allocation allocation = new Allocation();
		allocation.addView(new FileFrag("/hello.cpt"));
		allocation.addWrite(new FileFrag("/forms"));
		Control control = new Control();
		// The allocation is bound to the authority name "manager", matching the user name used at
		// login.
		control.addAuthorityAllocation(new AuthorityAllocation("manager", allocation));
		PrivilegeManager pm = new PrivilegeManager();
		NameRoleProvider provider = new NameRoleProvider();
		provider.setLoginoutUI(new DefaultLoginoutUI());
		pm.setAuthenticationProvider(provider);
		pm.setControl(control);
		FRContext.setPrivilegeManager(pm);
	}

	@After
	public void tearDown() throws Exception {
		web.stop();
	}

	@Test
	public void testAllocatedReportletShowsAndOtherIsRefused() throws Exception {
		// Any password works with NameRoleProvider; only the user name matters.
		web.post(new String[]{"op", "auth_login", "fr_from", "/done",
				"form_value", "{\"fr_username\":\"manager\",\"fr_password\":\"x\"}"});
		assertTrue(web.location.endsWith("/done"));

		String allowed = web.post(new String[]{"reportlet", "/hello.cpt"});
		assertEquals(200, web.status);
		assertTrue(allowed.indexOf("No_Privilege") < 0);

		String refused = web.post(new String[]{"reportlet", "/secret.cpt"});
		// Either a No_Privilege page or an error status counts as a refusal.
		assertTrue(refused.indexOf("No_Privilege") >= 0 || web.status >= 400);
		// This also catches a refusal that came back as the same page as the allowed report.
		assertFalse(allowed.equals(refused));
		// a form template (.fwb) and an upper case suffix are checked like .cpt
		String[] others = {"secret.fwb", "SECRET.CPT"};
		for (int i = 0; i < others.length; i++) {
			Files.copy(new File(web.reportlets(), "hello.cpt").toPath(), new File(web.reportlets(), others[i]).toPath());
			refused = web.post(new String[]{"reportlet", "/" + others[i]});
			assertTrue(others[i] + ": " + refused, refused.indexOf("No_Privilege") >= 0 || web.status >= 400);
		}
	}

	@Test
	public void testFolderGrantCoversItsReportsOfThatCheckTypeOnly() {
		Control control = FRContext.getPrivilegeManager().getControl();
		// The authentication is built by hand without logging in, with its authority and
		// authenticated flag set directly.
		UsernamePasswordAuthentication manager = new UsernamePasswordAuthentication("m", "p");
		manager.setAuthorities(new Authority[]{new Authority("manager")});
		manager.setAuthenticated(true);

		// The write grant on /forms covers a report two folders down, but only for CHECK_WRITE,
		// not CHECK_VIEW.
		assertTrue(control.access(manager, "/forms/a/order.cpt", Control.CHECK_WRITE));
		assertFalse(control.access(manager, "/forms/a/order.cpt", Control.CHECK_VIEW));
		// /formsX shares the text prefix /forms but is not inside that folder, so it is refused.
		assertFalse(control.access(manager, "/formsX/order.cpt", Control.CHECK_WRITE));
		assertTrue(control.access(manager, "/hello.cpt", Control.CHECK_VIEW));
		// The view grant on /hello.cpt does not extend to CHECK_FORM.
		assertFalse(control.access(manager, "/hello.cpt", Control.CHECK_FORM));
	}
}
