package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A widget that edits the value of its cell. It may refuse a blank value, with the message the
 * page shows when the value is left empty.
 */
public abstract class FieldEditor extends Widget {

	public static final String EVENT_AFTERINIT = "afterinit";
	public static final String EVENT_BEFOREEDIT = "beforeedit";
	public static final String EVENT_AFTEREDIT = "afteredit";
	public static final String EVENT_STOPEDIT = "stopedit";

	// whether the value may stay empty
	protected boolean allowBlank = true;
	// the message shown when a blank value is refused
	protected String errorMessage;

	public boolean isAllowBlank() {
		return allowBlank;
	}

	public void setAllowBlank(boolean allowBlank) {
		this.allowBlank = allowBlank;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isEditor() {
		return true;
	}

	public String[] supportedEvents() {
		// A new array on each call, so subclasses can append to it and callers may change it.
		return new String[]{EVENT_AFTERINIT, EVENT_BEFOREEDIT, EVENT_AFTEREDIT, EVENT_STOPEDIT};
	}

	/**
	 * Adds allowBlank (only when false) and the blank message (only when set).
	 */
	public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(value, repository);
		if (!allowBlank) {
			jo.put("allowBlank", false);
			// While blank values are allowed, the message is left out of the config, though
			// writeXML still saves it.
			if (StringUtils.isNotEmpty(errorMessage)) {
				jo.put("blankText", errorMessage);
			}
		}
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "Allowblank".equals(reader.getTagName())) {
			// Any text other than "true" reads as false, so an unreadable Allowblank tag makes
			// blank values refused.
			this.allowBlank = Boolean.valueOf(reader.getElementValue()).booleanValue();
		} else if (reader.isChildNode() && "ErrorMessage".equals(reader.getTagName())) {
			this.errorMessage = reader.getAttr("msg");
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// the default (blank allowed) is not written
		if (!allowBlank) {
			writer.startTAG("Allowblank").textNode(String.valueOf(allowBlank)).end();
		}
		// The message is saved even while blanks are allowed, so it is kept when allowBlank is
		// later turned off.
		if (StringUtils.isNotEmpty(errorMessage)) {
			writer.startTAG("ErrorMessage").attr("msg", errorMessage).end();
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof FieldEditor
				&& super.equals(obj)
				&& allowBlank == ((FieldEditor) obj).allowBlank
				&& ComparatorUtils.equals(errorMessage, ((FieldEditor) obj).errorMessage);
	}
}
