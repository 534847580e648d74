/*
 * Redirects to the built-in login page, which the servlet serves through op=auth_loginui, and
 * stores in the session the URL to return to and any non-empty error message.
 */
package com.fr.privilege.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DefaultLoginoutUI extends LoginoutUI {
	
	public DefaultLoginoutUI() {
		
	}
	
    public void redirect2LoginUI(HttpServletRequest req, HttpServletResponse res, String error) throws Exception{
        res.sendRedirect(createURL(req, res, error));
    }

	public String createURL(HttpServletRequest req, HttpServletResponse res, String error) throws Exception{
		String loginui = TemplateUtils.render("${servletURL}?op=auth_loginui", WebUtils.createTemplateMap(req));
		String op = WebUtils.getHTTPRequestParameter(req, "op");
		HttpSession session = req.getSession(true);
		// Any op starting with "auth_" is treated as an authentication action and is not saved as
		// the return target; a request with no op is saved.
		if(op == null || !op.startsWith("auth_")){
			session.setAttribute("fr_from", WebUtils.getOriginalURL(req));
		}
		if(StringUtils.isNotEmpty(error)){
			session.setAttribute("fr_error", error);
		}
		
		// The rendered URL always already has a query string, so the timestamp is joined with "&".
		return loginui + "&_=" + System.currentTimeMillis();
	}
	
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
