/*
 * Represents a configured widget by name. Each forwarding call builds a fresh widget from a cloned
 * copy of the named config in the widget manager, copies this wrapper's name, disabled and
 * invisible settings onto it, and delegates to it. The name is read and written under a Name
 * element, after the inherited widget XML.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataUtils;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Widget;
import com.fr.report.web.ui.WidgetManager;
import com.fr.web.Repository;

public class NameWidget extends Widget implements XMLable {
	private String name;
	
	/**
	 * Holds the most recently built widget; every createWidget call replaces it.
	 */
	private transient Widget _widget;
	
	public NameWidget() {
		
	}
	
	public NameWidget(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Builds anew on every call with no caching; any failure, including an unknown name, is
	 * rethrown as a RuntimeException.
	 */
	private Widget createWidget() {
		WidgetManager mgr = FRContext.getWidgetManager();
	    try {
	    	_widget = DataUtils.getClonedWidgetConfig(mgr, name).toWidget();
	    	copyProperty(_widget);
	    } catch (Exception e) {
	    	throw new RuntimeException(e.getMessage(), e);
	    }
	    
		return _widget;
	}
	
	private void copyProperty(Widget w) {
		// Settings held on this wrapper override those of the configured widget.
		w.setWidgetName(widgetName);
		w.setDisabled(disabled);
		w.setInvisible(invisible);
	}
	
	public boolean equals(Object obj) {
		return obj instanceof NameWidget
				&& name.equals(((NameWidget) obj).name);
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public String getXType() {
		return createWidget().getXType();
	}
	
	public boolean isEditor() {
		return createWidget().isEditor();
	}
	
	public String getWidgetName() {
		// Returns the built widget's name, which copyProperty has just set from this wrapper's
		// widgetName.
		return createWidget().getWidgetName();
	}
	
    public String[] supportedEvents() {
        // The wrapper lists no events of its own; listeners come from the built widget through
        // createListeners.
        return new String[0];
    }
	
	public JSONObject createJSONConfig(Object dataJSON4Form, Repository repo)
			throws JSONException {
		return createWidget().createJSONConfig(dataJSON4Form, repo);
	}
	
    public Listener[] createListeners(Repository repo) {
    	return createWidget().createListeners(repo);
    }
    
	public void readXML(XMLableReader reader) {
		// Inherited widget properties are read first, then the Name child.
		super.readXML(reader);
		if (reader.isChildNode()) {
			if ("Name".equals(reader.getTagName())) {
				String name = reader.getElementValue();
				if (name != null) {
					this.name = name;
				}
			}
   	    }
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("Name").textNode(name).end();
	}
	
	public String toString() {
		return "Widget[" + name + "]";
	}
}
