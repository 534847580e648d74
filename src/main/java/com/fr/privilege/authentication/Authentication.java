package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

import java.io.Serializable;

/**
 * The identity a request presents: who it is (principal), what proves it (credentials), whether a
 * provider has accepted it, and the authorities it was granted. Kept in the session after login.
 */
public interface Authentication extends Serializable {

	/**
	 * May be null, as for FreeAuthentication.
	 */
	public Object getPrincipal();

	public Object getCredentials();

	public boolean isAuthenticated();

	/**
	 * Control.access refuses any authentication for which this is false.
	 */
	public void setAuthenticated(boolean authenticated);

	public Authority[] getAuthorities();

	public void setAuthorities(Authority[] authorities);
}
