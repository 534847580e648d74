/*
 * Toolbar button with the print icon and a localized label. Its click runs the server-side print
 * action that WebContentUtils builds for the given repository.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

public final class ServerPrint extends ToolBarButton {

    public ServerPrint() {
        super(Inter.getLocText("ReportServerP-Print[Server]"), IconManager.PRINT.getName());
    }

    protected String clickAction(Repository respository) {
        return WebContentUtils.getServerPrintAction(respository);
    }
}
