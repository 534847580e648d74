/*
 * Authenticates a user by binding to an LDAP server through JNDI with the user's own name and
 * password, then reads the user's roles through LDAPUtils. authenticate builds the context with
 * getLdapContext, and any failure while building it is reported as an invalid user or password.
 * Connection settings such as URL, search base, principal suffix, mechanism, context factory and
 * referral mode are kept in fields with defaults and are loaded from JSON or from an LUSAttr XML
 * element. usePool and roleAttribute are neither read nor written by the XML or JSON methods, so
 * they keep their defaults unless a setter is called.
 */
package com.fr.privilege.providers.ldap;

import com.fr.base.Inter;
import com.fr.base.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.providers.AbstractAuthenticationProvider;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * LDAP认证提供器
 * 
 */
public class LDAPAuthenticationProvider extends AbstractAuthenticationProvider {

	private static final long serialVersionUID = 9074755359875747439L;

	/**
	 * JNDI environment key that the JDK's LDAP provider reads to turn on connection pooling.
	 */
	private static final String SUN_CONNECTION_POOLING_PROPERTY = "com.sun.jndi.ldap.connect.pool";
	/**
	 * Class name of the JDK's built-in LDAP context factory, used as the default for
	 * contextFactory.
	 */
	private static final String SUN_DEFAULT_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

	/**
	 * Values passed as Context.SECURITY_AUTHENTICATION when the context is built.
	 */
	public static final String AUTH_SIMPLE = "simple";
	public static final String AUTH_NONE = "none";
	public static final String AUTH_STRONG = "strong";

	/**
	 * Values passed as Context.REFERRAL, the standard JNDI referral modes.
	 */
	public static final String REFERRAL_FOLLOW = "follow";
	public static final String REFERRAL_IGNORE = "ignore";
	public static final String REFERRAL_THROW = "throw";

	private String url = "ldap://ip:389";
	private String searchBase = "";
	// 登录时附加在用户名后面的后缀
	private String principalSuffix = "";
	private String systemUsername = null;
	private String systemPassword = null;
	private String authentication = AUTH_SIMPLE;
	private String contextFactory = SUN_DEFAULT_CONTEXT_FACTORY;
	private String referral = REFERRAL_FOLLOW;
	private boolean usePool = true;
	/**
	 * LDAPUtils also falls back to memberOf when this is blank.
	 */
	private String roleAttribute = "memberOf";

	/**
	 * 根据身份信息进行认证
	 * 
	 * 
	 */
	public boolean authenticate(Authentication authentication) throws Exception {
		if (authentication == null) {
			throw new Exception(Inter.getLocText("Privilege-The_Authentication_Can_Not_Be_Null") + ".");
		}

		if (authentication.isAuthenticated()) {
			return true;
		}

		String username = authentication.getPrincipal().toString();
		String password = authentication.getCredentials().toString();

		// Blank values are rejected here because getLdapContext leaves a blank principal or
		// credential out of the environment entirely.
		if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
			throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password") + ".");
		}

		LdapContext ctx = null;

		// Any exception, including the IllegalStateException for a blank url, becomes the same
		// invalid-login message, and the original exception is not passed on.
		try {
			ctx = getLdapContext(username, password);
		} catch (Exception e) {
			throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password") + ".");
		}

		// Roles are looked up with the user's own bound context. A failed search yields null
		// authorities, but the login still succeeds.
		Authority[] authorities = LDAPUtils.retrievalAuthority(username, this, ctx);

		ctx.close();

		authentication.setAuthenticated(true);

		authentication.setAuthorities(authorities);

		return true;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPrincipalSuffix() {
		return principalSuffix;
	}

	public void setPrincipalSuffix(String principalSuffix) {
		this.principalSuffix = principalSuffix;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getContextFactory() {
		return contextFactory;
	}

	public void setContextFactory(String contextFactory) {
		this.contextFactory = contextFactory;
	}

	public String getSearchBase() {
		return searchBase;
	}

	public void setSearchBase(String searchBase) {
		this.searchBase = searchBase;
	}

	public String getReferral() {
		return referral;
	}

	public void setReferral(String referral) {
		this.referral = referral;
	}

	public String getSystemUsername() {
		return systemUsername;
	}

	public void setSystemUsername(String systemUsername) {
		this.systemUsername = systemUsername;
	}

	public String getSystemPassword() {
		return systemPassword;
	}

	public void setSystemPassword(String systemPassword) {
		this.systemPassword = systemPassword;
	}

	public boolean isUsePool() {
		return usePool;
	}

	public void setUsePool(boolean usePool) {
		this.usePool = usePool;
	}

	public String getRoleAttribute() {
		return roleAttribute;
	}

	public void setRoleAttribute(String roleAttribute) {
		this.roleAttribute = roleAttribute;
	}

	/**
	 * Builds the JNDI environment from the fields, using the given name and password as the bind
	 * identity.
	 */
	private LdapContext getLdapContext(String username, String password) throws NamingException {
		if (StringUtils.isBlank(url)) {
			throw new IllegalStateException(Inter.getLocText("Privilege-The_Url_Must_Be_Specified") + ".");
		}

		Properties env = new Properties();
		env.put(Context.INITIAL_CONTEXT_FACTORY, this.contextFactory);
		env.put(Context.PROVIDER_URL, url);

		// Pooling is requested only when the binding name equals systemUsername, so ordinary user
		// binds are not pooled. The comparison uses the name before the suffix is added.
		if (usePool) {
			if (!StringUtils.isBlank(username) && username.equals(systemUsername)) {
				env.put(SUN_CONNECTION_POOLING_PROPERTY, "true");
			}
		}

		// 如果配了principalSuffix, 附在用户名后面
		if (!StringUtils.isBlank(username) && !StringUtils.isBlank(principalSuffix)) {
			username += principalSuffix;
		}

		if (!StringUtils.isBlank(username)) {
			env.put(Context.SECURITY_PRINCIPAL, username);
		}

		if (!StringUtils.isBlank(password)) {
			env.put(Context.SECURITY_CREDENTIALS, password);
		}

		env.put(Context.SECURITY_AUTHENTICATION, this.authentication);
		env.put(Context.REFERRAL, this.referral);

		// For simple authentication, InitialLdapContext binds while it is being built, so a wrong
		// password raises NamingException here.
		return new InitialLdapContext(env, null);
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String child = reader.getTagName();
			// Only attributes present on LUSAttr overwrite fields; absent ones keep their defaults
			// or earlier values.
			if (child.equals("LUSAttr")) {
				String value;
				if ((value = reader.getAttr("url")) != null) {
					url = value;
				}
				if ((value = reader.getAttr("searchBase")) != null) {
					searchBase = value;
				}
				if ((value = reader.getAttr("principalSuffix")) != null) {
					principalSuffix = value;
				}
				if ((value = reader.getAttr("systemUsername")) != null) {
					systemUsername = value;
				}
				if ((value = reader.getAttr("systemPassword")) != null) {
					systemPassword = value;
				}
				if ((value = reader.getAttr("authentication")) != null) {
					authentication = value;
				}
				if ((value = reader.getAttr("contextFactory")) != null) {
					contextFactory = value;
				}
				if ((value = reader.getAttr("referral")) != null) {
					referral = value;
				}
			}
		}
	}

	/**
	 * 写xml 写入LUSAttr标签
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("LUSAttr");
		// Blank fields are not written, so on reading back such a field takes its default value
		// instead of staying blank.
		if (StringUtils.isNotBlank(url)) {
			writer.attr("url", url);
		}
		if (StringUtils.isNotBlank(searchBase)) {
			writer.attr("searchBase", searchBase);
		}
		if (StringUtils.isNotBlank(principalSuffix)) {
			writer.attr("principalSuffix", principalSuffix);
		}
		if (StringUtils.isNotBlank(systemUsername)) {
			writer.attr("systemUsername", systemUsername);
		}
		if (StringUtils.isNotBlank(systemPassword)) {
			writer.attr("systemPassword", systemPassword);
		}
		if (StringUtils.isNotBlank(authentication)) {
			writer.attr("authentication", authentication);
		}
		if (StringUtils.isNotBlank(contextFactory)) {
			writer.attr("contextFactory", contextFactory);
		}
		if (StringUtils.isNotBlank(referral)) {
			writer.attr("referral", referral);
		}

		writer.end();
	}

	public void readJSON(JSONObject jo) throws JSONException {
		super.readJSON(jo);

		// All eight keys are required, because org.json getString throws JSONException for an
		// absent key. The key names differ from the XML attribute names, for example suffix and
		// sysUser.
		url = jo.getString("url");
		searchBase = jo.getString("searchBase");
		principalSuffix = jo.getString("suffix");
		systemUsername = jo.getString("sysUser");
		systemPassword = jo.getString("sysPassword");
		authentication = jo.getString("authen");
		contextFactory = jo.getString("context");
		referral = jo.getString("referral");

	}

}
