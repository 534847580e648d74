package com.fr.web;

import java.util.Map;

/**
 * The parameters of a reportlet request.
 */
public interface ReportletRequest {

	/**
	 * A value may be any object, not only a string.
	 */
	public Object getParameter(String key);

	public Map getParameterMap();
}
