package com.fr.web;

/**
 * A reportlet could not make its template.
 */
public class ReportletException extends Exception {

	public ReportletException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, so the log shows the error underneath.
	 */
	public ReportletException(String message, Throwable cause) {
		super(message, cause);
	}
}
