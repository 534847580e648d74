/*
 * Keeps two optional groups of export settings, one for Excel and one for HTML, either of which
 * may be null, and moves them to and from XML under the ReportExportAttr tag.
 */
package com.fr.report.io;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The export settings of a workbook: those of the Excel export (password, protection, hidden
 * rows and columns) and those of the HTML export.
 */
public class ReportExportAttr implements XMLable {
	public static final String XML_TAG = "ReportExportAttr";

	private ExcelExportAttr excelExportAttr = null;
	private HTMLExportAttr htmlExportAttr = null;

	public ReportExportAttr() {
	}

	public ExcelExportAttr getExcelExportAttr() {
		return excelExportAttr;
	}

	public void setExcelExportAttr(ExcelExportAttr excelExportAttr) {
		this.excelExportAttr = excelExportAttr;
	}

	public HTMLExportAttr getHtmlExportAttr() {
		return htmlExportAttr;
	}

	public void setHtmlExportAttr(HTMLExportAttr htmlExportAttr) {
		this.htmlExportAttr = htmlExportAttr;
	}

	/**
	 * Each recognised child tag builds a new settings object and replaces the current one; unknown
	 * tags are ignored, and a missing child leaves its field as it was.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("ExcelExportAttr".equals(tagName)) {
				ExcelExportAttr attr = new ExcelExportAttr();
				reader.readXMLObject(attr);
				setExcelExportAttr(attr);
			} else if ("HTMLExportAttr".equals(tagName)) {
				HTMLExportAttr attr = new HTMLExportAttr();
				reader.readXMLObject(attr);
				setHtmlExportAttr(attr);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// A null part writes nothing, so reading the output back leaves that part null.
		if (excelExportAttr != null) {
			excelExportAttr.writeXML(writer);
		}
		if (htmlExportAttr != null) {
			htmlExportAttr.writeXML(writer);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		// Both parts are cloned, so settings changed on the copy do not reach this object.
		ReportExportAttr cloned = (ReportExportAttr) super.clone();
		if (excelExportAttr != null) {
			cloned.excelExportAttr = (ExcelExportAttr) excelExportAttr.clone();
		}
		if (htmlExportAttr != null) {
			cloned.htmlExportAttr = (HTMLExportAttr) htmlExportAttr.clone();
		}
		return cloned;
	}
}
