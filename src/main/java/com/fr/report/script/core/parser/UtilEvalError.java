package com.fr.report.script.core.parser;

/**
 * The checked error of formula evaluation: text that does not parse, a call of an unknown function
 * or a function that fails. Callers of Calculator.eval catch it and log the formula.
 */
public class UtilEvalError extends Exception {
	private static final long serialVersionUID = 1L;

	public UtilEvalError(String message) {
		super(message);
	}

	/**
	 * FunctionCall uses this form for runtime failures of a function, keeping the original
	 * exception as the cause.
	 */
	public UtilEvalError(String message, Throwable cause) {
		super(message, cause);
	}
}
