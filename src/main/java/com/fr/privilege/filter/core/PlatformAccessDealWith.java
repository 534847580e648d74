/*
 * Checks a platform request by asking the platform manager's control whether the request's
 * authentication may access it, and throws when it may not.
 */
package com.fr.privilege.filter.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 对Platform请求处理。
 */
public class PlatformAccessDealWith {

	/**
	 * 判断请求.
	 */
	public static void dealWithRequest(String op, 
										HttpServletRequest request, 
										HttpServletResponse response) throws Exception{
		// au may be null for a request that is not logged in; it is passed to access as is.
		Authentication au = AuthenticationFactory.extractAuthentication(request);
		// A refusal throws, and FRSecurityDispatcher turns that into a login redirect or an info
		// page.
		if(!FRContext.getPlatformManager().getPlatformControl().access(au)){
			throw new Exception(Inter.getLocText("Privilege-No_Authentication"));
		} 
	}
}
