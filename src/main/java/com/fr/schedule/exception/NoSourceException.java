package com.fr.schedule.exception;

/**
 * Thrown when something the schedule needs has no source: no schedule data source is chosen, or
 * a task's report entry or template is missing.
 */
public class NoSourceException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries a message only; the callers shown name the task or template path in it.
	 */
	public NoSourceException(String message) {
		super(message);
	}
}
