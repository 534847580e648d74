/*
 * Toolbar button for page setup, with a localized label, the page setup icon and a click action
 * from WebContentUtils for the repository.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 页面设置按钮.
 */
public final class PageSetup extends ToolBarButton {
    public PageSetup(){
    	super(Inter.getLocText("PageSetup-Page_Setup"), IconManager.PAGESETUP.getName());
    }
    
    protected String clickAction(Repository op) {
        return WebContentUtils.getPageSetupAction(op);
    }

}
