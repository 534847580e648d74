/*
 * Toolbar button that jumps to the last page. After each content panel load it disables itself
 * when currentPageIndex equals reportTotalPage (for example page 5 of 5) and enables itself
 * otherwise.
 */
package com.fr.report.web.ui.impl.page;

import com.fr.base.Inter;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

public final class Last extends ToolBarButton {

    public Last() {
        super(Inter.getLocText("ReportServerP-Last"), IconManager.LAST.getName());
    }

    protected String clickAction(Repository respository) {
        return WebContentUtils.getLastPageAction(respository);
    }

    /**
     * Both ${CP} placeholders are replaced by the same content panel expression, so the page index
     * and the total come from one panel.
     */
    protected String onContentPanelAfterLoad(Repository respository) {
        return TemplateUtils.render("this[${CP}.currentPageIndex==${CP}.reportTotalPage?'disable':'enable']()", 
        		"CP", WebContentUtils.getContentPanel(respository));
    }
}
