/*
 * Wraps a BarcodeAttr and turns a cell value into a BarcodePainter for it; the settings are kept
 * as a BarcodeAttr child element, which readXML reads and writeXML writes.
 */
package com.fr.report.cellElement;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.painter.BarcodePainter;
import com.fr.report.script.Calculator;

/**
 * Shows the cell value as a barcode: the value's text is painted by a BarcodePainter.
 */
public class BarcodePresent implements Present {
	private BarcodeAttr barcode = new BarcodeAttr();

	public BarcodePresent() {
	}

	public BarcodePresent(BarcodeAttr barcode) {
		this.barcode = barcode;
	}

	public BarcodeAttr getBarcode() {
		return barcode;
	}

	public void setBarcode(BarcodeAttr barcode) {
		this.barcode = barcode;
	}

	public Object present(Object value, Calculator calculator) {
		// A null value shows nothing rather than an empty barcode.
		if (value == null) {
			return null;
		}
		// The painter gets the value's text, so a number 123 is encoded as "123".
		return new BarcodePainter(barcode, value.toString());
	}

	public String[] dependence() {
		return null;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "BarcodeAttr".equals(reader.getTagName())) {
			BarcodeAttr attr = new BarcodeAttr();
			reader.readXMLObject(attr);
			setBarcode(attr);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (barcode != null) {
			writer.startTAG("BarcodeAttr");
			barcode.writeXML(writer);
			writer.end();
		}
	}

	public Object clone() throws CloneNotSupportedException {
		// The settings object is cloned too, so changing the copy's barcode leaves the original
		// unchanged.
		BarcodePresent cloned = (BarcodePresent) super.clone();
		if (barcode != null) {
			cloned.barcode = (BarcodeAttr) barcode.clone();
		}
		return cloned;
	}
}
