/*
 * Toolbar button for Excel export in page mode; the label appends the page-export text to the
 * Excel text, and the click action passes the mode string 'page' to WebContentUtils.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Excel按钮.
 */
public final class Excel extends ToolBarButton {
	public Excel() {
    	super(Inter.getLocText("Excel") + "(" + Inter.getLocText("Export-Excel-Page") + ")",
                IconManager.EXCEL.getName());
    }

    protected String clickAction(Repository op) {
        return WebContentUtils.getExcelExportAction(op, "page");
    }

}
