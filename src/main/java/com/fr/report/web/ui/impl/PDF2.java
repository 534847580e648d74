/*
 * Second PDF export button sharing the PDF icon; its label adds an extra info text in parentheses,
 * and its click action uses export mode 'rs' instead of 'ori'.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * PDF2按钮.
 */
public final class PDF2 extends ToolBarButton {
    
	 public PDF2(){
	    	super(Inter.getLocText("ReportServerP-PDF") + "("
    			+ Inter.getLocText("ReportServerP-PDF2-INFO") + ")",
    			IconManager.PDF.getName());
	    }

	protected String clickAction(Repository op) {
	        return WebContentUtils.getPDFExportAction(op, "rs");
    }

}
