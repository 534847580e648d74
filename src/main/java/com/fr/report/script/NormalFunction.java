package com.fr.report.script;

/**
 * The base of the functions that work on their evaluated arguments only: a subclass writes run.
 */
public abstract class NormalFunction implements Function {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient: a deserialized function has no calculator until the next lookup sets one.
	 */
	private transient Calculator calculator;

	public void setCalculator(Calculator calculator) {
		this.calculator = calculator;
	}

	/**
	 * The calculator that evaluates the current call, for functions that read the report,
	 * its data or the calculator's attributes.
	 */
	public Calculator getCalculator() {
		return calculator;
	}

	public Object evaluate(Object[] args) {
		// Null arguments become an empty array, so run never sees null.
		return run(args == null ? new Object[0] : args);
	}

	/**
	 * The result for the evaluated arguments.
	 */
	public abstract Object run(Object[] args);
}
