/*
 * Holds a dictionary for a radio group and reports which other cells it depends on. dependence()
 * asks the dictionary, or gives an empty array when there is none, and createJSONConfig adds that
 * list only when it is not empty. The dictionary is read from and written as a Dictionary child
 * node, compared in equals, and deep-copied in clone.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of radio buttons, one for each entry of a dictionary, of which one can be chosen. The
 * entries are loaded from the server (the widget service) when the page shows the group.
 */
public class RadioGroup extends WriteUnableRepeatEditor {

	public static final String EVENT_STATECHANGE = "statechange";

	private Dictionary dictionary;

	public RadioGroup() {
	}

	public String getXType() {
		return "radiogroup";
	}

	public boolean isEditor() {
		return false;
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

	public void setDictionary(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public String[] dependence() {
		// With no dictionary the result is a new empty array, not null.
		return dictionary == null ? new String[0] : dictionary.getDependence();
	}

	public String[] supportedEvents() {
		// statechange is appended after the parent's events, so their order is kept.
		return (String[]) ArrayUtils.addAll(super.supportedEvents(), new String[]{EVENT_STATECHANGE});
	}

	public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(value, repository);
		String[] dependence = dependence();
		// No dependence key is added for a null or empty list, so the page config stays unchanged
		// in that case.
		if (!ArrayUtils.isEmpty(dependence)) {
			jo.put("dependence", dependence);
		}
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "Dictionary".equals(reader.getTagName())) {
			this.dictionary = DataXMLUtils.readXMLDictionary(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// A group without a dictionary writes no Dictionary node, and reading it back leaves the
		// field null.
		if (dictionary != null) {
			ReportXMLUtils.writeXMLable(writer, dictionary, "Dictionary");
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof RadioGroup
				&& super.equals(obj)
				&& ComparatorUtils.equals(dictionary, ((RadioGroup) obj).dictionary);
	}

	public Object clone() throws CloneNotSupportedException {
		RadioGroup cloned = (RadioGroup) super.clone();
		if (dictionary != null) {
			// The dictionary is cloned so that the copy can change it without touching this
			// group's dictionary.
			cloned.dictionary = (Dictionary) dictionary.clone();
		}
		return cloned;
	}
}
