/*
 * Builds a toolbar button with the Excel icon whose click runs the content panel's importExcelData
 * script. It adds no listeners or XML fields of its own.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 导入Excel数据
 */
public class ImportExcelData extends ToolBarButton {
	
	public ImportExcelData() {
		super(Inter.getLocText("Utils-Import_Excel_Data"), IconManager.EXCEL.getName());
	}

	// 父类点击行为获取，实现其点击行为
	protected String clickAction(Repository repository) {
		return new StringBuffer().append(WebContentUtils.getContentPanel(repository)).append(".importExcelData()").toString();
	}
	
}
