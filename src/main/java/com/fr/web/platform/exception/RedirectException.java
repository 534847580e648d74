package com.fr.web.platform.exception;

/**
 * Thrown when the response has been redirected already (to a login page or back to the page that
 * asked for the login), so the request must not be handled any further.
 */
public class RedirectException extends Exception {

	/**
	 * Carries no message; catching it means stop handling the request, not report an error.
	 */
	public RedirectException() {
		super();
	}
}
