/*
 * Abstract toolbar text editor whose only listeners tie it to the content panel: it is disabled on
 * startload and runs onContentPanelAfterLoad on afterload, which enables it unless overridden.
 */
package com.fr.report.web.ui;

import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.ActionUtils;
import com.fr.report.web.event.Listener;
import com.fr.web.Repository;

public abstract class ToolBarTextEditor extends TextEditor{
	/**
	 * Listeners stored on the Widget are not included in the returned array.
	 */
	public Listener[] createListeners(Repository repository) {
		return new Listener[] {
			new Listener(WebContentUtils.getContentPanel(repository), WebContentUtils.EVENT_STARTLOAD, 
					new JavaScriptImpl(ActionUtils.getDisableAction())),
			new Listener(WebContentUtils.getContentPanel(repository), WebContentUtils.EVENT_AFTERLOAD, new JavaScriptImpl(this.onContentPanelAfterLoad(repository)))
		};
	}
	protected String onContentPanelAfterLoad(Repository repository) {
		return ActionUtils.getEnableAction();
	}
	
    public boolean equals(Object object) {
    	return (object instanceof ToolBarTextEditor) && super.equals(object);
    }
}
