/*
 * Toolbar button for Flash printing, with a fixed localized label, the Flash print icon and a
 * click action produced by WebContentUtils for the repository.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Flash打印按钮.
 */
public final class FlashPrint extends ToolBarButton {
    public FlashPrint() {
		super(Inter.getLocText("Flash_Print"), IconManager.FLASHPRINT.getName());
    }
    
    protected String clickAction(Repository op) {
	    return WebContentUtils.getFlashPrintAction(op);
    }

}
