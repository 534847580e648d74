package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.Function;

import java.util.List;

/**
 * "NAME(arg, ...)": the function the name spaces give for the name, called with the evaluated
 * arguments; an argument left out between commas is null.
 */
public class FunctionCall extends Atom {
	/**
	 * FunctionCall.eval rethrows InterpreterError unwrapped, so it must be checked before the
	 * general RuntimeException branch.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private ConditionalOrExpression[] arguments;

	public FunctionCall(String name, ConditionalOrExpression[] arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public String getName() {
		return name;
	}

	public ConditionalOrExpression[] getArguments() {
		return arguments;
	}

	/**
	 * @throws UtilEvalError for an unknown function, and when the function itself fails
	 */
	public Object eval(Calculator calculator) throws UtilEvalError {
		Function function = calculator.resolveMethod(name);
		if (function == null) {
			throw new UtilEvalError("unknown function: " + name);
		}
		// All arguments are evaluated left to right before the function is called, even those the
		// function may not use.
		Object[] values = new Object[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			// A left-out argument stays null and is never evaluated.
			values[i] = arguments[i] == null ? null : arguments[i].eval(calculator);
		}
		try {
			return function.evaluate(values);
		} catch (InterpreterError e) {
			throw e;
		} catch (RuntimeException e) {
			throw new UtilEvalError("error in function " + name + ": " + e.getMessage(), e);
		}
	}

	public void collectRelated(List columnRows, List parameters) {
		collect(arguments, columnRows, parameters);
	}

	public String toString() {
		return name + "(" + join(arguments, ", ") + ")";
	}
}
