package com.fr.report.web.event;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONFunction;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.js.JavaScript;
import com.fr.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event listener of a widget or of a web page: the event name, the script that runs when the
 * event fires and, optionally, the object (a JS expression) that fires it instead of the widget.
 */
public class Listener implements XMLable {

	public static final String XML_TAG = "Listener";

	// the event name, such as "click" or "afterload"
	private String eventName;
	// JS expression of the object whose event is listened to; null means the owner itself
	private String target;
	private JavaScript action;
	// whether the action runs at the first firing only
	private boolean invokeOnce = false;

	public Listener() {
	}

	public Listener(String eventName, JavaScript action) {
		this(null, eventName, action);
	}

	public Listener(String target, String eventName, JavaScript action) {
		this(target, eventName, action, false);
	}

	public Listener(String target, String eventName, JavaScript action, boolean invokeOnce) {
		this.target = target;
		this.eventName = eventName;
		this.action = action;
		this.invokeOnce = invokeOnce;
	}

	public String getName() {
		return eventName;
	}

	public void setName(String eventName) {
		this.eventName = eventName;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public JavaScript getAction() {
		return action;
	}

	public void setAction(JavaScript action) {
		this.action = action;
	}

	public boolean isInvokeOnce() {
		return invokeOnce;
	}

	public void setInvokeOnce(boolean invokeOnce) {
		this.invokeOnce = invokeOnce;
	}

	/**
	 * The config the page binds: eventName, the action as a function, and target and invokeOnce
	 * when they are set.
	 */
	public JSONObject createJSONConfig(Repository repository) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("eventName", eventName);
		if (target != null) {
			// The expression is not evaluated here. It is wrapped as a no-argument function, so a
			// target "parent" becomes function(){return parent}.
			jo.put("target", new JSONFunction(new String[0], "return " + target));
		}
		// A listener without an action still gets an empty function, so "action" is always in the
		// config.
		String js = action == null ? "" : action.createJS(repository);
		jo.put("action", new JSONFunction(new String[0], js));
		if (invokeOnce) {
			jo.put("invokeOnce", true);
		}
		return jo;
	}

	public void readXML(XMLableReader reader) {
		// Reads the element's attributes and its JavaScript child. Any other child tag is ignored.
		if (reader.isAttr()) {
			this.eventName = reader.getAttr("event");
			this.target = reader.getAttr("target");
			// A missing attribute reads as false, the default, because Boolean.valueOf(null) is
			// false.
			this.invokeOnce = Boolean.valueOf(reader.getAttr("invokeOnce")).booleanValue();
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("JavaScript".equals(tagName)) {
				this.action = ReportXMLUtils.readJavaScript(reader);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Target is written only when set and invokeOnce only when true, which matches what
		// readXML falls back to when they are absent.
		writer.startTAG(XML_TAG).attr("event", eventName);
		if (target != null) {
			writer.attr("target", target);
		}
		if (invokeOnce) {
			writer.attr("invokeOnce", invokeOnce);
		}
		if (action != null) {
			action.writeXML(writer);
		}
		writer.end();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Listener)) {
			return false;
		}
		Listener other = (Listener) obj;
		return ComparatorUtils.equals(eventName, other.eventName)
				&& ComparatorUtils.equals(target, other.target)
				&& ComparatorUtils.equals(action, other.action)
				&& invokeOnce == other.invokeOnce;
	}

	public Object clone() throws CloneNotSupportedException {
		Listener cloned = (Listener) super.clone();
		// The action is deep-copied so editing the clone's script leaves this listener untouched.
		// The name and target are strings and stay shared.
		if (action != null) {
			cloned.action = (JavaScript) action.clone();
		}
		return cloned;
	}

	public String toString() {
		return "Listener[" + eventName + "]";
	}
}
