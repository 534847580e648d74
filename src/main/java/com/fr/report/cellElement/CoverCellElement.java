package com.fr.report.cellElement;

import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;

import java.awt.Rectangle;
import java.util.Iterator;

/**
 * The part of a cell that falls on one page: a copy of the original cell's value, style and
 * attributes at the page position and span, with optional paint rectangles for a merged cell
 * cut by the page edge (where the whole cell paints and where it is clipped) and the value of
 * the original cell.
 */
public class CoverCellElement extends DefaultCellElement {
	/**
	 * All three stay null until setCellPaintInfo is called.
	 */
	private Rectangle cellPaintRect = null;
	private Rectangle cellClipRect = null;
	private Object cellOriValue = null;

	public CoverCellElement(CellElement cellElement, int column, int row, int columnSpan, int rowSpan) {
		// The value comes from the original cell, but the position and span are those passed in.
		// The span may be smaller than the original's when a page edge cuts the cell.
		super(column, row, columnSpan, rowSpan, cellElement.getValue());
		setStyle(cellElement.getStyle());
		// Each attribute of the original is set on the copy under the same key.
		Iterator keys = cellElement.attributeKeyIterator();
		while (keys.hasNext()) {
			Object key = keys.next();
			setAttribute(key, cellElement.getAttribute(key));
		}
	}

	/**
	 * @param paintRect where the whole original cell paints, relative to this page block
	 * @param clipRect the visible part of it, in cell-local coordinates
	 * @param oriValue the value of the original cell
	 */
	public void setCellPaintInfo(Rectangle paintRect, Rectangle clipRect, Object oriValue) {
		this.cellPaintRect = paintRect;
		this.cellClipRect = clipRect;
		this.cellOriValue = oriValue;
	}

	public Rectangle getCellPaintRect() {
		return cellPaintRect;
	}

	public Rectangle getCellClipRect() {
		return cellClipRect;
	}

	public Object getCellOriValue() {
		return cellOriValue;
	}
}
