package com.fr.report.script.core.parser;

import com.fr.base.ColumnRow;
import com.fr.report.script.Calculator;

import java.util.List;

/**
 * "&A1": the position of the current instance of cell A1 among the cells it expands into. Only a
 * name space of the report execution knows it; the node itself is passed as the variable.
 */
public class CRAddress extends Atom {
	private static final long serialVersionUID = 1L;

	private ColumnRow columnRow;

	public CRAddress(ColumnRow columnRow) {
		this.columnRow = columnRow;
	}

	public ColumnRow getColumnRow() {
		return columnRow;
	}

	/**
	 * @throws InterpreterError when no name space knows the address
	 */
	public Object eval(Calculator calculator) {
		return resolve(calculator, this);
	}

	public void collectRelated(List columnRows, List parameters) {
		columnRows.add(columnRow);
	}

	public String toString() {
		return "&" + columnRow;
	}
}
