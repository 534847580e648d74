/*
 * Declares two ways to report an error for a servlet request: from a throwable or from a message.
 */
package com.fr.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ErrorHandler {
	
	public void error(HttpServletRequest req, HttpServletResponse res, Throwable t);
	
	public void error(HttpServletRequest req, HttpServletResponse res, String msg);
}
