/*
 * Combo box preset with two localized options, male and female. Each entry uses the same localized
 * string as both its value and its shown text, so the stored value depends on the active locale.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.data.impl.CustomDictionary;
import com.fr.report.web.ui.ComboBox;

public final class Sex extends ComboBox {

    public Sex() {
        super();
        this.setDictionary(new CustomDictionary(
                new String[]{
                    Inter.getLocText("Male"), Inter.getLocText("Female")
                },
                new String[]{
                    Inter.getLocText("Male"), Inter.getLocText("Female")
                }));
    }

    public boolean equals(Object obj) {
        return obj instanceof Sex && super.equals(obj);
    }
}
