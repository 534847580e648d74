package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.List;

/**
 * "@1": the value chosen on layer 1 of a tree, as the tree layer name space gives it.
 */
public class AtomLayerIndex extends Atom {
	private static final long serialVersionUID = 1L;

	private int index;

	public AtomLayerIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * @throws InterpreterError when no name space knows the layer
	 */
	public Object eval(Calculator calculator) {
		Object value = calculator.resolveVariable(this);
		if (value == null) {
			throw new InterpreterError(this + " can not be resolved");
		}
		return value;
	}

	public void collectRelated(List columnRows, List parameters) {
	}

	public String toString() {
		return "@" + index;
	}
}
