/*
 * Maps a cell value to its dictionary text, falling back to the value itself, and reads and writes
 * the dictionary through DataXMLUtils.
 */
package com.fr.report.cellElement;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.script.Calculator;

/**
 * Shows the text a data dictionary gives for the cell value; a value the dictionary does not
 * know is shown as it is.
 */
public class DictPresent implements Present {
	private Dictionary dictionary;

	public DictPresent() {
	}

	public DictPresent(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

	public void setDictionary(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public Object present(Object value, Calculator calculator) {
		// Without a dictionary, or for a null value, the value passes through unchanged.
		if (dictionary == null || value == null) {
			return value;
		}
		Object shown = dictionary.get(value, calculator);
		return shown == null ? value : shown;
	}

	public String[] dependence() {
		// Null when no dictionary is set; otherwise the dictionary's own list.
		return dictionary == null ? null : dictionary.getDependence();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Dictionary".equals(reader.getTagName())) {
			setDictionary(DataXMLUtils.readXMLDictionary(reader));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		DataXMLUtils.writeXMLDictionary(writer, dictionary);
	}

	public Object clone() throws CloneNotSupportedException {
		DictPresent cloned = (DictPresent) super.clone();
		// The dictionary is cloned so that the copy can be edited without touching the original's
		// dictionary.
		if (dictionary != null) {
			cloned.dictionary = (Dictionary) dictionary.clone();
		}
		return cloned;
	}
}
