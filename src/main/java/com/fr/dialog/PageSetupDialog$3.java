/*
 * A list renderer for paper sizes. It looks up the rendered PaperSize in
 * ReportConstants.PaperSizeNameSizeArray, whose entries pair a display name at index 0 with a size
 * at index 1, and shows the text "name [width x height unit]". The unit follows the dialog's
 * useLocale flag and FRContext's locale, the same choice PredefinedPaperItemListener makes when it
 * fills the size spinners.
 */
package com.fr.dialog;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.report.PaperSize;
import com.fr.report.ReportConstants;
import com.fr.util.Utils;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * 纸张大小列表的渲染器，显示纸张名称和尺寸
 *
 */
class PaperSizeCellRenderer extends DefaultListCellRenderer {

    private final PageSetupDialog.PagePane pagePane;

    PaperSizeCellRenderer(PageSetupDialog.PagePane aPagePane) {
        pagePane = aPagePane;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Lets the default renderer set colors, font and the fallback text from toString; values
        // that are not a PaperSize, or that have no table entry, keep that text.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof PaperSize) {
            PaperSize paperSize = (PaperSize) value;
            for (int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++) {
                Object[] entry = ReportConstants.PaperSizeNameSizeArray[i];
                // A linear scan in which the first matching entry wins, and the break ends the
                // search.
                if (ComparatorUtils.equals(paperSize, entry[1])) {
                    StringBuffer buff = new StringBuffer(entry[0].toString())
                            .append(" [");
                    Locale locale = FRContext.getLocale();
                    // There are three cases: useLocale with the China locale shows millimetres,
                    // useLocale with any other locale shows inches, and without useLocale
                    // millimetres are always shown.
                    if (pagePane.pageSetupDialog.useLocale) {
                        if (ComparatorUtils.equals(Locale.CHINA, locale)) {
                            buff.append(Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters2Show(paperSize.getWidth())))
                                    .append("x")
                                    .append(Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters2Show(paperSize.getHeight())))
                                    .append(" ")
                                    .append(Inter.getLocText("PageSetup-mm"));
                        } else {
                            // The inch values are appended exactly as returned, without the
                            // doubleToString formatting used for millimetres.
                            buff.append(paperSize.getWidth())
                                    .append("x")
                                    .append(paperSize.getHeight())
                                    .append(" ")
                                    .append(Inter.getLocText("PageSetup-inches"));
                        }
                    } else {
                        buff.append(Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters2Show(paperSize.getWidth())))
                                .append("x")
                                .append(Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters2Show(paperSize.getHeight())))
                                .append(" ")
                                .append(Inter.getLocText("PageSetup-mm"));
                    }
                    buff.append("]");
                    super.setText(buff.toString());
                    break;
                }
            }
        }

        // Returns this renderer, which DefaultListCellRenderer uses as the cell component.
        return this;
    }
}
