/*
 * Checks whether the current authentication may open a requested template. The reportlet path is
 * filtered by file extension, then checked through the privilege manager's Control together with a
 * check type taken from the op parameter. A refusal throws an exception whose message names the
 * reportlet.
 */
package com.fr.privilege.filter.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.Locale;

/**
 * 对模板访问的请求处理。
 */
public class TemplateAccessDealWith {
	
	private TemplateAccessDealWith(){}
	
	/**
	 * 请求处理.
	 */
	public static void dealWithRequest(String reportlet, HttpServletRequest request, HttpServletResponse response) throws Exception{		
		Authentication au = AuthenticationFactory.extractAuthentication(request);
		if(reportlet != null){
			accessReportlet(reportlet, au, request);
		} 
	}
	
	/**
	 * 处理reportlet权限问题.
	 */
	private static void accessReportlet(String reportlet, Authentication au, HttpServletRequest request) throws Exception{
		String lowerReportlet = reportlet.toLowerCase(Locale.ENGLISH);
		// Only names without a dot, or ending in .cpt or .fwb in any case, are checked. For
		// example "a/b.XLS" returns unchecked, while "a/b.CPT" and "a/b" go on to the check.
		if(lowerReportlet.indexOf(".") != -1 && !lowerReportlet.endsWith(".cpt") && !lowerReportlet.endsWith(".fwb")) return;
		reportlet = StringUtils.perfectStart(reportlet, "/");
		if(!hasLegalAccess(reportlet, createCheckType(request), au)){
			throw new Exception(
					Inter.getLocText("Privilege-Your_Authentication_Can_Not_Access_The_Reportlet") + ":" + reportlet + ".");
		} 
	}
	
	// 根据op参数决定检查类型: 默认0, write为2, form为1
	private static int createCheckType(HttpServletRequest request){
		String op = null;
		try{
			// Any exception while reading the parameter is treated as an absent op, which gives
			// check type 0.
			op = WebUtils.getHTTPRequestParameter(request, "op");
		} catch(Exception ex){
			op = null;
		}
		if(op == null) {
			return 0;
		}
		if("write".equalsIgnoreCase(op)) {
			return 2;
		}
		if("form".equalsIgnoreCase(op)) {
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * 是否可以访问.
	 */
	public static boolean hasLegalAccess(String filePath, int checkType, Authentication au) {
		PrivilegeManager pm = FRContext.getPrivilegeManager();
    	// The whole decision belongs to the configured Control; with the default
    	// NoAuthorityControl set in PrivilegeManager, the outcome is whatever that class returns.
    	if(!pm.getControl().access(au, filePath, checkType)){
    		return false;
    	} 
    	return true;
    	
	}
}
