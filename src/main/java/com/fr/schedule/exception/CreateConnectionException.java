package com.fr.schedule.exception;

/**
 * Thrown when no connection to the schedule data source can be made.
 */
public class CreateConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries a message only; no cause is kept.
	 */
	public CreateConnectionException(String message) {
		super(message);
	}
}
