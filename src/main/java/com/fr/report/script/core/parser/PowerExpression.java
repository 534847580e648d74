/*
 * Evaluates a chain of "^" operators by folding each part into the running result through
 * FunctionHelper.binary. It prints the chain back with "^" between the parts.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.core.FunctionHelper;

import java.util.List;

/**
 * "a ^ b ^ c", grouped from the left as spreadsheets do: 2^3^2 is (2^3)^2 = 64.
 */
public class PowerExpression extends Node {
	private static final long serialVersionUID = 1L;

	private UnaryExpression[] parts;

	public PowerExpression(UnaryExpression[] parts) {
		this.parts = parts;
	}

	/**
	 * parts must hold at least one element. A single part returns its value unchanged, with no "^"
	 * applied.
	 */
	public Object eval(Calculator calculator) throws UtilEvalError {
		Object result = parts[0].eval(calculator);
		for (int i = 1; i < parts.length; i++) {
			result = FunctionHelper.binary("^", result, parts[i].eval(calculator));
		}
		return result;
	}

	public void collectRelated(List columnRows, List parameters) {
		collect(parts, columnRows, parameters);
	}

	public String toString() {
		return join(parts, "^");
	}
}
