package com.fr.report.highlight;

import com.fr.base.XMLable;
import com.fr.report.CellElement;
import com.fr.report.script.Calculator;

/**
 * One change a highlight makes to a cell when its condition holds.
 */
public abstract class AbstractHighlightAction implements XMLable {

	/**
	 * Changes the cell.
	 *
	 * @param cellElement the cell the highlight applies to
	 * @param calculator the calculator of the report being computed
	 */
	public abstract void action(CellElement cellElement, Calculator calculator);

	/**
	 * Shallow copy. Actions holding mutable objects must override this to copy them.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
