package com.fr.report.script.core.parser;

/**
 * "a * b / c % d", evaluated from left to right; op[i] stands between operands[i] and operands[i+1].
 */
public class MultiExpression extends LeftToRightExpression {
	private static final long serialVersionUID = 1L;

	/**
	 * Each operand is a power expression, so "^" binds tighter: 2*3^2 is 2*(3^2) = 18.
	 */
	public MultiExpression(PowerExpression[] operands, String[] op) {
		super(operands, op);
	}
}
