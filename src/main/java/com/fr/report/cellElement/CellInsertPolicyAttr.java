package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * What a cell holds in a row or column that the write view inserts: nothing, a copy of the
 * original cell's value, or a given default value.
 */
public class CellInsertPolicyAttr implements XMLable {
	public static final String XML_TAG = "CellInsertPolicy";

	public static final int INSERT_POLICY_NULL = 0;
	public static final int INSERT_POLICY_COPY = 1;
	public static final int INSERT_POLICY_DEFAULT = 2;

	private int insertPolicy = INSERT_POLICY_NULL;
	private Object defaultInsertValue = null;

	public CellInsertPolicyAttr() {
	}

	public int getInsertPolicy() {
		return insertPolicy;
	}

	public void setInsertPolicy(int insertPolicy) {
		this.insertPolicy = insertPolicy;
	}

	public Object getDefaultInsertValue() {
		return defaultInsertValue;
	}

	public void setDefaultInsertValue(Object defaultInsertValue) {
		this.defaultInsertValue = defaultInsertValue;
	}

	/**
	 * The value a newly inserted copy of a cell holding originalValue starts with.
	 */
	public Object getInsertValue(Object originalValue) {
		// Any other policy, including an unknown number, gives null.
		if (insertPolicy == INSERT_POLICY_COPY) {
			return originalValue;
		} else if (insertPolicy == INSERT_POLICY_DEFAULT) {
			return defaultInsertValue;
		}
		return null;
	}

	/**
	 * Called for the attributes and for each child element; only an O child is read as the default
	 * value.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			insertPolicy = reader.getAttrAsInt("policy", INSERT_POLICY_NULL);
		}
		if (reader.isChildNode() && ("O".equals(reader.getTagName()))) {
			defaultInsertValue = ReportXMLUtils.readObject(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("policy", insertPolicy);
		// The default value is written only under the DEFAULT policy, so a value set under another
		// policy is not saved.
		if (insertPolicy == INSERT_POLICY_DEFAULT && defaultInsertValue != null) {
			ReportXMLUtils.writeObject(writer, defaultInsertValue);
		}
		writer.end();
	}

	/**
	 * Shallow copy: the clone shares the default value object.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
