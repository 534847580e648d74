/*
 * Static entry point for privilege checks that forwards each call to the Vote held in a private
 * field, which is the shared DefaultVote instance.
 */
package com.fr.privilege.vote;

import com.fr.privilege.Privilege;
import com.fr.privilege.authentication.Authentication;

public class VoteManager {
    private static Vote vote = DefaultVote.getDefaultVote();

    private VoteManager() {
    }

    public static boolean vote(Authentication authentication, Privilege privilege) {
        return vote.vote(authentication, privilege);
    }
}
