package com.fr.report.highlight;

import com.fr.base.XMLable;
import com.fr.report.CellElement;
import com.fr.report.script.Calculator;

/**
 * A conditional change of a cell: when its condition holds for the cell value, its actions
 * change the cell (value, padding, row height, page break, present, hyperlink, widget...).
 */
public interface Highlight extends XMLable {

	/**
	 * @return the name shown for this highlight
	 */
	public String getName();

	/**
	 * Applies the actions to the cell if the condition holds.
	 *
	 * @param cellElement the computed cell
	 * @param calculator the calculator of the report being computed
	 */
	public void action(CellElement cellElement, Calculator calculator);
}
