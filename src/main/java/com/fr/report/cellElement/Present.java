package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.report.script.Calculator;

/**
 * Turns the value of a cell into what the cell shows: a dictionary text, a formula result, a
 * barcode...
 */
public interface Present extends XMLable {

	/**
	 * @param value the cell value
	 * @param calculator the calculator of the report being shown
	 * @return the value to show
	 */
	public Object present(Object value, Calculator calculator);

	/**
	 * @return names of the cells or parameters the shown value depends on, or null
	 */
	public String[] dependence();
}
