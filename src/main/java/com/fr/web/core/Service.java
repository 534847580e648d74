package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 接口，每个servlet请求参数服务器都要实现此接口
 *
 */
public interface Service {
	
	/**
	 * 是否能接收本次请求
	 * @param servletPath servletpath
	 * @return	 是否能接受本次请求
	 */
	boolean accept(String servletPath);
	
	/**
	 * servlet方法
	 * @param request	参数
	 * @param response	参数
	 * @param sessionID	参数
	 * @param servletPath	参数
	 * @throws Exception	异常
	 */
	void process(HttpServletRequest request, HttpServletResponse response, String sessionID, String servletPath) throws Exception;
}
