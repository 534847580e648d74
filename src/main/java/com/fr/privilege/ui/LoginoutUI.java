/*
 * Base for the login-page strategies: subclasses build the login URL and send the redirect, while
 * this class holds the shared autoRedirect setting and its persistence. The setting is written as
 * a LoginoutAttr XML child only when it is non-empty, and is read back from that child or from the
 * "autoredirect" JSON key. A subclass that adds its own fields calls these versions first and then
 * handles its own tag or key.
 */
package com.fr.privilege.ui;

import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.core.JSONReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class LoginoutUI implements XMLable, JSONReader{
    
	public static final String XML_TAG = "LoginoutUI";
    
	protected String autoRedirect;
	
	public LoginoutUI() {
		
	}
	
    /**
     * Each subclass shown here implements this by sending a redirect to the result of createURL.
     */
    public abstract void redirect2LoginUI(HttpServletRequest req, HttpServletResponse res, String error) throws Exception;
    /**
     * 提供跳转登入的url
     */
    public abstract String createURL(HttpServletRequest req, HttpServletResponse res, String error) throws Exception;
    
    public String getAutoRedirect(){
        return autoRedirect;
    }
    
    public void setAutoRedirect(String autoRedirect){
        this.autoRedirect = autoRedirect;
    }
    
	/**
	 * 读取XML
	 */
	public void readXML(XMLableReader reader) {
		// Child nodes with other tag names are ignored here, leaving them for subclasses to read.
		if (reader.isChildNode()) {
			if (reader.getTagName().equals("LoginoutAttr")) {
				autoRedirect = reader.getAttr("autoredirect");
			} 
		}
	}
	
	/**
	 * 输出相应属性的XML
	 */
	public void writeXML(XMLPrintWriter writer) {
		if(StringUtils.isNotEmpty(autoRedirect)){
			writer.startTAG("LoginoutAttr").attr("autoredirect", autoRedirect);
			writer.end();
		}                                
	}

	public void readJSON(JSONObject jo) throws JSONException {
        // getString throws JSONException when "autoredirect" is missing, so the key is required.
        setAutoRedirect(jo.getString("autoredirect"));
	}
	
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
