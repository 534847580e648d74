package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.List;

/**
 * "( expression )".
 */
public class ClosedExpression extends Atom {
	private static final long serialVersionUID = 1L;

	private ConditionalOrExpression or;

	public ClosedExpression(ConditionalOrExpression or) {
		this.or = or;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		return or.eval(calculator);
	}

	public void collectRelated(List columnRows, List parameters) {
		collect(or, columnRows, parameters);
	}

	public String toString() {
		return "(" + or + ")";
	}
}
