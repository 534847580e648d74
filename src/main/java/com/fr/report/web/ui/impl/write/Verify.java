/*
 * Builds a toolbar button for data verification whose click runs the content panel's verifyReport
 * script. It follows the same pattern as Submit but calls verifyReport instead of
 * verifyAndWriteReport.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 数据校验。
 */
public class Verify extends ToolBarButton {

	public Verify() {
		super(Inter.getLocText("Verify-Data_Verify"), IconManager.VERIFY.getName());
	}

	// 父类点击行为获取，实现其点击行为
	protected String clickAction(Repository repository) {
		return new StringBuffer().append(WebContentUtils.getContentPanel(repository)).append(".verifyReport()").toString();
	}
	
}
