/*
 * Toolbar button for applet printing: its label and icon are fixed in the constructor and its
 * click script comes from WebContentUtils for the given repository.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Applet打印
 */
public class AppletPrint extends ToolBarButton {
	public AppletPrint() {
		super(Inter.getLocText("Applet_Print"), IconManager.APPLETPRINT
				.getName());
	}

	protected String clickAction(Repository op) {
		return WebContentUtils.getAPPLETPrintAction(op);
	}
}
