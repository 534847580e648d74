/*
 * Holds the expansion settings of one cell and keeps them as attributes of a CellExpandAttr
 * element. readXML only overwrites fields whose attributes are present, and writeXML always writes
 * the direction and extendable codes but the other four values only when they differ from what a
 * new object starts with, so an attribute left out of the XML reads back as that starting value.
 */
package com.fr.report.cellElement;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * How a cell expands when its data set column gives several values: the direction (0 top to
 * bottom, 1 left to right, 2 no expansion), whether it may be extended, and its left and up
 * parent cells, either given or left to the default rule.
 */
public class CellExpandAttr implements XMLable {
	public static final String XML_TAG = "CellExpandAttr";

	public static final byte TOP_TO_BOTTOM = 0;
	public static final byte LEFT_TO_RIGHT = 1;
	public static final byte NONE = 2;

	private byte direction = TOP_TO_BOTTOM;
	private byte extendable = 0;
	private boolean leftParentDefault = true;
	private boolean upParentDefault = true;
	/**
	 * Null means no position is stored; writeXML then leaves out the leftParent attribute, and
	 * likewise upParent for the field below.
	 */
	private ColumnRow leftParentColumnRow = null;
	private ColumnRow upParentColumnRow = null;

	public CellExpandAttr() {
	}

	public byte getDirection() {
		return direction;
	}

	public void setDirection(byte direction) {
		this.direction = direction;
	}

	/**
	 * @return 0 when both directions may be extended, 1 only along the expand direction, 2 none
	 */
	public byte getExtendable() {
		return extendable;
	}

	public void setExtendable(byte extendable) {
		this.extendable = extendable;
	}

	public boolean isLeftParentDefault() {
		return leftParentDefault;
	}

	public void setLeftParentDefault(boolean leftParentDefault) {
		this.leftParentDefault = leftParentDefault;
	}

	public boolean isUpParentDefault() {
		return upParentDefault;
	}

	public void setUpParentDefault(boolean upParentDefault) {
		this.upParentDefault = upParentDefault;
	}

	public ColumnRow getLeftParentColumnRow() {
		return leftParentColumnRow;
	}

	public void setLeftParentColumnRow(ColumnRow leftParentColumnRow) {
		this.leftParentColumnRow = leftParentColumnRow;
	}

	public ColumnRow getUpParentColumnRow() {
		return upParentColumnRow;
	}

	public void setUpParentColumnRow(ColumnRow upParentColumnRow) {
		this.upParentColumnRow = upParentColumnRow;
	}

	/**
	 * Absent attributes leave the current field values untouched, so reading into an object that
	 * was already changed keeps those changes; a non-numeric dir or extendable makes
	 * Byte.parseByte throw NumberFormatException.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String v;
			// The XML name is dir, while the field and accessors use direction.
			if ((v = reader.getAttr("dir")) != null) {
				setDirection(Byte.parseByte(v));
			}
			if ((v = reader.getAttr("extendable")) != null) {
				setExtendable(Byte.parseByte(v));
			}
			if ((v = reader.getAttr("leftParentDefault")) != null) {
				setLeftParentDefault(Boolean.valueOf(v).booleanValue());
			}
			if ((v = reader.getAttr("upParentDefault")) != null) {
				setUpParentDefault(Boolean.valueOf(v).booleanValue());
			}
			if ((v = reader.getAttr("leftParent")) != null) {
				// The position is parsed from the text that ColumnRow.toString gave in writeXML.
				setLeftParentColumnRow(ColumnRow.valueOf(v));
			}
			if ((v = reader.getAttr("upParent")) != null) {
				setUpParentColumnRow(ColumnRow.valueOf(v));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// dir and extendable are written every time; the four attributes below appear only when
		// they differ from their starting values.
		writer.startTAG(XML_TAG).attr("dir", direction).attr("extendable", extendable);
		if (!leftParentDefault) {
			writer.attr("leftParentDefault", false);
		}
		if (!upParentDefault) {
			writer.attr("upParentDefault", false);
		}
		if (leftParentColumnRow != null) {
			writer.attr("leftParent", leftParentColumnRow.toString());
		}
		if (upParentColumnRow != null) {
			writer.attr("upParent", upParentColumnRow.toString());
		}
		writer.end();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof CellExpandAttr)) {
			return false;
		}
		CellExpandAttr a = (CellExpandAttr) obj;
		return a.direction == direction && a.extendable == extendable
			&& a.leftParentDefault == leftParentDefault && a.upParentDefault == upParentDefault
			&& ComparatorUtils.equals(a.leftParentColumnRow, leftParentColumnRow)
			&& ComparatorUtils.equals(a.upParentColumnRow, upParentColumnRow);
	}

	/**
	 * The shallow copy shares the two ColumnRow objects with the original; replacing one through a
	 * setter on either object does not affect the other.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
