/*
 * Toolbar button for Excel export in large-data page mode; the label appends the large-data text
 * to the Excel text, and the click action passes the mode 'ldpage' to WebContentUtils.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * ExcelL按钮.
 */
public class ExcelL extends ToolBarButton {
	
	public ExcelL() {
    	super(Inter.getLocText("Excel") + "(" + Inter.getLocText("Export-Excel-LargeData-Page") + ")",
                IconManager.EXCEL.getName());
    }
    protected String clickAction(Repository op){
        return WebContentUtils.getExcelExportAction(op, "ldpage");
    }


}
