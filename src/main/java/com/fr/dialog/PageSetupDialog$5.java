/*
 * Keeps the custom-size radio button in step with the size fields: every document insertion,
 * removal or attribute change checks the sizes again.
 */
package com.fr.dialog;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 自定义纸张高宽值改变时的事件监听
 *
 */
class CustomPaperSizeDocumentListener implements DocumentListener {

    private final PageSetupDialog.PagePane pagePane;

    CustomPaperSizeDocumentListener(PageSetupDialog.PagePane aPagePane) {
        pagePane = aPagePane;
    }

    public void insertUpdate(DocumentEvent e) {
        fireTextEvent();
    }

    public void removeUpdate(DocumentEvent e) {
        fireTextEvent();
    }

    public void changedUpdate(DocumentEvent e) {
        fireTextEvent();
    }

    /**
     * Reads both spinner values rather than the edited text; for example, width 210 with height 0
     * passes false, and two positive values pass true.
     */
    private void fireTextEvent() {
        // 高宽都大于0时才选中自定义选项
        pagePane.customRadioButton.setSelected(((Number) pagePane.paperWidthSpinner.getValue()).doubleValue() > 0 &&
                ((Number) pagePane.paperHeightSpinner.getValue()).doubleValue() > 0);
    }
}
