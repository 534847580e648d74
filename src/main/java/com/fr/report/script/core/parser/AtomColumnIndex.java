package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.List;

/**
 * "#2": the value of the second column (1-based) of the current data row, as a row name space
 * gives it.
 */
public class AtomColumnIndex extends Atom {
	private static final long serialVersionUID = 1L;

	private int index;

	public AtomColumnIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * @throws InterpreterError when no name space knows the column
	 */
	public Object eval(Calculator calculator) {
		return resolve(calculator, this);
	}

	public void collectRelated(List columnRows, List parameters) {
	}

	public String toString() {
		return "#" + index;
	}
}
