package com.fr.privilege.authentication;

/**
 * The authentication of a login form: the user name is the principal and the password the
 * credentials.
 */
public class UsernamePasswordAuthentication extends AbstractAuthentication {
	private static final long serialVersionUID = 1L;

	private String username;
	private String password;

	/**
	 * Starts unauthenticated with no authorities. Whatever checks the password must set both.
	 */
	public UsernamePasswordAuthentication(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public Object getPrincipal() {
		return username;
	}

	public Object getCredentials() {
		return password;
	}
}
