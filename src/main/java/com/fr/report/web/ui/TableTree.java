/*
 * Keeps a dictionary for a tree of rows, saved as a Dictionary child node. It adds render true and
 * mode remote to the field editor's page config. This class puts nothing from the dictionary into
 * that config; it uses the dictionary only for XML, equality and a deep copy in clone.
 */
package com.fr.report.web.ui;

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
 * A tree shown as table rows: the dictionary gives the state of each row (its model) and the
 * name shown for it (its view). The rows are loaded from the server (the widget service).
 */
public class TableTree extends FieldEditor {

	private Dictionary dictionary;

	public TableTree() {
	}

	public String getXType() {
		return "tabletree";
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

	public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(value, repository);
		// Both keys are fixed: every tree gets them whatever its dictionary, even a null one.
		jo.put("render", true);
		jo.put("mode", "remote");
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "Dictionary".equals(reader.getTagName())) {
			// A later Dictionary node replaces an earlier one. With no such node the field stays
			// null, and writeXML then writes nothing for it.
			this.dictionary = DataXMLUtils.readXMLDictionary(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (dictionary != null) {
			ReportXMLUtils.writeXMLable(writer, dictionary, "Dictionary");
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof TableTree
				&& super.equals(obj)
				&& ComparatorUtils.equals(dictionary, ((TableTree) obj).dictionary);
	}

	public Object clone() throws CloneNotSupportedException {
		TableTree cloned = (TableTree) super.clone();
		if (dictionary != null) {
			// Only the dictionary is deep-copied here; the other fields come from the parent's
			// clone.
			cloned.dictionary = (Dictionary) dictionary.clone();
		}
		return cloned;
	}
}
