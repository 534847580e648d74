/*
 * Sends the user straight to the servlet's op=auth_login action instead of a login page, storing
 * any non-empty error and the original URL in the session.
 */
package com.fr.privilege.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class NullLoginoutUI extends LoginoutUI {
	
	public NullLoginoutUI() {
		
	}
	
	public String createURL(HttpServletRequest req, HttpServletResponse res, String error) throws Exception{
		HttpSession session = req.getSession(true);
		if(StringUtils.isNotEmpty(error)){
			session.setAttribute("fr_error", error);
		}
		// Unlike the other login UIs, the return target is always overwritten, even for
		// authentication requests.
		session.setAttribute("fr_from", WebUtils.getOriginalURL(req));
		
		// No timestamp parameter is added to this URL.
		return TemplateUtils.render("${servletURL}?op=auth_login", WebUtils.createTemplateMap(req));
	}

	public void redirect2LoginUI(HttpServletRequest req, HttpServletResponse res, String error) throws Exception{
		res.sendRedirect(createURL(req, res, error));
	}
}
