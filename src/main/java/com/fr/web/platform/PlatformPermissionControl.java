/*
 * Access policy with ID "0" that admits any non-null Authentication that reports itself
 * authenticated; its authority name list is never consulted.
 */
package com.fr.web.platform;

import com.fr.privilege.authentication.Authentication;

/**
 * 用来做权限验证
 */
public class PlatformPermissionControl extends PlatformControl {

    public PlatformPermissionControl(){
        super();
    }
    
    /**
     * 判断是否拥有权限
     * @param authentication 权限
     * @return 是否已认证
     */
    public boolean access(Authentication authentication) {
        if(authentication == null){
            return false;
        }
        return authentication.isAuthenticated();
    }
    
    public String getID() {
        return "0";
    }
}
