/*
 * Base class for authentication providers that keeps the login/logout UI and handles reading and
 * writing it. readJSON chooses the UI class from the JSON and then lets that UI read the same
 * object. Subclasses call the super XML methods first and then handle their own tags.
 */
package com.fr.privilege.providers;

import com.fr.base.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.ui.CustomLogioutUI;
import com.fr.privilege.ui.DefaultLoginoutUI;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * Authentication提供类。
 * 注意,该类为抽象类，所有的AuthenticationProvider类都应该继承这个类.
 */
public abstract class AbstractAuthenticationProvider implements AuthenticationProvider {

	private static final long serialVersionUID = 8764588648703810380L;
	
	private LoginoutUI loginoutUI;
	
	/**
	 * 取得登陆的UI.
	 */
	public LoginoutUI getLoginoutUI() {
		return loginoutUI;
	}
	
	/**
	 * 设置登陆的UI.
	 */
	public void setLoginoutUI(LoginoutUI loginoutUI) {
		this.loginoutUI = loginoutUI;
	}
	
	public Authority[] listAuthorities() throws Exception{
		// By default a provider offers an empty list of authorities.
		return new Authority[]{};
	} 
	

	/* (non-Javadoc)
	 * @see com.fr.privilege.providers.AuthenticationProvider#readJSON(com.fr.base.core.json.JSONObject)
	 */
	public void readJSON(JSONObject jo) throws JSONException {
		// A non-blank "loginpath" selects CustomLogioutUI, otherwise DefaultLoginoutUI. In
		// org.json, getString throws JSONException when the key is missing, so the key is
		// required.
		if(StringUtils.isNotBlank(jo.getString("loginpath"))){
			loginoutUI = new CustomLogioutUI();
		 } else {
			loginoutUI = new DefaultLoginoutUI();
		 }
		// The chosen UI reads its own settings from the same JSON object.
		loginoutUI.readJSON(jo);
	}
	
	
	public void readXML(XMLableReader reader) {
		// Only the LoginoutUI child is handled here; other tags are left for subclasses.
		if (reader.isChildNode() && "LoginoutUI".equals(reader.getTagName())) {
			loginoutUI = (LoginoutUI)ReportXMLUtils.readXMLable(reader);
		}
	}
	
	
	public void writeXML(XMLPrintWriter writer) {
		if(loginoutUI != null){
			ReportXMLUtils.writeXMLable(writer, loginoutUI, "LoginoutUI");
		}
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// Returns what super.clone yields; loginoutUI is not copied separately, so the clone
		// shares it.
		return (AbstractAuthenticationProvider)super.clone();
	}
	
}
