/*
 * Callback hooks with empty defaults, called by BaseDialog after OK, Cancel or Help.
 */
package com.fr.dialog;

public class DialogActionListener {
    public void doOk() {
    }

    public void doCancel() {
    }

    public void doHelp() {
    }
}
