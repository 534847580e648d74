package com.fr.privilege;

import com.fr.privilege.authority.Authority;

/**
 * Declares the single call through which a privilege reports the authorities it requires.
 */
public interface Privilege{

    public Authority[] neededAuthority();
}
