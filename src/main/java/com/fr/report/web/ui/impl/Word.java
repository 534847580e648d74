/*
 * Toolbar button labelled "Word" with the Word icon. Clicking it runs the Word export action that
 * WebContentUtils builds for the repository.
 */
package com.fr.report.web.ui.impl;

import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

public final class Word extends ToolBarButton {

    public Word() {
        super("Word", IconManager.WORD.getName());
    }

    protected String clickAction(Repository respository) {
        return WebContentUtils.getWordExportAction(respository);
    }
}
