/*
 * Decides whether an authentication may use a privilege. Access is granted when there is no
 * privilege, when it needs no authority, or when privilege checking is switched off; otherwise
 * only an authenticated user holding at least one needed authority is allowed. A single shared
 * instance is created on first request.
 */
package com.fr.privilege.vote;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.privilege.Privilege;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;

public class DefaultVote implements Vote {
    private static DefaultVote defaultVote;

    private DefaultVote() {
    }

    public static DefaultVote getDefaultVote() {
        if (defaultVote == null) {
            defaultVote = new DefaultVote();
        }
        return defaultVote;
    }

    public boolean vote(Authentication authentication, Privilege privilege) {
        Authority[] authorities;
        if (privilege == null) {
            return true;
        }

        Authority[] neededAuthority = privilege.neededAuthority();
        if (ArrayUtils.isEmpty(neededAuthority)) {
            return true;
        }

        // This comes before the authentication checks, so with checking off even a null
        // authentication is allowed.
        if (!FRContext.getPrivilegeManager().usePrivilege()) {
            return true;
        }

        if (authentication == null) {
            return false;
        }

        if (!authentication.isAuthenticated()) {
            return false;
        }

        authorities = authentication.getAuthorities();

        // For example, a user holding [A, B] against needed [C, B]: A matches nothing, then B
        // equals needed[1] and the vote returns true.
        for (int i = 0; i < authorities.length; i++) {
            Authority authority = authorities[i];

            for (int k = 0; k < neededAuthority.length; k++) {
                if (neededAuthority[k].equals(authority)) {
                    return true;
                }
            }
        }

        // Reached when no held authority equals a needed one, including when the user holds none.
        return false;
    }
}
