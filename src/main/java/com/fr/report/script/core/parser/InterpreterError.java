package com.fr.report.script.core.parser;

/**
 * The unchecked error of formula evaluation: a name that no name space resolves, or a function
 * name that is no text.
 */
public class InterpreterError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it passes through FunctionCall.eval without being wrapped, unlike other
	 * runtime failures of a function.
	 */
	public InterpreterError(String message) {
		super(message);
	}

	public InterpreterError(String message, Throwable cause) {
		super(message, cause);
	}
}
