/*
 * A change listener that makes the page pane redraw its preview on every state change of the
 * observed component.
 */
package com.fr.dialog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 内部类
 * 预览事件监听
 *
 */
class PagePreviewChangeListener implements ChangeListener {

    private final PageSetupDialog.PagePane pagePane;

    PagePreviewChangeListener(PageSetupDialog.PagePane aPagePane) {
        pagePane = aPagePane;
    }

    public void stateChanged(ChangeEvent e) {
        pagePane.previewShowPagePane();
    }
}
