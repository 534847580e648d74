/*
 * Verifies a user by posting the user name and password to a configured URL and reading the reply.
 * A reply that is empty or "false" means failure; any other reply marks the authentication as
 * authenticated and is split on commas into its authorities. The URL is kept in JSON and XML next
 * to the inherited login UI.
 */
package com.fr.privilege.providers;

import com.fr.base.Inter;
import com.fr.base.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;
import com.fr.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 通过Http验证用户。
 */
public class HttpAuthenticationProvider extends AbstractAuthenticationProvider{

	private String url;
	
	/**
	 * 返回url。
	 */
	public String getUrl(){
		return url;
	} 
	
	/**
	 * 设置url.
	 */
	public void setUrl(String url){
		this.url = url;
	} 
	
	/**
	 * 验证Authentication值.
	 */
	public boolean authenticate(Authentication au) throws Exception{
		// A missing URL throws before any request is sent.
		if(url == null){
			throw new Exception(Inter.getLocText("Privilege-The_Url_Can_Not_Be_Null"));
		} 
		HttpClient client = new HttpClient();
		PostMethod method = new PostMethod(url);
		
		String userName = au.getPrincipal().toString();
		String password = au.getCredentials().toString();
		// The credentials are sent as the form fields fr_username and fr_password.
		method.addParameter(new NameValuePair("fr_username", userName));
		method.addParameter(new NameValuePair("fr_password", password));
		int state = client.executeMethod(method);
		// A status other than 200 throws with the status line, so the caller sees an error and not
		// a plain false.
		if(state != HttpStatus.SC_OK){
			throw new Exception("Method failed: " + method.getStatusLine());
		}
		try{

			InputStream input = method.getResponseBodyAsStream();
			// A response with no body counts as a failed login.
			if(input == null) {
				return false;
			}
			
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			Utils.copyBinaryTo(input, output);
			byte[] bs = output.toByteArray();
	
			String str = new String(bs, "UTF-8");
			// Trimmed blank or "false" in any case means failure. Any other text succeeds:
			// "admin,viewer" gives two authorities, "admin" and "viewer", and "true" gives one
			// authority, "true". The untrimmed text is what gets split, so spaces around commas
			// stay in the names.
			if(str.trim().length() == 0 || "false".equalsIgnoreCase(str.trim())){
				return false;
			} else{
				au.setAuthenticated(true);
				String[] s = str.split(",");
				Authority[] as = new Authority[s.length];
				for(int i = 0; i < s.length; i++){
					as[i] = new Authority(s[i]);
				} 
				au.setAuthorities(as);
				return true;
			} 
		} finally{
			// The connection is released whether the block returns or throws.
			method.releaseConnection();
		}
		 
	} 
	
	/**
	 * 从json读数据.
	 */
    public void readJSON(JSONObject jo) throws JSONException{
    	// super reads loginpath and the UI first; the URL is set only when the key is present,
    	// otherwise the old value stays.
    	super.readJSON(jo);
    	
        if(jo.has("url")){
            setUrl(jo.getString("url"));
        } 
    } 
    
	/**
	 * 读取xml.
	 */
    @Override
    public void readXML(XMLableReader reader){
    	super.readXML(reader);
    	
        // Each call sees one child node, so the inherited LoginoutUI tag and this URL tag are
        // handled on separate calls.
        if(reader.isChildNode() && "URL".equals(reader.getTagName())){
            url = reader.getElementValue();
        } 
    } 
	
	/**
	 * 写xml.
	 */
    @Override
    public void writeXML(XMLPrintWriter writer){
    	super.writeXML(writer);
    	
        // A blank or null URL writes no element.
        if(StringUtils.isNotBlank(url)){
            writer.startTAG("URL").textNode(url).end();
        } 
    } 
}
