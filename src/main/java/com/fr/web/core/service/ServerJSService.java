package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.web.Processor;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServerJSService extends NoSessionIDService {
	
	private static ServerJSService SERVERJS_SERVICE = new ServerJSService();
	
	private ServerJSService(){}
	
	public static ServerJSService getInstance(){
		return SERVERJS_SERVICE;
	}
	
	public boolean accept(String action) {
		return action.startsWith("serverjs_");
	}

	public void process(HttpServletRequest request,
			HttpServletResponse response, String op) throws Exception { 
		
		if("serverjs_".equals(op)){
			dealWithServerJS(request,response);
		}
	}
	
	/**
	 * Instantiates the processor class named by the "class" parameter and lets it handle the request.
	 */
	private static void dealWithServerJS(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String className = WebUtils.getHTTPRequestParameter(request, "class");
		if(className == null){
			return;
		}
		
		Processor processor = null;
		try {
			// Loaded without its static initializer, which runs only once the class is known
			// to be a Processor.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			Class processorClass = Class.forName(className, false, loader == null ? ServerJSService.class.getClassLoader() : loader);
			if(!Processor.class.isAssignableFrom(processorClass)){
				FRContext.getLogger().warning(className + " is not a " + Processor.class.getName());
				return;
			}
			processor = (Processor) processorClass.newInstance();
			processor.dealWithOperation(request, response);
		} 
		//需要catch住所有错误.
		catch (Exception e) {
			FRContext.getLogger().warning(e.getMessage());
		}
	}
	
}
