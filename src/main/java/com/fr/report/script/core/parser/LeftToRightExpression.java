/*
 * Evaluates a chain of binary operators of one precedence by folding: the first operand's value is
 * combined with each following operand through FunctionHelper.binary, in order. Subclasses such as
 * MultiExpression only fix the operand type.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.core.FunctionHelper;

import java.util.List;

/**
 * Operands joined by binary operators of one precedence, evaluated from left to right; op[i]
 * stands between operands[i] and operands[i+1].
 */
public abstract class LeftToRightExpression extends Node {
	private static final long serialVersionUID = 1L;

	private Node[] operands;
	private String[] op;

	protected LeftToRightExpression(Node[] operands, String[] op) {
		this.operands = operands;
		this.op = op;
	}

	/**
	 * Groups as ((a op0 b) op1 c), so operands are evaluated left to right. It needs at least one
	 * operand and op.length equal to operands.length - 1.
	 */
	public Object eval(Calculator calculator) throws UtilEvalError {
		Object result = operands[0].eval(calculator);
		for (int i = 0; i < op.length; i++) {
			result = FunctionHelper.binary(op[i], result, operands[i + 1].eval(calculator));
		}
		return result;
	}

	public void collectRelated(List columnRows, List parameters) {
		collect(operands, columnRows, parameters);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(operands[0].toString());
		for (int i = 0; i < op.length; i++) {
			sb.append(' ').append(op[i]).append(' ').append(operands[i + 1]);
		}
		return sb.toString();
	}
}
