package com.fr.report.script;

import com.fr.base.ColumnRow;

/**
 * Gives "$$$", the value of the cell being worked on, to the formulas of its conditions, highlights
 * and presents.
 */
public class CurrentValueNameSpace implements NameSpace {
	public static final String CURRENT_VALUE = "$$$";

	private Object value;

	public CurrentValueNameSpace(Object value) {
		this.value = value;
	}

	public Object getVariable(Object var, Calculator calculator) {
		if (CURRENT_VALUE.equals(var)) {
			// A null cell value becomes Primitive.NULL, since null would send the Calculator on to
			// the next name space.
			return value == null ? Primitive.NULL : value;
		}
		return null;
	}

	public Object getCellElementAttribute(ColumnRow cr, Object key, Calculator calculator) {
		return null;
	}

	public Function getMethod(Object fname, Calculator calculator) {
		return null;
	}
}
