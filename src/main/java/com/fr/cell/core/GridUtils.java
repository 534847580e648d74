package com.fr.cell.core;

import com.fr.base.core.list.IntList;
import com.fr.cell.GridSelection;

import java.awt.Rectangle;

/**
 * Helpers for the grid and its selection.
 */
public class GridUtils {

	private GridUtils() {
	}

	/**
	 * The rows the cell rectangles of a selection cover, each once, in the order met.
	 */
	public static IntList getGridSelectionRowIndex(GridSelection selection) {
		IntList rows = new IntList();
		// A null selection gives an empty list rather than null.
		if (selection == null) {
			return rows;
		}
		for (int i = 0; i < selection.getCellRectangleCount(); i++) {
			Rectangle rect = selection.getCellRectangle(i);
			for (int r = rect.y; r < rect.y + rect.height; r++) {
				// Overlapping rectangles cover some rows more than once; each row is listed only
				// the first time it is met.
				if (!rows.contain(r)) {
					rows.add(r);
				}
			}
		}
		return rows;
	}
}
