/*
 * Builds a toolbar button that deletes the selected report column through the content panel's
 * deleteReportColumn script. A cellselect listener on the content panel enables the button only
 * when the selected cell carries del='column', and disables it otherwise.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.ArrayUtils;
import com.fr.base.Inter;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 删除列
 */
public class DeleteColumn extends ToolBarButton {

	public DeleteColumn() {
		super(Inter.getLocText("Utils-Delete_Column"), IconManager.DELETECOLUMN.getName());
	}
	
	/**
	 * 事件监听
	 * @param repository 仓库
	 * @return 事件监听
	 */
	public Listener[] createListeners(Repository repository) {
		// The parent's listeners come first and the selection rule is appended after them.
		return (Listener[]) ArrayUtils.addAll(
					super.createListeners(repository), 
					new Listener[]{
						new Listener(
							// 链接到contentPanel
							WebContentUtils.getContentPanel(repository), 
							"cellselect",
							new JavaScriptImpl("($(arguments[0]).attr('del') == 'column') ? this.enable() : this.disable();")
						)
					}
				);
	}
	
	// 父类点击行为获取，实现其点击行为
	protected String clickAction(Repository repository) {
		return new StringBuffer().append(WebContentUtils.getContentPanel(repository)).append(".deleteReportColumn();").toString();
	}
}
