/*
 * Builds a toolbar button, shown with the row-delete icon, that calls the content panel's
 * undeleteReportRow script. Its cellselect listener enables it only when the selected cell has the
 * del class and del='row'.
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
 * 撤销删除行
 */
public class UnDeleteRow extends ToolBarButton {
	
	
	public UnDeleteRow() {
		super(Inter.getLocText("Utils_UnDelete_Row"), IconManager.DELETEROW.getName());
	}

	/**
	 * 事件监听
	 * @param repository 仓库
	 * @return 事件监听
	 */
	public Listener[] createListeners(Repository repository) {
		return (Listener[]) ArrayUtils.addAll(
				super.createListeners(repository), 
				new Listener[]{
						new Listener(
							// 链接到contentPanel
							WebContentUtils.getContentPanel(repository), 
							"cellselect",
							new JavaScriptImpl("($(arguments[0]).is('.del') && $(arguments[0]).attr('del') == 'row') ? this.enable() : this.disable();")
						)
					}
				);
	}
	
	// 父类点击行为获取，实现其点击行为
	protected String clickAction(Repository repository) {
		return new StringBuffer().append(WebContentUtils.getContentPanel(repository)).append(".undeleteReportRow();").toString();
	}
	
}
