/*
 * Adds an optional group name to a field editor. The name is sent to the client as groupName when
 * set and is included in equality, and the widget adds a statechange event to the inherited
 * events.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.web.Repository;

public class CheckBox extends FieldEditor {
	private final static String EVENT_STATECHANGE      = "statechange";
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

	public String getXType() {
		return "checkbox";
	}

	/**
	 * 是否是控件
	 * @return true是控件,否则不是。
	 */
	public boolean isEditor() {
		return false;
	}

    public String[] supportedEvents(){
        // ArrayUtils.addAll appends statechange after the parent's events and keeps their order.
        return (String[])ArrayUtils.addAll(super.supportedEvents(), new String[]{EVENT_STATECHANGE});
    }
    
	public JSONObject createJSONConfig(Object v, Repository repo) throws JSONException {
		JSONObject cfg = super.createJSONConfig(v , repo);
        // A null group name is left out of the config rather than sent as null.
        if (groupName != null) {
            cfg.put("groupName",groupName);
        }
		return cfg;
	}
	
	public boolean equals(Object obj){
	    return obj instanceof CheckBox 
	    		&& super.equals(obj)
	    		&& ComparatorUtils.equals(this.groupName, ((CheckBox)obj).groupName);
	}
}
