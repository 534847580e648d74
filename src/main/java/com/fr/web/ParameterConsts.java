/*
 * Holds parameter key names as string constants; the private constructor of this abstract class
 * blocks instances.
 */
package com.fr.web;

public abstract class ParameterConsts {
	public static final String OP = "op";

	public static final String SESSION_ID = "sessionID";

	public static final String REPORTLET = "reportlet";
	
	public static final String REPORTLETS = "reportlets";

	public static final String __RTYPE__ = "__rtype__"; 

	public static final String __PARAMETERS__ = "__parameters__";

	public static final String REPORT_XML = "reportXML";

	public static final String CLUSTER_REDIRECT = "cluster_redirect";
	
	public static final String REDIRECT_FROM = "redirect_from";
	
	public static final String __PI__ = "__pi__";
	
	public static final String __ISDEBUG__ = "__isdebug__";
	
	public static final String __ISJMETER__ = "__isjmeter__";
	
	public static final String __FILENAME__ = "__filename__";
	
	public static final String FORM_VALUE = "form_value";
	
	public static final String __SHOWTOOLBAR__ = "__showtoolbar__";

	/**
	 * Ten reserved keys that MultiTemplateReportlet strips from its merged parameter map;
	 * CLUSTER_REDIRECT, REDIRECT_FROM, __FILENAME__, FORM_VALUE and __SHOWTOOLBAR__ are not
	 * listed, so they pass through.
	 */
	public static final String[] ALL = { 
		ParameterConsts.OP,
		ParameterConsts.SESSION_ID,
		ParameterConsts.REPORTLET, 
		ParameterConsts.REPORTLETS,
		ParameterConsts.__RTYPE__, 
		ParameterConsts.__PARAMETERS__, 
		ParameterConsts.REPORT_XML,
		ParameterConsts.__PI__,
		ParameterConsts.__ISDEBUG__,
		ParameterConsts.__ISJMETER__
        };

	private ParameterConsts() {
	}
}
