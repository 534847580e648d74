package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

/**
 * Holds the authenticated flag and the granted authorities shared by every authentication.
 */
public abstract class AbstractAuthentication implements Authentication {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts unauthenticated with no authorities, so Control.access refuses it until a provider
	 * accepts it.
	 */
	private boolean authenticated = false;
	private Authority[] authorities = new Authority[0];

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	/**
	 * Never null: a null set through setAuthorities reads back as an empty array.
	 */
	public Authority[] getAuthorities() {
		// Returns the held array itself, so changes to it change this authentication.
		return authorities;
	}

	public void setAuthorities(Authority[] authorities) {
		this.authorities = authorities == null ? new Authority[0] : authorities;
	}
}
