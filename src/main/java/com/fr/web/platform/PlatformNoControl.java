/*
 * Access policy that admits every caller, including a null Authentication, and is identified by ID
 * "-1".
 */
package com.fr.web.platform;

import com.fr.privilege.authentication.Authentication;

/**
 * 相对应的权限中,可当做游客模式
 *
 */
public class PlatformNoControl extends PlatformControl{

    public PlatformNoControl(){
        super();
    }
    

    /**
     * 访问
     * @param authentication
     * @return true
     */
    public boolean access(Authentication authentication) {
        return true;
    }
    
    public String getID() {
        return "-1";
    }
}
