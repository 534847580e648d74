/*
 * An editor that listens to its own document and, on each insertion or removal, queues itself with
 * invokeLater so that its inherited run() works on the event thread after the current edit has
 * finished. Attribute-only changes are ignored.
 */
package com.fr.dialog;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * JavaScript代码编辑面板，文档改变后在事件线程中重新执行
 */
public class JSCodePane extends ParenMatcher implements DocumentListener {

    public JSCodePane() {
        super();
        this.getDocument().addDocumentListener(this);
    }

    public void changedUpdate(DocumentEvent documentEvent) {
    }

    public void insertUpdate(DocumentEvent documentEvent) {
        SwingUtilities.invokeLater(this);
    }

    public void removeUpdate(DocumentEvent documentEvent) {
        SwingUtilities.invokeLater(this);
    }
}
