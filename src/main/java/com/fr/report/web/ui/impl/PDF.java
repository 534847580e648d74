/*
 * Toolbar button for PDF export; its click action asks WebContentUtils for the PDF export action
 * in mode 'ori'.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * PDF按钮.
 */
public final class PDF extends ToolBarButton {
	public PDF(){
		super(Inter.getLocText("ReportServerP-PDF"), IconManager.PDF.getName());
	}
	
	protected String clickAction(Repository op) {
	        return WebContentUtils.getPDFExportAction(op, "ori");
    }
}
