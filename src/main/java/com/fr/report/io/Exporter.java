package com.fr.report.io;

import com.fr.report.PageSet;
import com.fr.report.WorkBookTemplate;

import java.io.OutputStream;

/**
 * 导出接口,模板实现接口，所有的导出类都实现，用以统一导出
 * 
 */
public interface Exporter {

    /**
	 * 导出报表
	 * 
	 * @param os
	 *            输出流
	 * @param workBookTemplate
	 *            报表对象
	 * @throws Exception
	 *             导出报表错误，可能IOExcption
	 */
	public void export(OutputStream os, WorkBookTemplate workBookTemplate) throws Exception;

    /**
     * 导出报表
     *
     * @param os         输出流
     * @param pageSet 要素组
     * @throws Exception 导出报表错误，可能IOExcption
     */
    public void export(OutputStream os, PageSet pageSet) throws Exception;
}
