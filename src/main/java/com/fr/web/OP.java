/*
 * Holds string constants only; the private constructor leaves the class as a holder for its static
 * fields. Some values are full names and others end in an underscore, and several begin with
 * another constant's value. For example, each FLASH_ value begins with the FLASH__ value,
 * APPLET_LOAD and FR_APPLET_PRINT begin with APPLET__, and DIALOG_ACROBAT_READER begins with
 * DIALOG__.
 */
package com.fr.web;

public class OP {

	/**
	 * Same text as ParameterConsts.SESSION_ID.
	 */
	public static final String SESSIONID = "sessionID";

	public static final String DIALOG_ACROBAT_READER = "dialog_acrobatreaderdialog";

	public static final String RESOURCE = "resource";
	
	public static final String EXPORT = "export";

	public static final String FR_CHECK_PDF_PRINT = "fr_checkpdfprint";

	public static final String FR_PDF_PRINT = "fr_pdfprint";

	public static final String PDF_GET_PDF_INSTALL_PATH = "pdf_getpdfinstallpath";

	public static final String FLASH_GET_FLASH_PRINT_SETTING = "flash_getflashprintsetting";

	public static final String FLASH_GET_FLASH_INSTALL_PATH = "flash_getflashinstallpath";

	public static final String FLASH_GET_PAGE_INFO = "flash_getpageinfo";

	public static final String FLASH_PRINT = "flash_print";

	public static final String PNG_PRINT = "png_print";

	public static final String APPLET_LOAD = "fr_applet_load";

	public static final String FR_APPLET_PRINT = "fr_applet_print";

	public static final String EMAIL = "email";

	public static final String CLOSE_SESSION_ID = "closesessionid";

	/**
	 * Written in camel case, unlike GET_JSESSION_ID below.
	 */
	public static final String GET_SESSION_ID = "getSessionID";
    
    public static final String GET_JSESSION_ID = "get_jsession_id";

	/**
	 * This is the SCHEDULE__ value without its last underscore, and SEMANTIC relates to SEMANTIC__
	 * the same way.
	 */
	public static final String SCHEDULE = "fr_schedule";

	public static final String SEMANTIC = "semantic";

	public static final String TEST = "test";

	public static final String REG = "reg";

	public static final String TD = "td";

	public static final String APP_SERVER = "appserver";

	public static final String WIDGET = "widget";

	public static final String FS = "fs";

	public static final String EMB = "emb";

	/**
	 * CLUSTER_TEST is the start of this value, just as TEST is the start of TEST_CLUSTER and REG
	 * of REG__.
	 */
	public static final String CLUSTER_TEST_ALL = "cluster_test_all";

	public static final String CLUSTER_TEST = "cluster_test";

	public static final String TEST_CLUSTER = "test_cluster";

	public static final String POOL_INFO = "pool_info";

	public static final String KEYWORDS = "keywords";

	public static final String FORMDEZI = "formdezi";

	public static final String DBCOMMIT = "dbcommit";

	public static final String PAGE_ = "page_";
	
	public static final String WRITE__ = "write_";

	public static final String FORM__ = "form_";
	
	public static final String DIALOG__ = "dialog_";

	public static final String LINKAGE_ = "linkage_";
	
	public static final String PRESENT_ = "present_";

	public static final String SCHEDULE__ = "fr_schedule_";

	public static final String SEMANTIC__ = "semantic_";

	public static final String ATTACH__ = "attach_";

	public static final String FLASH__ = "flash_";

	public static final String APPLET__ = "fr_applet_";

	public static final String REG__ = "reg_";

	public static final String DESIGN__ = "design_";

	/**
	 * Unlike the values around it, this one has no trailing underscore, and it is also the start
	 * of SERVERJS_.
	 */
	public static final String SERVER__ = "server";

	public static final String UTILS__ = "utils_";

	public static final String SERVERJS_ = "serverjs_";

	public static final String CONSOLE_ = "console_";
	
	public static final String PLATFORM_ = "platform_";
	
    /**
     * This value begins with the PLATFORM_ value.
     */
    public static final String PLATFORM_PRIVILEGE_ = "platform_privilege_";
    
    public static final String AUTH_ = "auth_";
    
    public static final String __TREEVIEW__ = "__treeview__";
    
    public static final String __ENVRESOURCE__ = "__env_resource__";

	private OP() { }

}
