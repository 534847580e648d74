/*
 * Decides, for each servlet request, whether it may go on. Login and logout ops are handed to
 * LoginOutService, then platform ops and reportlet templates are checked against the privilege
 * manager's controls. dealWithRequest is the entry point: it runs dealWithSecurity, which calls
 * dealWithControl only for unauthenticated requests, and then calls dealWithControl itself for
 * authenticated ones. A failure in the security stage sends the user to the provider's login UI. A
 * failure in the authenticated control stage renders an info page with the user name and a logout
 * link. The access checks refuse a request by throwing, not by returning a value.
 */
package com.fr.privilege.filter.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.ui.CustomLogioutUI;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.LoginOutService;
import com.fr.web.core.service.PlatformService;
import com.fr.web.platform.exception.RedirectException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** 
 * 安全平台解决类
 */
public class FRSecurityDispatcher {
	
	/**
	 * Holds only static methods and is never instantiated.
	 */
	private FRSecurityDispatcher(){
		
	}

	
	public static void dealWithRequest(HttpServletRequest request, HttpServletResponse response) throws Exception{
		try{
			dealWithSecurity(request, response);
		} catch(RedirectException e) {
			throw new RedirectException();
		} catch(Exception ex){
			// Any other failure, such as the exception dealWithControl throws for an
			// unauthenticated fs request, goes to the login UI with its message. With no provider
			// or no UI the method just returns without handling the request further.
			AuthenticationProvider ap = FRContext.getPrivilegeManager().getAuthenticationProvider();
			if(ap == null) {
				return;
			}
			LoginoutUI plui = ap.getLoginoutUI();
			if(plui != null) {
				plui.redirect2LoginUI(request, response, ex.getMessage());
			}
			return; 
		}

		//处理无权限问题
		Authentication au = AuthenticationFactory.extractAuthentication(request);
		// Unauthenticated requests already went through dealWithControl inside dealWithSecurity,
		// so this branch covers authenticated users, whose refusals become an info page instead of
		// a login redirect.
		if(au != null && au.isAuthenticated()){
			try{
				dealWithControl(request, response);
			} catch(Exception ex){
				Map map = WebUtils.createTemplateMap(request);
	    		
	    		// The ${servletURL} placeholder is filled by TemplateUtils.render from the
	    		// request's template map, giving a link to op=auth_logout.
	    		String sb = "&nbsp;&nbsp;" + "<a href=\"${servletURL}?op=auth_logout\">";
	    		sb += Inter.getLocText("Logout") + "</a>";
	    		sb = TemplateUtils.render(sb, map);
		    	String userName = au.getPrincipal() == null ? "" : au.getPrincipal().toString();
		    	map.put("fr_info", userName + "Privilege-No_Privilege" + sb);
				TemplateUtils.dealWithTemplate("/com/fr/web/platform/html/info.html", response, map);
			}
		}
		
	}
	
	public static void dealWithSecurity(HttpServletRequest request, HttpServletResponse response) throws Exception{
		//判断如果是登陆或登出action参数，则此处直接交给LoginOutService处理
		String op = WebUtils.getHTTPRequestParameter(request, "op");
		// Nothing returns after process, so a login or logout request still falls through to the
		// authentication check below.
		if (op != null && LoginOutService.getInstance().accept(op)) {
			LoginOutService.getInstance().process(request, response, op);
		}
		
		//判断是否已登录
		Authentication au = AuthenticationFactory.extractAuthentication(request);
		if (au == null || !au.isAuthenticated()) {
			dealWithControl(request, response);
		} 
	}

	public static void dealWithControl(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String op = WebUtils.getHTTPRequestParameter(request, "op");
		// getSession(true) creates a session when none exists, because each branch below stores
		// fr_from in it.
		HttpSession session = request.getSession(true);
		
		if(op != null && PlatformService.getInstance().accept(op)){
			// fr_from is saved before the check, so the original URL is kept even when the check
			// throws.
			session.setAttribute("fr_from", WebUtils.getOriginalURL(request));
			PlatformAccessDealWith.dealWithRequest(op, request, response);
			return;
		} else if("fs".equalsIgnoreCase(op)) {
			session.setAttribute("fr_from", WebUtils.getOriginalURL(request));
			Authentication authentication = AuthenticationFactory.extractAuthentication(request);
			if(authentication == null || !authentication.isAuthenticated()) {
				throw new Exception(Inter.getLocText("Privilege-No_Authentication") + ".");
			}
		}
			
		//template
		String reportlet = WebUtils.getHTTPRequestParameter(request, "reportlet");
		if(isLoginoutReportlet(reportlet)) return;
		// A request with neither a platform op nor a reportlet passes with no check at all.
		if(reportlet != null){
			session.setAttribute("fr_from", WebUtils.getOriginalURL(request));
			TemplateAccessDealWith.dealWithRequest(reportlet, request, response);
			return;
		}
		
	}
	
	//判断传进来的模板名是否是登陆界面的模板名，因为如选的是自定义登陆界面的，则应该不受拦截
	private static boolean isLoginoutReportlet(String reportlet) {
		// A null or empty reportlet is never taken as the login page.
		if(StringUtils.isEmpty(reportlet)) return false;
		
		AbstractAuthenticationProvider ap = (AbstractAuthenticationProvider) FRContext.getPrivilegeManager().getAuthenticationProvider();
		LoginoutUI lui = ap.getLoginoutUI();
		
		if(lui instanceof CustomLogioutUI) {
	    	// The configured login path and the reportlet both go through the same perfectStart
	    	// call with "/" before ComparatorUtils.equals, so they are compared in the same form.
	    	return ComparatorUtils.equals(StringUtils.perfectStart(((CustomLogioutUI) lui).getLoginPath(), "/"),
	    			 StringUtils.perfectStart(reportlet, "/"));
		} 
		
		// Only a CustomLogioutUI has a login path, so any other UI gives false.
		return false;
	}
}
