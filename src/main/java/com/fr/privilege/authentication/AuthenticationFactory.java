package com.fr.privilege.authentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Finds the authentication that the login put into the request's session.
 */
public class AuthenticationFactory {
	/**
	 * The session attribute under which LoginOutService keeps the authentication.
	 */
	public static final String AUTHENTICATION_KEY = "fr_authentication_key";

	/**
	 * Only static use.
	 */
	private AuthenticationFactory() {
	}

	/**
	 * Returns null when there is no request, no session or nobody logged in; no session is
	 * created.
	 */
	public static Authentication extractAuthentication(HttpServletRequest request) {
		if (request == null) {
			return null;
		}
		// Passing false keeps a request without a session from getting a new one just by being
		// checked.
		HttpSession session = request.getSession(false);
		if (session == null) {
			return null;
		}
		Object obj = session.getAttribute(AUTHENTICATION_KEY);
		// Any other object under the key counts as nobody logged in rather than failing the cast.
		return obj instanceof Authentication ? (Authentication) obj : null;
	}
}
