/*
 * Read-only text widget: it reports itself as a non-editor with no events and adds render set to
 * true to its JSON config.
 */
package com.fr.report.web.ui;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.web.Repository;

public class Label extends Widget{
    protected String text;
    
    public Label() {
    }

    public String getXType(){
        return "label";
    }

    public boolean isEditor() {
        return false;
    }

    public String[] supportedEvents(){
        return new String[0];
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public JSONObject createJSONConfig(Object configData, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(configData, repository);
        jo.put("render", true);
        return jo;
    }

    public boolean equals(Object o) {
        // Beyond the type check, equality is decided by Widget.equals.
        if(o == null || !(o instanceof Label)) return false;
        return super.equals(o);
    }
}
