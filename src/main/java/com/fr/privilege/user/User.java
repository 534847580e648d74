/*
 * Describes an account by its username, its password and the authorities it holds, and is
 * Serializable.
 */
package com.fr.privilege.user;

import com.fr.privilege.authority.Authority;

import java.io.Serializable;

public interface User extends Serializable{
	
	public Authority[] getAuthorities();

	public String getUsername();

	public String getPassword();
}
