/*
 * Builds the URL of a configurable login page and redirects the browser to it, recording in the
 * session where the user came from and any error message. A configured path ending in ".cpt"
 * becomes a servlet URL that opens that template as a form, and any other path is used as given.
 * The path is persisted as a LoginPath XML child or read from the "loginpath" JSON key, after the
 * parent class handles its own setting.
 */
package com.fr.privilege.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.core.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CustomLogioutUI extends LoginoutUI {
	/**
	 * Defaults to empty, which writeXML skips; with an empty path createURL returns only the "?_="
	 * timestamp query.
	 */
	private String loginPath = "";  //FR_LOGINUI、/FR_LOGINUI.html之类.
	
	public CustomLogioutUI() {
		
	}
	
    public String getLoginPath(){
        return loginPath;
    }
	
	public void setLoginPath(String loginPath){
		this.loginPath = loginPath;
	}
	
	public void redirect2LoginUI(HttpServletRequest req, HttpServletResponse res, String error) throws Exception{
        res.sendRedirect(createURL(req, res, error));
	}
	
	public String createURL(HttpServletRequest req, HttpServletResponse res, String error) throws Exception{
		HttpSession session = req.getSession(true);
		Map paramMap = WebUtils.createTemplateMap(req);
		paramMap.put("reportlet", loginPath);
		String loginui = null;
		if(loginPath.endsWith(".cpt")){
		    // For example, "login.cpt" renders to the servlet URL followed by
		    // "?reportlet=login.cpt&op=form", with servletURL taken from the request's template
		    // map.
		    loginui = TemplateUtils.render("${servletURL}?reportlet=${reportlet}&op=form", paramMap);
		} else {
		    loginui = loginPath;
		}
		
        String reportlet = WebUtils.getHTTPRequestParameter(req, "reportlet");
        String op = WebUtils.getHTTPRequestParameter(req, "op");
        // The original URL is kept as the return target only when the request is neither for the
        // login template itself nor a login or logout operation; otherwise any earlier target in
        // the session is left as it is.
        if(!ComparatorUtils.equals(reportlet, loginPath) && !ComparatorUtils.equals(op, "auth_logout") && !ComparatorUtils.equals(op, "auth_login")) {
            session.setAttribute("fr_from", WebUtils.getOriginalURL(req));
		}
		if(StringUtils.isNotEmpty(error)){
			session.setAttribute("fr_error", error);
		}
		
		// The timestamp parameter makes each URL distinct so caches do not serve an old page. It
		// is joined with "?" or "&", depending on whether the path already carries a query string.
		return loginui + (loginui.indexOf('?') < 0 ? "?" : "&") + "_=" + System.currentTimeMillis();
	}
	
	/**
	 * 读取XML
	 */
	public void readXML(XMLableReader reader) {
	 super.readXML(reader);
		if (reader.isChildNode()) {
			// super.readXML has already handled a LoginoutAttr child, so this branch only picks up
			// LoginPath.
			if (reader.getTagName().equals("LoginPath")) {
				loginPath = reader.getAttr("path");
			}
		}
	}
	
	/**
	 * 输出相应属性的XML
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if(StringUtils.isNotEmpty(loginPath)){
			writer.startTAG("LoginPath").attr("path", loginPath);
			writer.end();
		}                                
	}

	public void readJSON(JSONObject jo) throws JSONException {
		super.readJSON(jo);

        // org.json's getString throws JSONException when the key is absent, so a JSON object
        // without "loginpath" fails after the parent's fields are read.
        setLoginPath(jo.getString("loginpath"));
	}

	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
