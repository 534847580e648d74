package com.fr.report.script.core.parser;

/**
 * "a + b - c", evaluated from left to right; op[i] stands between operands[i] and operands[i+1].
 */
public class AddExpression extends LeftToRightExpression {
	private static final long serialVersionUID = 1L;

	public AddExpression(MultiExpression[] operands, String[] op) {
		super(operands, op);
	}
}
