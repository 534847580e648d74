package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.List;

/**
 * "a + b - c", evaluated from left to right; op[i] stands between operands[i] and operands[i+1].
 */
public class AddExpression extends Node {
	private static final long serialVersionUID = 1L;

	private MultiExpression[] operands;
	private String[] op;

	public AddExpression(MultiExpression[] operands, String[] op) {
		this.operands = operands;
		this.op = op;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		return evalLeftToRight(operands, op, calculator);
	}

	public void collectRelated(List columnRows, List parameters) {
		collect(operands, columnRows, parameters);
	}

	public String toString() {
		return joinWithOperators(operands, op);
	}
}
