/*
 * Toolbar button for emailing the report, with a localized label, the email icon and a click
 * action taken from WebContentUtils for the repository.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 邮件按钮.
 */
public final class Email extends ToolBarButton {
	@Override
	protected String clickAction(Repository op) {
		return WebContentUtils.getEmailReportAction(op);
	}

	public Email() {
		super(Inter.getLocText("Email"), IconManager.EMAIL.getName());
	}
}
