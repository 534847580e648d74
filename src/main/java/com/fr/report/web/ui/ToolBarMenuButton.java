/*
 * Toolbar menu button that follows the content panel's loading: it is disabled when the panel
 * starts loading and enabled after loading. Unlike ToolBarButton, it adds no click listener of its
 * own.
 */
package com.fr.report.web.ui;

import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.ActionUtils;
import com.fr.report.web.event.Listener;
import com.fr.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ToolBarMenuButton extends MenuButton{

	public ToolBarMenuButton(String text, String description) {
		super(text, description);
	}
	
	/**
	 * Only the two load listeners are returned; listeners stored on the Widget are not included.
	 */
	public Listener[] createListeners(Repository repository) {
		return new Listener[] {
			new Listener(WebContentUtils.getContentPanel(repository), WebContentUtils.EVENT_STARTLOAD, 
				new JavaScriptImpl(ActionUtils.getDisableAction())),
			new Listener(WebContentUtils.getContentPanel(repository), WebContentUtils.EVENT_AFTERLOAD, new JavaScriptImpl(ActionUtils.getEnableAction()))
		};
	}
	
	/**
	 * Sent disabled; the afterload listener enables it once the content has loaded.
	 */
	public JSONObject createJSONConfig(Object configData, Repository repository) throws JSONException {
		// put replaces the disabled value the superclass wrote and returns the same object, so the
		// chained call yields the full config.
		return super.createJSONConfig(configData, repository).put("disabled", true);
	}

    public boolean equals(Object object) {
		if(object == null || !(object instanceof ToolBarMenuButton)){
			return false;
		}
    	return super.equals(object);
    }
}
