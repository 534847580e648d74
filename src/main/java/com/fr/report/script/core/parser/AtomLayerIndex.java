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
		return resolve(calculator, this);
	}

	public void collectRelated(List columnRows, List parameters) {
	}

	public String toString() {
		return "@" + index;
	}
}
