/*
 * Builds a toolbar button that inserts a report column. Its click runs the content panel's
 * appendReportColumn script. An extra cellselect listener on the content panel enables the button
 * only when the selected cell's ap attribute is 'column'.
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
 * 插入列
 */
public class AppendColumn extends ToolBarButton {
	public AppendColumn() {
		super(Inter.getLocText("Utils-Insert_Column"), IconManager.APPENDCOLUMN.getName());
	}
	
	/**
	 * 获取事件监听器
	 * @param repository 仓库
	 * @return 事件监听器
	 */
	public Listener[] createListeners(Repository repository) {
		// Keeps the parent's listeners and appends one more, so the enable/disable rule runs each
		// time a cell is selected.
		return (Listener[]) ArrayUtils.addAll(
					super.createListeners(repository),
					new Listener[]{
						new Listener(
							WebContentUtils.getContentPanel(repository), 
							"cellselect",
							new JavaScriptImpl("($(arguments[0]).attr('ap') == 'column') ? this.enable() : this.disable();")
						)
					}
				);
	}
	
	// 父类点击行为获取，实现其点击行为
	protected String clickAction(Repository repository) {
		return new StringBuffer().append(WebContentUtils.getContentPanel(repository)).append(".appendReportColumn()").toString();
	}
	
}
