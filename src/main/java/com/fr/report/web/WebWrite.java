package com.fr.report.web;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;

/**
 * The write view of a report on the web: its tool bars and listeners, and the colour that marks
 * the selected cell (none means the page's own).
 */
public class WebWrite extends WebContent {

	private Color selectedColor = null;

	public WebWrite() {
	}

	public Color getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(Color selectedColor) {
		this.selectedColor = selectedColor;
	}

	/**
	 * @return the selected cell colour as CSS text, such as "rgb(255,0,0)"; null when none is set
	 */
	public String getColor() {
		if (selectedColor == null) {
			return null;
		}
		// Alpha is dropped, so a colour of (255, 0, 0, 128) still gives "rgb(255,0,0)".
		return "rgb(" + selectedColor.getRed() + "," + selectedColor.getGreen() + "," + selectedColor.getBlue() + ")";
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "SelectedColor".equals(reader.getTagName())) {
			this.selectedColor = BaseXMLUtils.readColor(reader, "color");
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// A null colour writes no tag, so reading it back leaves the field null, which means the
		// page's own colour.
		if (selectedColor != null) {
			writer.startTAG("SelectedColor").attr("color", BaseXMLUtils.colorToString(selectedColor)).end();
		}
	}
}
