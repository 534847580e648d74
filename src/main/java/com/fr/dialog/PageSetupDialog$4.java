/*
 * When the predefined paper selection changes, copies the chosen size into the width and height
 * spinners, marks the predefined option as selected and refreshes the preview.
 */
package com.fr.dialog;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.report.PaperSize;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

/**
 * 预定义纸张选择改变时更新宽高并刷新预览
 *
 */
class PredefinedPaperItemListener implements ItemListener {

    private final PageSetupDialog.PagePane pagePane;

    PredefinedPaperItemListener(PageSetupDialog.PagePane aPagePane) {
        pagePane = aPagePane;
    }

    public void itemStateChanged(ItemEvent e) {
        PaperSize paperSize = (PaperSize) pagePane.predefinedComboBox.getSelectedItem();
        Locale locale = FRContext.getLocale();
        // Same unit choice as PaperSizeCellRenderer: millimetres unless useLocale is on with a
        // non-China locale, where the inch values are written unchanged; the conversion here is
        // convertInchesToMillimeters, not the display variant the renderer uses.
        if (pagePane.pageSetupDialog.useLocale) {
            if (ComparatorUtils.equals(Locale.CHINA, locale)) {
                pagePane.paperWidthSpinner.setValue(new Double(BaseCoreUtils.convertInchesToMillimeters(paperSize.getWidth())));
                pagePane.paperHeightSpinner.setValue(new Double(BaseCoreUtils.convertInchesToMillimeters(paperSize.getHeight())));
            } else {
                pagePane.paperWidthSpinner.setValue(new Double(paperSize.getWidth()));
                pagePane.paperHeightSpinner.setValue(new Double(paperSize.getHeight()));
            }
        } else {
            pagePane.paperWidthSpinner.setValue(new Double(BaseCoreUtils.convertInchesToMillimeters(paperSize.getWidth())));
            pagePane.paperHeightSpinner.setValue(new Double(BaseCoreUtils.convertInchesToMillimeters(paperSize.getHeight())));
        }
        // Set after both spinners have changed, so the predefined option ends up selected even if
        // those changes prompt other listeners to select something else.
        pagePane.predefinedRadioButton.setSelected(true);
        pagePane.previewShowPagePane();
    }
}
