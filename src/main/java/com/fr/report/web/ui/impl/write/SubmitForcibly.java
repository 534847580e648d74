/*
 * Builds a toolbar button whose click script comes whole from
 * WebContentUtils.getSubmitReportFociblyAction, rather than being assembled here from the content
 * panel name.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 强制提交
 */
public class SubmitForcibly extends ToolBarButton {
	
	
	public SubmitForcibly() {
		super(Inter.getLocText("Utils-Submit_Forcibly"), IconManager.SUBMITFORCILY.getName());
	}
	
	// 父类点击行为获取，实现其点击行为
	protected String clickAction(Repository repository) {
		return WebContentUtils.getSubmitReportFociblyAction(repository);
	}
	
}
