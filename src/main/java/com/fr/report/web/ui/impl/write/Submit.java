/*
 * Builds a final toolbar button whose click runs the content panel's verifyAndWriteReport script.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 提交
 */
public final class Submit extends ToolBarButton {
	
	public Submit() {
		super(Inter.getLocText("Utils-Submit"), IconManager.SUBMIT.getName());
	}

	// 父类点击行为获取，实现其点击行为
	protected String clickAction(Repository repository) {
		return new StringBuffer().append(WebContentUtils.getContentPanel(repository)).append(".verifyAndWriteReport()").toString();
	}
	
	
}
