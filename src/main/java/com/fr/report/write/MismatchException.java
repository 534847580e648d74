package com.fr.report.write;

/**
 * Thrown when the condition of a submitter does not hold for the report, so the submitter
 * must be skipped.
 */
public class MismatchException extends Exception {

	/**
	 * This is a checked exception, so every caller must catch or declare it.
	 */
	public MismatchException() {
		super();
	}

	public MismatchException(String message) {
		super(message);
	}
}
