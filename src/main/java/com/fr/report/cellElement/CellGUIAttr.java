/*
 * Holds the display flags of one cell and keeps them as attributes of a CellGUIAttr element.
 * readXML passes each field's starting value as the default for its attribute, and writeXML writes
 * only values that differ from it, so an element with no attributes stands for the starting
 * attribute set.
 */
package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.ReportConstants;

/**
 * Display flags of a cell: whether its content, background and border are shown in preview and
 * in print, whether zero values print, whether the value is shown as an image or as HTML, the
 * size adjust mode and a tooltip.
 */
public class CellGUIAttr implements XMLable {
	public static final String XML_TAG = "CellGUIAttr";

	/**
	 * Shared attribute of cells that have none; never change it.
	 */
	public static final CellGUIAttr DEFAULT_CELLGUIATTR = new CellGUIAttr();

	/**
	 * The six preview and print flags start true; writeXML writes each one only when it is false.
	 */
	private boolean previewContent = true;
	private boolean printContent = true;
	private boolean previewBackground = true;
	private boolean printBackground = true;
	private boolean previewBorder = true;
	private boolean printBorder = true;
	private boolean printZeroValue = true;
	private boolean showAsImage = false;
	private boolean showAsHTML = false;
	/**
	 * Starts at AUTO_SHRINK_TO_FIT_DEFAULT, the value writeXML leaves out and readXML passes as
	 * the default.
	 */
	private int adjustMode = ReportConstants.AUTO_SHRINK_TO_FIT_DEFAULT;
	/**
	 * Null means no tooltip; writeXML then writes no tooltip attribute.
	 */
	private String tooltipText = null;

	public CellGUIAttr() {
	}

	public boolean isPreviewContent() {
		return previewContent;
	}

	public void setPreviewContent(boolean previewContent) {
		this.previewContent = previewContent;
	}

	public boolean isPrintContent() {
		return printContent;
	}

	public void setPrintContent(boolean printContent) {
		this.printContent = printContent;
	}

	public boolean isPreviewBackground() {
		return previewBackground;
	}

	public void setPreviewBackground(boolean previewBackground) {
		this.previewBackground = previewBackground;
	}

	public boolean isPrintBackground() {
		return printBackground;
	}

	public void setPrintBackground(boolean printBackground) {
		this.printBackground = printBackground;
	}

	public boolean isPreviewBorder() {
		return previewBorder;
	}

	public void setPreviewBorder(boolean previewBorder) {
		this.previewBorder = previewBorder;
	}

	public boolean isPrintBorder() {
		return printBorder;
	}

	public void setPrintBorder(boolean printBorder) {
		this.printBorder = printBorder;
	}

	public boolean isPrintZeroValue() {
		return printZeroValue;
	}

	public void setPrintZeroValue(boolean printZeroValue) {
		this.printZeroValue = printZeroValue;
	}

	public boolean isShowAsImage() {
		return showAsImage;
	}

	public void setShowAsImage(boolean showAsImage) {
		this.showAsImage = showAsImage;
	}

	public boolean isShowAsHTML() {
		return showAsHTML;
	}

	public void setShowAsHTML(boolean showAsHTML) {
		this.showAsHTML = showAsHTML;
	}

	/**
	 * @return one of the ReportConstants.AUTO_SHRINK_TO_FIT modes; DEFAULT follows the report's mode
	 */
	public int getAdjustMode() {
		return adjustMode;
	}

	public void setAdjustMode(int adjustMode) {
		this.adjustMode = adjustMode;
	}

	public String getTooltipText() {
		return tooltipText;
	}

	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}

	/**
	 * Each flag is set from its attribute or from its default, so reading into an object that was
	 * already changed does not keep the old flags; for example, an element carrying only
	 * printBorder="false" yields every flag at its starting value except printBorder, which
	 * becomes false.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			previewContent = reader.getAttrAsBoolean("previewContent", true);
			printContent = reader.getAttrAsBoolean("printContent", true);
			previewBackground = reader.getAttrAsBoolean("previewBackground", true);
			printBackground = reader.getAttrAsBoolean("printBackground", true);
			previewBorder = reader.getAttrAsBoolean("previewBorder", true);
			printBorder = reader.getAttrAsBoolean("printBorder", true);
			printZeroValue = reader.getAttrAsBoolean("printZeroValue", true);
			showAsImage = reader.getAttrAsBoolean("showAsImage", false);
			showAsHTML = reader.getAttrAsBoolean("showAsHTML", false);
			adjustMode = reader.getAttrAsInt("adjustMode", ReportConstants.AUTO_SHRINK_TO_FIT_DEFAULT);
			// The XML name is tooltip, not tooltipText, and the field takes whatever getAttr
			// returns for it.
			tooltipText = reader.getAttr("tooltip");
		}
	}

	/**
	 * Only values that differ from the defaults are written.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		if (!previewContent) {
			writer.attr("previewContent", false);
		}
		if (!printContent) {
			writer.attr("printContent", false);
		}
		if (!previewBackground) {
			writer.attr("previewBackground", false);
		}
		if (!printBackground) {
			writer.attr("printBackground", false);
		}
		if (!previewBorder) {
			writer.attr("previewBorder", false);
		}
		if (!printBorder) {
			writer.attr("printBorder", false);
		}
		if (!printZeroValue) {
			writer.attr("printZeroValue", false);
		}
		// These two flags start false, so they are written only when true, the opposite of the
		// seven flags above.
		if (showAsImage) {
			writer.attr("showAsImage", true);
		}
		if (showAsHTML) {
			writer.attr("showAsHTML", true);
		}
		if (adjustMode != ReportConstants.AUTO_SHRINK_TO_FIT_DEFAULT) {
			writer.attr("adjustMode", adjustMode);
		}
		// An empty tooltip string is not null and is still written.
		if (tooltipText != null) {
			writer.attr("tooltip", tooltipText);
		}
		writer.end();
	}

	/**
	 * The shallow copy is independent: every field is a primitive except tooltipText, a String,
	 * which cannot change.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
