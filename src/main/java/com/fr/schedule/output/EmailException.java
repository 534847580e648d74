package com.fr.schedule.output;

/**
 * Thrown when the mail of a scheduled output can not be sent.
 */
public class EmailException extends Exception {
	private static final long serialVersionUID = 1L;

	public EmailException(String message) {
		super(message);
	}

	/**
	 * The message becomes the cause's toString(), as Exception(Throwable) sets it.
	 */
	public EmailException(Throwable cause) {
		super(cause);
	}
}
