package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.List;

/**
 * A whole parsed formula.
 */
public class Expression extends Node {
	private static final long serialVersionUID = 1L;

	private ConditionalOrExpression or;

	public Expression(ConditionalOrExpression or) {
		this.or = or;
	}

	public ConditionalOrExpression getConditionalOrExpression() {
		return or;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		return or.eval(calculator);
	}

	public void collectRelated(List columnRows, List parameters) {
		collect(or, columnRows, parameters);
	}

	public String toString() {
		return or.toString();
	}
}
