/*
 * Provider that accepts every user without checking, and always offers a fresh NullLoginoutUI
 * instead of a configured one.
 */
package com.fr.privilege.providers;

import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.privilege.ui.NullLoginoutUI;

/**
 * 不做任何验证。
 */
public class NoAuthenticationProvider extends AbstractAuthenticationProvider{

	/**
	 * 不做验证，直接认可。
	 */
	public boolean authenticate(Authentication au) throws Exception{
		// The authentication is marked authenticated and true is returned for any input.
		au.setAuthenticated(true);
        return true;
	}

	/**
	 * Every call returns a new NullLoginoutUI and ignores any UI set through setLoginoutUI or
	 * readJSON.
	 */
	@Override
	public LoginoutUI getLoginoutUI() {
		return new NullLoginoutUI();
	}  
}
