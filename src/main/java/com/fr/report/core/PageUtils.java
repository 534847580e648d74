package com.fr.report.core;

/**
 * 功能类
 */
public class PageUtils {
	/**
	 * 不分页
	 */
	public static int NOPAGE = 0;
	/**
	 * 分页
	 */
	public static int PAGE = 1;
	/**
	 * 分页 且 重复
	 */
	public static int REPAGE = 2;

}
