/*
 * Holds the barcode settings of one cell and moves them to and from XML attributes. The defaults
 * readXML passes for missing attributes are the same values the fields start with, so a missing
 * attribute gives the same setting as a new object.
 */
package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Settings of a barcode shown in a cell: the symbology (one of the TYPE constants), the width
 * of the narrowest bar and the bar height in pixels, and whether the text is drawn under it.
 */
public class BarcodeAttr implements XMLable {
	/**
	 * Codes stored in type and written as the type attribute; the default, TYPE_CODE128, is 1.
	 */
	public static final int TYPE_CODE39 = 0;
	public static final int TYPE_CODE128 = 1;
	public static final int TYPE_CODE128A = 2;
	public static final int TYPE_CODE128B = 3;
	public static final int TYPE_CODE128C = 4;
	public static final int TYPE_EAN13 = 5;
	public static final int TYPE_UPCA = 6;
	public static final int TYPE_CODABAR = 7;

	private int type = TYPE_CODE128;
	private double barWidth = 1.0;
	private int barHeight = 30;
	private boolean drawingText = true;

	public BarcodeAttr() {
	}

	public BarcodeAttr(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getBarWidth() {
		return barWidth;
	}

	public void setBarWidth(double barWidth) {
		this.barWidth = barWidth;
	}

	public int getBarHeight() {
		return barHeight;
	}

	public void setBarHeight(int barHeight) {
		this.barHeight = barHeight;
	}

	public boolean isDrawingText() {
		return drawingText;
	}

	public void setDrawingText(boolean drawingText) {
		this.drawingText = drawingText;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			type = reader.getAttrAsInt("type", TYPE_CODE128);
			barWidth = reader.getAttrAsDouble("barWidth", 1.0);
			barHeight = reader.getAttrAsInt("barHeight", 30);
			drawingText = reader.getAttrAsBoolean("drawingText", true);
		}
	}

	/**
	 * Writes only attributes and opens no element, so the caller must start and end the tag around
	 * it, as BarcodePresent does with its BarcodeAttr tag.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.attr("type", type).attr("barWidth", barWidth).attr("barHeight", barHeight).attr("drawingText", drawingText);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof BarcodeAttr)) {
			return false;
		}
		BarcodeAttr a = (BarcodeAttr) obj;
		return a.type == type && a.barWidth == barWidth && a.barHeight == barHeight && a.drawingText == drawingText;
	}

	/**
	 * All four fields are primitives, so the shallow copy from Object.clone shares nothing with
	 * the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
