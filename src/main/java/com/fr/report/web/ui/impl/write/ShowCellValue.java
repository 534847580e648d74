/*
 * Describes a label that shows the text of whichever cell is selected, by listening for cellselect
 * on the content panel.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Label;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 显示所选单元格的值
 */
public class ShowCellValue extends Label {
	
	
	// 选中单元格时显示其文本
	public Listener[] createListeners(Repository repository) {
		// Returns only this listener and does not merge in the parent's listeners.
		return new Listener[]{
				new Listener(
					WebContentUtils.getContentPanel(repository), 
					"cellselect",
					new JavaScriptImpl("this.setText($(arguments[0]).text())")
				)
			};
	}
}
