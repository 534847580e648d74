package com.fr.privilege.authority;

import com.fr.privilege.authentication.Authentication;

/**
 * The control of a server without authority control: every report is allowed to everyone.
 */
public class NoAuthorityControl extends Control {
	private static final long serialVersionUID = 1L;

	public boolean access(Authentication authentication, String filePath, int checkType) {
		// Allows even a null or unauthenticated authentication, for any path and check type.
		return true;
	}
}
