package com.fr.report.script;

import java.io.Serializable;

/**
 * A function of the formula language. The Calculator gives it itself before each call, then
 * passes the evaluated arguments.
 */
public interface Function extends Serializable {

	/**
	 * Called by Calculator.resolveMethod on every lookup, before evaluate runs.
	 */
	public void setCalculator(Calculator calculator);

	public Calculator getCalculator();

	/**
	 * The result for the evaluated arguments; an argument left out between commas is null.
	 */
	public Object evaluate(Object[] args);

	/**
	 * Help text in Chinese.
	 */
	public String getCN();

	/**
	 * Help text in English.
	 */
	public String getEN();
}
