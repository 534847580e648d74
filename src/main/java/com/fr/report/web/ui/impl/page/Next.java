/*
 * Toolbar button that moves to the next page. After each content panel load it disables itself
 * once currentPageIndex reaches reportTotalPage (for example page 7 of 7) and enables itself
 * otherwise.
 */
package com.fr.report.web.ui.impl.page;

import com.fr.base.Inter;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

public final class Next extends ToolBarButton {

    public Next() {
        super(Inter.getLocText("ReportServerP-Next"), IconManager.NEXT.getName());
    }

    protected String clickAction(Repository respository) {
        return WebContentUtils.getNextPageAction(respository);
    }

    /**
     * Both ${CP} placeholders are replaced by the same content panel expression, so the index and
     * the total are read from the same panel.
     */
    protected String onContentPanelAfterLoad(Repository respository) {
        return TemplateUtils.render("this[${CP}.currentPageIndex==${CP}.reportTotalPage?'disable':'enable']()", 
        		"CP", WebContentUtils.getContentPanel(respository));
    }
}
