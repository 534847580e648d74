package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

/**
 * An authentication with no user name or password, for requests whose authorities the session
 * already gives (fr_free_authority) or that log in without a form.
 */
public class FreeAuthentication extends AbstractAuthentication {
	private static final long serialVersionUID = 1L;

	public FreeAuthentication() {
	}

	/**
	 * A null array is stored as an empty one. The authentication still starts unauthenticated.
	 */
	public FreeAuthentication(Authority[] authorities) {
		setAuthorities(authorities);
	}

	public Object getPrincipal() {
		// There is no user, so callers must accept a null principal.
		return null;
	}

	public Object getCredentials() {
		return null;
	}
}
