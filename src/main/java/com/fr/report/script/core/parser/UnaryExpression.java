/*
 * Evaluates an atom and, when a prefix operator is present, hands its value and the operator text
 * to FunctionHelper.unary. toString writes the prefix directly before the atom, with no space.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.core.FunctionHelper;

import java.util.List;

/**
 * An atom with an optional prefix "+", "-" or "!"; op is null without one.
 */
public class UnaryExpression extends Node {
	private static final long serialVersionUID = 1L;

	private String op;
	private Atom atom;

	public UnaryExpression(String op, Atom atom) {
		this.op = op;
		this.atom = atom;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		Object value = atom.eval(calculator);
		// Without a prefix the atom's value is returned unchanged.
		if (op == null) {
			return value;
		}
		return FunctionHelper.unary(op, value);
	}

	public void collectRelated(List columnRows, List parameters) {
		collect(atom, columnRows, parameters);
	}

	public String toString() {
		return op == null ? atom.toString() : op + atom;
	}
}
