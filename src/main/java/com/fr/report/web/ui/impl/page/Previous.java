/*
 * Toolbar button that moves to the previous page. After each content panel load it disables itself
 * when currentPageIndex is 1 and enables itself otherwise.
 */
package com.fr.report.web.ui.impl.page;

import com.fr.base.Inter;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

public final class Previous extends ToolBarButton {

    public Previous() {
        super(Inter.getLocText("ReportServerP-Previous"), IconManager.PREVIOUS.getName());
    }

    protected String clickAction(Repository respository) {
        return WebContentUtils.getPreviousPageAction(respository);
    }

    /**
     * The conditional picks the method name, so on page 1 the script calls this['disable']() and
     * on page 2 or later this['enable'](); ${CP} becomes the content panel expression.
     */
    protected String onContentPanelAfterLoad(Repository respository) {
        return TemplateUtils.render("this[${CP}.currentPageIndex==1?'disable':'enable']()",
        		"CP", WebContentUtils.getContentPanel(respository));
    }
}
