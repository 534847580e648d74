/*
 * Switches the card layout of freezeShowPane between its "frozen" and "none" cards whenever the
 * freeze checkbox is clicked, so the frozen settings are shown only while the box is checked.
 */
package com.fr.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FreezeCheckBoxActionListener implements ActionListener {

    private final PageSetupDialog.OtherPane otherPane;

    FreezeCheckBoxActionListener(PageSetupDialog.OtherPane aOtherPane) {
        otherPane = aOtherPane;
    }

    public void actionPerformed(ActionEvent e) {
        if (otherPane.freezeCheckBox.isSelected()) {
            otherPane.freezeCard.show(otherPane.freezeShowPane, "frozen");
        } else {
            otherPane.freezeCard.show(otherPane.freezeShowPane, "none");
        }
    }
}
