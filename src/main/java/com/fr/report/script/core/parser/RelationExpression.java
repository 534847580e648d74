/*
 * Evaluates at most one comparison between two sums by passing both values and the operator text
 * to FunctionHelper.relation. Without an operator it passes the left value through.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.core.FunctionHelper;

import java.util.List;

/**
 * One comparison "a op b", or only "a" when op and right are null.
 */
public class RelationExpression extends Node {
	private static final long serialVersionUID = 1L;

	private AddExpression left;
	private String op;
	private AddExpression right;

	public RelationExpression(AddExpression left, String op, AddExpression right) {
		this.left = left;
		this.op = op;
		this.right = right;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		Object l = left.eval(calculator);
		// Either field being null means a bare operand, so the right side is never evaluated.
		if (op == null || right == null) {
			return l;
		}
		return FunctionHelper.relation(op, l, right.eval(calculator));
	}

	public void collectRelated(List columnRows, List parameters) {
		// Node.collect skips a null right, so a bare operand adds only the left side's references.
		collect(left, columnRows, parameters);
		collect(right, columnRows, parameters);
	}

	public String toString() {
		if (op == null || right == null) {
			return left.toString();
		}
		return left + " " + op + " " + right;
	}
}
