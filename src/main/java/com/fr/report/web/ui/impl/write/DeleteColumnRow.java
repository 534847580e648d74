/*
 * Builds a toolbar button whose click calls the content panel's deleteReportRC script. It
 * registers no selection rule of its own, unlike the delete-column button.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 删除行列。
 */
public class DeleteColumnRow extends ToolBarButton {
	    
    public DeleteColumnRow() {
		super(
				new StringBuffer().append(Inter.getLocText("Utils-Delete_Column")).append(Inter.getLocText("Row")).toString(), 
				IconManager.DELETECOLUMN.getName()
			);
	}

	protected String clickAction(Repository repository) {
		return new StringBuffer()
			.append(WebContentUtils.getContentPanel(repository))
			.append(".deleteReportRC();")
			.toString();
	}
	
}
