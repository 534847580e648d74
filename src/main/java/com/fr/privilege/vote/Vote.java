/*
 * Declares one check: whether an authentication is allowed to use the given privilege.
 */
package com.fr.privilege.vote;

import com.fr.privilege.Privilege;
import com.fr.privilege.authentication.Authentication;

public interface Vote {

    public boolean vote(Authentication authentication, Privilege privilege);
}
