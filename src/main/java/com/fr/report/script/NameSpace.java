package com.fr.report.script;

import com.fr.base.ColumnRow;

/**
 * A source of names for the Calculator: variables (parameters, columns, cells) and functions.
 * Each method returns null for a name it does not know, so that the Calculator asks the next name
 * space.
 */
public interface NameSpace {

	/**
	 * The value of a variable. var is the name text (for example "$p" or "true"), or a parser node
	 * such as a cell range, a column index "#2" or a layer index "@1".
	 */
	public Object getVariable(Object var, Calculator calculator);

	/**
	 * An attribute of the cell at cr, or null when this name space has none.
	 */
	public Object getCellElementAttribute(ColumnRow cr, Object key, Calculator calculator);

	/**
	 * The function of that name, or null.
	 */
	public Function getMethod(Object fname, Calculator calculator);
}
