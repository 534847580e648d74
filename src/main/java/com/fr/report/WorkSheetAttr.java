package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Column layout of a work sheet: its rows are laid out again in several columns (direction 0,
 * top to bottom then across) or its columns in several rows (direction 1), at most maxCount
 * times. Direction 2 turns the layout off.
 */
public class WorkSheetAttr implements XMLable {
	public static final String XML_TAG = "WorkSheetAttr";

	public static final int TOP_TO_BOTTOM = 0;
	public static final int LEFT_TO_RIGHT = 1;
	public static final int NONE = 2;

	private int direction = TOP_TO_BOTTOM;
	private int maxCount = 1;

	public WorkSheetAttr() {
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * Only attributes that are present change a field; a missing one keeps its current value. Text
	 * that is not an integer makes Integer.parseInt throw NumberFormatException.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String v;
			if ((v = reader.getAttr("direction")) != null) {
				setDirection(Integer.parseInt(v));
			}
			if ((v = reader.getAttr("maxCount")) != null) {
				setMaxCount(Integer.parseInt(v));
			}
		}
	}

	/**
	 * Both values are always written, so readXML restores them even when they equal the defaults.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG)
			.attr("direction", direction)
			.attr("maxCount", maxCount)
			.end();
	}

	public boolean equals(Object obj) {
		return obj instanceof WorkSheetAttr
			&& ((WorkSheetAttr) obj).direction == direction
			&& ((WorkSheetAttr) obj).maxCount == maxCount;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
