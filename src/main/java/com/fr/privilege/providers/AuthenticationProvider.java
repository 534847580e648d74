/*
 * Contract for verifying users: authenticate decides on an Authentication, and the provider also
 * carries a login/logout UI and can list authorities. It can be read from JSON and saved as XML.
 */
package com.fr.privilege.providers;

import com.fr.base.XMLable;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.web.core.JSONReader;

/**
 * 保存用户验证。
 */
public interface AuthenticationProvider extends JSONReader, XMLable{
	
	/**
	 * PrivilegeManager uses this tag to read and write the provider element.
	 */
	public static final String XML_TAG = "AP";

	/**
	 * 用户验证操作.
	 */
	public boolean authenticate(Authentication authentication) throws Exception;
	
	/**
	 * 取得登陆的UI.
	 */
	public LoginoutUI getLoginoutUI();
	
	/**
	 * 设置登陆的UI.
	 */
	public void setLoginoutUI(LoginoutUI loginoutUI);
	
	/**
	 * 返回权限种类.
	 */
	public Authority[] listAuthorities() throws Exception;
	
}
