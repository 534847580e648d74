package com.fr.privilege.user;

import com.fr.privilege.authority.Authority;

/**
 * A user as a provider loads it: name, password and the authorities it holds.
 */
public class UserDetails implements User {
	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	private Authority[] authorities;

	public UserDetails(String username, String password, Authority[] authorities) {
		this.username = username;
		this.password = password;
		// A null array is stored as an empty one, so getAuthorities never returns null.
		this.authorities = authorities == null ? new Authority[0] : authorities;
	}

	public Authority[] getAuthorities() {
		// Returns the held array itself, not a copy.
		return authorities;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
