package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

/**
 * The operand of a unary expression: a literal, a name, a reference, a call, an array or a
 * parenthesised expression.
 */
public abstract class Atom extends Node {

	/**
	 * What the calculator's name spaces give for the variable.
	 *
	 * @throws InterpreterError when no name space knows it
	 */
	static Object resolve(Calculator calculator, Object variable) {
		Object value = calculator.resolveVariable(variable);
		if (value == null) {
			throw new InterpreterError(variable + " can not be resolved");
		}
		return value;
	}
}
