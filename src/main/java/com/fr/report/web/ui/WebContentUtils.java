package com.fr.report.web.ui;

import com.fr.web.Repository;

public class WebContentUtils {	
	/**
	 * These are event names fired by the content panel. Toolbar widgets listen to STARTLOAD and
	 * AFTERLOAD to disable and enable themselves.
	 */
	public static final String EVENT_AFTERLOAD = "afterload";
	public static final String EVENT_STARTLOAD = "startload";
	
	public static final String EVENT_CELLSELECT = "cellselect";
	
	
	private WebContentUtils(){
	}
	
	/**
	 * 获取内容面板的名称
	 * @param repository 知识库
	 * @return 内容面板 _g('ID')
	 */
	public static String getContentPanel(Repository repository){
		// Builds a JS expression that finds the content panel by session ID. For example, session
		// ID 12345 gives _g('12345'). The repository must carry session info. Every action below
		// starts with this expression.
		return new StringBuffer().append("_g('").append(repository.getSessionIDInfor().getSessionID()).append("')").toString();
	}
	
	/**
	 * 跳转到当前报表的第一页的javascript代码。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getFirstPageAction(Repository repository){
		return new StringBuffer().append(getContentPanel(repository)).append(".gotoFirstPage()").toString();		
	}
	
	/**
	 * 返回到当前报表的上一页的javascript代码。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getPreviousPageAction(Repository repository){
		return new StringBuffer().append(getContentPanel(repository)).append(".gotoPreviousPage()").toString();		
	}
	
	/**
	 * 返回到当前报表的下一页的javascript代码。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getNextPageAction(Repository repository){
		return new StringBuffer().append(getContentPanel(repository)).append(".gotoNextPage()").toString();		
	}
	
	/**
	 * 返回到当前报表的最后一页的javascript代码。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getLastPageAction(Repository repository){
		return new StringBuffer().append(getContentPanel(repository)).append(".gotoLastPage()").toString();		
	}
	
	/**
	 * 获取当前报表的页号。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getCurrentPageNumberAction(Repository repository){
		// The result is a property read, not a method call. For example:
		// _g('12345').currentPageIndex.
		return new StringBuffer().append(getContentPanel(repository)).append(".currentPageIndex").toString();		
	}
	
	/**
	 * 获取当前报表的总页数。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getTotalPageNumberAction(Repository repository){
		// The result is a property read, not a method call.
		return new StringBuffer().append(getContentPanel(repository)).append(".totalPageNumber").toString();		
	}
	
	/**
	 * 服务器端打印的javascript代码。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getServerPrintAction(Repository repository){
		return new StringBuffer().append(getContentPanel(repository)).append(".printReportServer()").toString();		
	}
	
	/**
	 * PDF打印的javascript代码。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getPDFPrintAction(Repository repository, boolean temporary){
		// temporary is passed as the quoted string 'true' or 'false', not as a JS boolean. For
		// example: _g('12345').pdfPrint('true').
		return new StringBuffer().append(getContentPanel(repository)).append(".pdfPrint('").append(temporary).append("')").toString();		
	}
	
	/**
	 * Applet打印的javascript代码。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getAPPLETPrintAction(Repository repository){
		return new StringBuffer().append(getContentPanel(repository)).append(".appletPrint()").toString();		
	}
	
	/**
	 * Flash打印的javascript代码。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getFlashPrintAction(Repository repository){
		return new StringBuffer().append(getContentPanel(repository)).append(".flashPrint()").toString();		
	}
	
	/**
	 * 服务器端导出成pdf的javascript代码。
	 * @param repository 知识库
	 * @param isLandscape 传给导出方法的参数
	 * @return 字符串
	 */
	public static String getPDFExportAction(Repository repository,String isLandscape){
		// The argument is put inside single quotes as given. A null argument becomes 'null'.
		return new StringBuffer().append(getContentPanel(repository)).append(".exportReportToPDF('").append(isLandscape).append("')").toString();		
	}
	
	/**
	 * 服务器端导出成Excel的javascript代码。
	 * @param repository 知识库
	 * @param isPage 传给导出方法的参数
	 * @return 字符串
	 */
	public static String getExcelExportAction(Repository repository,String isPage){
		// The argument is put inside single quotes as given. A null argument becomes 'null'.
		return new StringBuffer().append(getContentPanel(repository)).append(".exportReportToExcel('").append(isPage).append("')").toString();		
	}
	
	/**
	 * 服务器端导出成word的javascript代码。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getWordExportAction(Repository repository){
		return new StringBuffer().append(getContentPanel(repository)).append(".exportReportToWord()").toString();		
	}
	
	/**
	 * 页面设置的javascript代码。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getPageSetupAction(Repository repository){
		return new StringBuffer().append(getContentPanel(repository)).append(".pageSetup()").toString();		
	}
	
	/**
	 * 邮件的javascript代码。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getEmailReportAction(Repository repository){
		return new StringBuffer().append(getContentPanel(repository)).append(".emailReport()").toString();		
	}	
	
	/**
	 * 强制回写模板的的javascript代码。
	 * @param repository 知识库
	 * @return 字符串
	 */
	public static String getSubmitReportFociblyAction(Repository repository){
		// Emits writeReport() on the content panel.
		return new StringBuffer().append(getContentPanel(repository)).append(".writeReport()").toString();		
	}	
}
