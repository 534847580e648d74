/*
 * Toolbar button that jumps to the first page. After each content panel load it disables itself
 * when currentPageIndex is 1 and enables itself otherwise.
 */
package com.fr.report.web.ui.impl.page;

import com.fr.base.Inter;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

public final class First extends ToolBarButton {

    public First() {
        super(Inter.getLocText("ReportServerP-First"), IconManager.FIRST.getName());
    }

    protected String clickAction(Repository respository) {
        return WebContentUtils.getFirstPageAction(respository);
    }

    /**
     * The conditional picks a method name, so the rendered script calls either this['disable']()
     * or this['enable'](); ${CP} becomes the content panel expression.
     */
    protected String onContentPanelAfterLoad(Repository respository) {
        return TemplateUtils.render("this[${CP}.currentPageIndex==1?'disable':'enable']()", 
        		"CP", WebContentUtils.getContentPanel(respository));
    }
}
