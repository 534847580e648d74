package com.fr.web.core;

import com.fr.report.CellElement;
import com.fr.report.ReportGetter;

/**
 * The size of a cell's background: the widths of the columns and the heights of the rows that
 * the cell spans in its report.
 */
public class CellBackgroundDimension implements BackgroundDimension {

	private CellElement cellElement;
	private ReportGetter reportGetter;

	public CellBackgroundDimension(CellElement cellElement, ReportGetter reportGetter) {
		this.cellElement = cellElement;
		this.reportGetter = reportGetter;
	}

	/**
	 * Sums the widths of the spanned columns. Example: a cell at column 2 spanning 3 adds columns
	 * 2, 3 and 4.
	 */
	public int getWidth() {
		int width = 0;
		int column = cellElement.getColumn();
		for (int i = 0; i < cellElement.getColumnSpan(); i++) {
			width += reportGetter.getColumnWidth(column + i);
		}
		return width;
	}

	/**
	 * The same for rows; a span of 0 gives a height of 0.
	 */
	public int getHeight() {
		int height = 0;
		int row = cellElement.getRow();
		for (int i = 0; i < cellElement.getRowSpan(); i++) {
			height += reportGetter.getRowHeight(row + i);
		}
		return height;
	}
}
