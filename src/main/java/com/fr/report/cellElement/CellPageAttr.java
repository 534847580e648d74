/*
 * Holds the page-break and repeat flags of one cell and keeps them as attributes of a CellPageAttr
 * element. All five flags start false, and readXML passes false as the default for each missing
 * one.
 */
package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Page breaks before or after the row and column of a cell, and whether the cell repeats on
 * each page its merged area spans.
 */
public class CellPageAttr implements XMLable {
	public static final String XML_TAG = "CellPageAttr";

	/**
	 * Shared attribute of cells that have none; never change it.
	 */
	public static final CellPageAttr DEFAULT_CELLPAGEATTR = new CellPageAttr();

	private boolean pageBeforeRow = false;
	private boolean pageAfterRow = false;
	private boolean pageBeforeColumn = false;
	private boolean pageAfterColumn = false;
	private boolean repeat = false;

	public CellPageAttr() {
	}

	public boolean isPageBeforeRow() {
		return pageBeforeRow;
	}

	public void setPageBeforeRow(boolean pageBeforeRow) {
		this.pageBeforeRow = pageBeforeRow;
	}

	public boolean isPageAfterRow() {
		return pageAfterRow;
	}

	public void setPageAfterRow(boolean pageAfterRow) {
		this.pageAfterRow = pageAfterRow;
	}

	public boolean isPageBeforeColumn() {
		return pageBeforeColumn;
	}

	public void setPageBeforeColumn(boolean pageBeforeColumn) {
		this.pageBeforeColumn = pageBeforeColumn;
	}

	public boolean isPageAfterColumn() {
		return pageAfterColumn;
	}

	public void setPageAfterColumn(boolean pageAfterColumn) {
		this.pageAfterColumn = pageAfterColumn;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	/**
	 * Each field is either read or reset to its default, so reading replaces every earlier value
	 * of the object.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			pageBeforeRow = reader.getAttrAsBoolean("pageBeforeRow", false);
			pageAfterRow = reader.getAttrAsBoolean("pageAfterRow", false);
			pageBeforeColumn = reader.getAttrAsBoolean("pageBeforeColumn", false);
			pageAfterColumn = reader.getAttrAsBoolean("pageAfterColumn", false);
			repeat = reader.getAttrAsBoolean("repeat", false);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Unlike CellGUIAttr, every flag is written even when it is false, so each element carries
		// all five attributes.
		writer.startTAG(XML_TAG)
			.attr("pageBeforeRow", pageBeforeRow)
			.attr("pageAfterRow", pageAfterRow)
			.attr("pageBeforeColumn", pageBeforeColumn)
			.attr("pageAfterColumn", pageAfterColumn)
			.attr("repeat", repeat)
			.end();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof CellPageAttr)) {
			return false;
		}
		CellPageAttr a = (CellPageAttr) obj;
		// Equal only when all five flags match; the class has no other state.
		return a.pageBeforeRow == pageBeforeRow && a.pageAfterRow == pageAfterRow
			&& a.pageBeforeColumn == pageBeforeColumn && a.pageAfterColumn == pageAfterColumn
			&& a.repeat == repeat;
	}

	/**
	 * All fields are booleans, so the shallow copy is fully independent; a caller that needs other
	 * values than DEFAULT_CELLPAGEATTR's can clone it and change the copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
