/*
 * Declares one method that handles an operation for a servlet request and its response.
 */
package com.fr.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Processor {

	public void dealWithOperation(HttpServletRequest req, HttpServletResponse response);
}
