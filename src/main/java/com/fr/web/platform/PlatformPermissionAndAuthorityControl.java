/*
 * Access policy with ID "1" that admits a caller holding at least one authority name listed in the
 * platform manager's current control.
 */
package com.fr.web.platform;

import com.fr.base.FRContext;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;

/**
 * 
 * 相对应权限中,先验证是否有访问权限
 */
public class PlatformPermissionAndAuthorityControl extends PlatformControl{

    public PlatformPermissionAndAuthorityControl(){
        super();
    }
    
    /**
     * 访问
     * @param authentication
     * @return 是否可访问
     */
    public boolean access(Authentication authentication) {
        if(authentication == null){
            return false;
        }
        Authority[] as = authentication.getAuthorities();
        if(as == null || as.length == 0){
            return false;
        }
        // Names are checked against the global manager's control, not against this instance's own
        // list.
        PlatformManager platformManager = FRContext.getPlatformManager();
        for(int i = 0, count = as.length; i < count; i++){
            if(platformManager.getPlatformControl().getAuthorityName(as[i].getName()) != null){
                // On a match, the caller's authorities are narrowed to that one name. For example,
                // [guest, sales] with sales listed leaves [sales], and the method returns true.
                authentication.setAuthorities(new Authority[]{new Authority(as[i].getName())});
                return true;
            }
        }
        return false;
    }
    
    public String getID() {
        return "1";
    }
}
