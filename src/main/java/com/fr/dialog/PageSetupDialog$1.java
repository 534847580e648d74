/*
 * An action listener that makes the page pane redraw its preview each time the observed control
 * fires an action.
 */
package com.fr.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 内部类
 * 预览事件监听
 *
 */
class PagePreviewActionListener implements ActionListener {

    private final PageSetupDialog.PagePane pagePane;

    PagePreviewActionListener(PageSetupDialog.PagePane aPagePane) {
        pagePane = aPagePane;
    }

    public void actionPerformed(ActionEvent e) {
        pagePane.previewShowPagePane();
    }
}
