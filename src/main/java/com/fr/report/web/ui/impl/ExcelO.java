/*
 * Toolbar button for simple Excel export; the label appends the simple-export text to the Excel
 * text, and the click action passes the mode 'simple' to WebContentUtils.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * ExcelO按钮.
 */
public final class ExcelO extends ToolBarButton {

    public ExcelO() {
    	super(Inter.getLocText("Excel") + "(" + Inter.getLocText("Export-Excel-Simple") + ")",
                IconManager.EXCEL.getName());
    }

    protected String clickAction(Repository op) {
		return WebContentUtils.getExcelExportAction(op, "simple");
    }
}
