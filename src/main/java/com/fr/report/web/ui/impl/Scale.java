/*
 * Non-editable combo box offering fixed zoom levels. Picking one calls the content panel's zoom
 * with the chosen factor, and the box first shows 100%.
 */
package com.fr.report.web.ui.impl;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.data.impl.CustomDictionary;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.ComboBox;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

public class Scale extends ComboBox {

	public Scale(){
		super();
		this.setEditable(false);
		// The first array holds the values passed to zoom and the second the labels shown, paired
		// by index; for example "1.2" is shown as "120%".
		this.setDictionary(new CustomDictionary(
				new String[]{"0.25", "0.75", "1.0", "1.2", "1.5", "2.0", "4.0"},
				new String[]{"25%", "75%", "100%", "120%", "150%", "200%", "400%"}));
	}
	
	/**
	 * ${CP} is replaced by the content panel expression, so on selectchange the combo's current
	 * value goes straight to that panel's zoom.
	 */
	public Listener[] createListeners(Repository respository) {
		return new Listener[]{
				new Listener("selectchange", new JavaScriptImpl(
					TemplateUtils.render("${CP}.zoom(this.getValue())", 
							"CP", WebContentUtils.getContentPanel(respository))))};
	}

    /**
     * Ignores row, column and ob and builds the config with "100%" as the starting value.
     */
    public JSONObject createJSONConfig(int row, int column, Object ob, Repository respository) throws JSONException{
    	return super.createJSONConfig("100%",respository);
    }

	public boolean equals(Object obj) {
		return obj instanceof Scale && super.equals(obj);
	}
}
