/*
 * Toolbar button with the Frozen label and icon whose clickAction returns null, so it supplies no
 * click script of its own.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.web.Repository;

/**
 * 表头按钮.
 */
public final class Frozen extends ToolBarButton {

	public Frozen(){
		super(Inter.getLocText("Frozen"), IconManager.FROZEN.getName());
	}

	protected String clickAction(Repository op) {
		return null;
	}
}
