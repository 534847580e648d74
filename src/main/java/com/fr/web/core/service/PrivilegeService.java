/*
 * Serves the three privilege operations. process() routes on the exact op name: the page renders
 * privilege.html from the current provider's type, the usePrivilege flag and its settings as JSON;
 * the authorities call writes the provider's authority names as a JSON array; the save call builds
 * a new provider from posted JSON, installs it in the shared PrivilegeManager and writes that
 * manager as a resource. getProviderType and createProvider translate between provider classes and
 * the four type names.
 */
package com.fr.web.core.service;

import java.io.PrintWriter;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.HttpAuthenticationProvider;
import com.fr.privilege.providers.NoAuthenticationProvider;
import com.fr.privilege.providers.dao.DaoAuthenticationProvider;
import com.fr.privilege.providers.ldap.LDAPAuthenticationProvider;
import com.fr.privilege.ui.CustomLogioutUI;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.PlatformConstants;

/**
 * The privilege module of the platform (op=fr_privilege...): its page, the authorities that the
 * authentication provider knows, and saving the provider that the page chose into privilege.xml.
 */
public class PrivilegeService extends NoSessionIDService {

	public static final String TYPE_NONE = "none";
	public static final String TYPE_DAO = "dao";
	public static final String TYPE_LDAP = "ldap";
	public static final String TYPE_HTTP = "http";

	/**
	 * A single shared instance; the constructor is private, so getInstance() is the only way to
	 * reach it.
	 */
	private static PrivilegeService PRIVILEGE_SERVICE = new PrivilegeService();

	private PrivilegeService() {
	}

	public static PrivilegeService getInstance() {
		return PRIVILEGE_SERVICE;
	}

	public boolean accept(String op) {
		// Any op with this prefix is claimed, but process() answers only the three exact names
		// below, so an op such as fr_privilege_x is accepted and gets nothing written.
		return op.startsWith("fr_privilege");
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
		if ("fr_privilege".equals(op)) {
			createPrivilegePage(req, res);
		} else if ("fr_privilege_authorities".equals(op)) {
			listAuthorities(res);
		} else if ("fr_privilege_save".equals(op)) {
			saveAuthenticationProvider(req, res);
		}
	}

	/**
	 * The type name of the provider: none, dao, ldap or http.
	 */
	public static String getProviderType(AuthenticationProvider ap) {
		if (ap instanceof DaoAuthenticationProvider) {
			return TYPE_DAO;
		} else if (ap instanceof LDAPAuthenticationProvider) {
			return TYPE_LDAP;
		} else if (ap instanceof HttpAuthenticationProvider) {
			return TYPE_HTTP;
		}
		// A NoAuthenticationProvider, a null provider and any other class all fall through to
		// none.
		return TYPE_NONE;
	}

	/**
	 * A new provider of the type name; an unknown name gives no provider.
	 */
	public static AuthenticationProvider createProvider(String type) {
		// Matching ignores case, so "DAO" also gives a DaoAuthenticationProvider.
		if (TYPE_NONE.equalsIgnoreCase(type)) {
			return new NoAuthenticationProvider();
		} else if (TYPE_DAO.equalsIgnoreCase(type)) {
			return new DaoAuthenticationProvider();
		} else if (TYPE_LDAP.equalsIgnoreCase(type)) {
			return new LDAPAuthenticationProvider();
		} else if (TYPE_HTTP.equalsIgnoreCase(type)) {
			return new HttpAuthenticationProvider();
		}
		return null;
	}

	private static void createPrivilegePage(HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrivilegeManager pm = FRContext.getPrivilegeManager();
		Map map = WebUtils.createTemplateMap(req);
		// The type name lets the page select the provider; the settings go in as a JSON string for
		// the template to embed.
		map.put("authenticationType", getProviderType(pm.getAuthenticationProvider()));
		map.put("usePrivilege", String.valueOf(pm.usePrivilege()));
		map.put("settings", createSettings(pm.getAuthenticationProvider()).toString());
		TemplateUtils.dealWithTemplate("/com/fr/web/platform/html/privilege.html", res, map);
	}

	/**
	 * The settings of the provider under the names that fr_privilege_save reads.
	 */
	private static JSONObject createSettings(AuthenticationProvider ap) throws Exception {
		JSONObject jo = new JSONObject();
		// With a null provider no key is written and the result is {}; a provider without a UI
		// skips only the autoredirect key.
		LoginoutUI ui = ap == null ? null : ap.getLoginoutUI();
		if (ui != null) {
			jo.put("autoredirect", ui.getAutoRedirect());
		}
		if (ui instanceof CustomLogioutUI) {
			jo.put("loginpath", ((CustomLogioutUI) ui).getLoginPath());
		}
		if (ap instanceof DaoAuthenticationProvider) {
			DaoAuthenticationProvider.UserConfig user = ((DaoAuthenticationProvider) ap).getUserConfig();
			DaoAuthenticationProvider.RoleConfig role = ((DaoAuthenticationProvider) ap).getRoleConfig();
			if (user != null) {
				// User table keys carry the up_ prefix and role table keys the ur_ prefix, so both
				// configurations fit in one flat object; a missing configuration leaves its three
				// keys out.
				jo.put("up_tabledata", user.getTableDataName()).put("up_user", user.getUsernameField()).put("up_password", user.getPasswordField());
			}
			if (role != null) {
				jo.put("ur_tabledata", role.getTableDataName()).put("ur_user", role.getUsernameField()).put("ur_role", role.getRoleField());
			}
		} else if (ap instanceof LDAPAuthenticationProvider) {
			LDAPAuthenticationProvider ldap = (LDAPAuthenticationProvider) ap;
			jo.put("url", ldap.getUrl()).put("searchBase", ldap.getSearchBase()).put("suffix", ldap.getPrincipalSuffix())
					.put("sysUser", ldap.getSystemUsername()).put("sysPassword", ldap.getSystemPassword())
					.put("authen", ldap.getAuthentication()).put("context", ldap.getContextFactory()).put("referral", ldap.getReferral());
		} else if (ap instanceof HttpAuthenticationProvider) {
			// LDAP and HTTP providers both use the key url; only one branch runs, so the two never
			// clash.
			jo.put("url", ((HttpAuthenticationProvider) ap).getUrl());
		}
		return jo;
	}

	private static void listAuthorities(HttpServletResponse res) throws Exception {
		JSONArray ja = new JSONArray();
		AuthenticationProvider ap = FRContext.getPrivilegeManager().getAuthenticationProvider();
		// No provider, or a provider that returns null, gives the empty array [].
		Authority[] authorities = ap == null ? new Authority[0] : ap.listAuthorities();
		for (int i = 0; authorities != null && i < authorities.length; i++) {
			ja.put(authorities[i].getName());
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(ja.toString());
		writer.flush();
		writer.close();
	}

	/**
	 * __parameters__ holds the provider as JSON: its "type" and the settings that the provider
	 * reads. The provider replaces the current one and privilege.xml is written.
	 */
	private static void saveAuthenticationProvider(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String answer = PlatformConstants.Success.DATA_SAVE_INFO;
		try {
			JSONObject jo = new JSONObject(WebUtils.getHTTPRequestParameter(req, "__parameters__"));
			// A missing type defaults to none, which installs a NoAuthenticationProvider.
			AuthenticationProvider ap = createProvider(jo.optString("type", TYPE_NONE));
			if (ap == null) {
				throw new IllegalArgumentException("Unknown authentication type: " + jo.optString("type"));
			}
			// The no-authentication provider takes no settings, so readJSON is only called for
			// dao, ldap and http.
			if (!(ap instanceof NoAuthenticationProvider)) {
				ap.readJSON(jo);
			}
			PrivilegeManager pm = FRContext.getPrivilegeManager();
			// The manager's provider is set before writeResource runs, so if writing fails the new
			// provider is already in use while the answer reports failure.
			pm.setAuthenticationProvider(ap);
			FRContext.getCurrentEnv().writeResource(pm);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			answer = PlatformConstants.Failure.DATA_SAVE_INFO;
		}
		// The answer is the bare message text, not JSON.
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(answer);
		writer.flush();
		writer.close();
	}
}
