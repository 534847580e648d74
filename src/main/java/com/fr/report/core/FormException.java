package com.fr.report.core;

/**
 *
 * FormException is a sub-typed exception
 */
public class FormException extends Exception {

	/**
	 * constructor with String argument
	 * @param msg
	 */
	public FormException(String msg) {
		// Checked, so callers of the form editing methods must handle it.
		super(msg);
	}
	
	/**
	 * constructor with String & Throwable arguments
	 * @param msg
	 * @param e
	 */
	public FormException(String msg, Throwable e) {
		super(msg, e);
	}
}
