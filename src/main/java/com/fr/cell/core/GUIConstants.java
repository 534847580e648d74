/*
 * Static UI resources for a cell and report editor: two custom cursors built when the class
 * initializes, a blank icon read on first use, an aggregate function list built on first use, a
 * border style list, and three lookups that turn a header/footer element into a localized label,
 * an insert tooltip or an icon. All three lookups test the element's exact runtime class against
 * the same eight cached Class fields in the same order. Each field is loaded by name the first
 * time any lookup reaches it. After that, the tests are plain class comparisons.
 */
package com.fr.cell.core;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.MaxFunction;
import com.fr.data.util.function.MinFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.core.headerfooter.HFElement;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.Icon;

public class GUIConstants {

    /**
     * Cached blank icon; it stays null until getBlankIcon first reads the image.
     */
    private static Icon blankIcon = null;

    /**
     * The hotspot Point(16, 16) is the pixel of the image that marks the pointer position; this
     * cursor and DrawCursor are created once, during class initialization.
     */
    public static final Cursor CellDefaultCursor = Toolkit.getDefaultToolkit().createCustomCursor(
            BaseUtils.readImage("/com/fr/cell/images/cursor/cell_default.png"), new Point(16, 16),
            "CellDefaultCursor");
    public static final Cursor DrawCursor = Toolkit.getDefaultToolkit().createCustomCursor(
            BaseUtils.readImage("/com/fr/cell/images/cursor/cursor_draw.png"), new Point(16, 16), "DrawCursor");

    /**
     * Public and non-final, so callers can read it while it is still null or replace it;
     * getFunctionArray builds the array only if the field is null at that moment.
     */
    public static DataFunction[] FunctionArray = null;

    /**
     * Private so the class is used only through its static members.
     */
    private GUIConstants() {
    }

    /**
     * Reads the image on the first call only; every later call returns the same cached Icon
     * instance.
     */
    public static Icon getBlankIcon() {
        if (blankIcon == null) {
            blankIcon = BaseUtils.readIcon("/com/fr/cell/images/blank.gif");
        }
        return blankIcon;
    }

    /**
     * Builds the list in a fixed order: sum, average, max, min, count, then none. The same array
     * instance is returned every time, so a caller that overwrites an element changes it for all
     * later callers.
     */
    public static DataFunction[] getFunctionArray() {
        if (FunctionArray == null) {
            FunctionArray = new DataFunction[] { new SumFunction(), new AverageFunction(), new MaxFunction(),
                    new MinFunction(), new CountFunction(), new NoneFunction() };
        }
        return FunctionArray;
    }

    /**
     * Entries are not in numeric order: 14 sits at index 4, so from index 4 on the array position
     * differs from the stored value (index 4 holds 14, index 5 holds 5).
     */
    public static int[] BorderlineStyleArray = new int[] { 1, 2, 3, 4, 14, 5, 6, 7, 8, 9, 10, 11, 12, 13 };

    // Header/footer element classes, resolved lazily by name on first use
    static Class textHFElementClass;
    static Class formulaHFElementClass;
    static Class pageNumberHFElementClass;
    static Class numberOfPageHFElementClass;
    static Class dateHFElementClass;
    static Class timeHFElementClass;
    static Class imageHFElementClass;
    static Class newLineHFElementClass;

    /**
     * Uses equals on getClass, so a subclass of any of the eight classes matches none of them and
     * gets the "HF-Undefined" text, and a null element throws NullPointerException. The chain
     * stops at the first match, so fields for later tests can remain unloaded.
     */
    public static String getHFELementText(HFElement element) {
        if (element.getClass().equals(
                textHFElementClass == null ? (textHFElementClass = loadClass("com.fr.report.core.headerfooter.TextHFElement"))
                        : textHFElementClass)) {
            // Every label is fetched through Inter.getLocText by resource key, so the returned
            // text depends on the active locale.
            return Inter.getLocText("Text");
        }
        if (element.getClass().equals(
                formulaHFElementClass == null ? (formulaHFElementClass = loadClass("com.fr.report.core.headerfooter.FormulaHFElement"))
                        : formulaHFElementClass)) {
            return Inter.getLocText("Formula");
        }
        if (element.getClass().equals(
                pageNumberHFElementClass == null ? (pageNumberHFElementClass = loadClass("com.fr.report.core.headerfooter.PageNumberHFElement"))
                        : pageNumberHFElementClass)) {
            return Inter.getLocText("HF-Page_Number");
        }
        if (element.getClass().equals(
                numberOfPageHFElementClass == null ? (numberOfPageHFElementClass = loadClass("com.fr.report.core.headerfooter.NumberOfPageHFElement"))
                        : numberOfPageHFElementClass)) {
            return Inter.getLocText("HF-Number_of_Page");
        }
        if (element.getClass()
                .equals(dateHFElementClass == null ? (dateHFElementClass = loadClass("com.fr.report.core.headerfooter.DateHFElement"))
                        : dateHFElementClass)) {
            return Inter.getLocText("Date");
        }
        if (element.getClass()
                .equals(timeHFElementClass == null ? (timeHFElementClass = loadClass("com.fr.report.core.headerfooter.TimeHFElement"))
                        : timeHFElementClass)) {
            return Inter.getLocText("Time");
        }
        if (element.getClass()
                .equals(imageHFElementClass == null ? (imageHFElementClass = loadClass("com.fr.report.core.headerfooter.ImageHFElement"))
                        : imageHFElementClass)) {
            return Inter.getLocText("Image");
        }
        if (element.getClass().equals(
                newLineHFElementClass == null ? (newLineHFElementClass = loadClass("com.fr.report.core.headerfooter.NewLineHFElement"))
                        : newLineHFElementClass)) {
            return Inter.getLocText("HF-New_Line");
        }
        // The fallback key here is "HF-Undefined", while the tooltip lookup falls back to
        // "Undefined".
        return Inter.getLocText("HF-Undefined");
    }

    /**
     * Walks the same chain with the same shared fields, returning insert-action tooltip text. For
     * example, a DateHFElement fails the text, formula, page number and number-of-pages tests,
     * then matches and gets the "HF-Insert_Date" text.
     */
    public static String getHFELementInsertToolTip(HFElement element) {
        if (element.getClass().equals(
                textHFElementClass == null ? (textHFElementClass = loadClass("com.fr.report.core.headerfooter.TextHFElement"))
                        : textHFElementClass)) {
            return Inter.getLocText("HF-Insert_Text");
        }
        if (element.getClass().equals(
                formulaHFElementClass == null ? (formulaHFElementClass = loadClass("com.fr.report.core.headerfooter.FormulaHFElement"))
                        : formulaHFElementClass)) {
            return Inter.getLocText("HF-Insert_Formula");
        }
        if (element.getClass().equals(
                pageNumberHFElementClass == null ? (pageNumberHFElementClass = loadClass("com.fr.report.core.headerfooter.PageNumberHFElement"))
                        : pageNumberHFElementClass)) {
            return Inter.getLocText("HF-Insert_Page_Number");
        }
        if (element.getClass().equals(
                numberOfPageHFElementClass == null ? (numberOfPageHFElementClass = loadClass("com.fr.report.core.headerfooter.NumberOfPageHFElement"))
                        : numberOfPageHFElementClass)) {
            return Inter.getLocText("HF-Insert_Number_of_Page");
        }
        if (element.getClass()
                .equals(dateHFElementClass == null ? (dateHFElementClass = loadClass("com.fr.report.core.headerfooter.DateHFElement"))
                        : dateHFElementClass)) {
            return Inter.getLocText("HF-Insert_Date");
        }
        if (element.getClass()
                .equals(timeHFElementClass == null ? (timeHFElementClass = loadClass("com.fr.report.core.headerfooter.TimeHFElement"))
                        : timeHFElementClass)) {
            return Inter.getLocText("HF-Insert_Time");
        }
        if (element.getClass()
                .equals(imageHFElementClass == null ? (imageHFElementClass = loadClass("com.fr.report.core.headerfooter.ImageHFElement"))
                        : imageHFElementClass)) {
            return Inter.getLocText("HF-Insert_Image");
        }
        if (element.getClass().equals(
                newLineHFElementClass == null ? (newLineHFElementClass = loadClass("com.fr.report.core.headerfooter.NewLineHFElement"))
                        : newLineHFElementClass)) {
            return Inter.getLocText("HF-Insert_New_Line");
        }
        return Inter.getLocText("Undefined");
    }

    /**
     * Unlike getBlankIcon, each call reads its icon image again instead of caching it.
     */
    public static Icon getHFElementIcon(HFElement element) {
        if (element.getClass().equals(
                textHFElementClass == null ? (textHFElementClass = loadClass("com.fr.report.core.headerfooter.TextHFElement"))
                        : textHFElementClass)) {
            return BaseUtils.readIcon("/com/fr/dialog/images/headerfooter/text.png");
        }
        if (element.getClass().equals(
                formulaHFElementClass == null ? (formulaHFElementClass = loadClass("com.fr.report.core.headerfooter.FormulaHFElement"))
                        : formulaHFElementClass)) {
            return BaseUtils.readIcon("/com/fr/dialog/images/headerfooter/formula.png");
        }
        if (element.getClass().equals(
                pageNumberHFElementClass == null ? (pageNumberHFElementClass = loadClass("com.fr.report.core.headerfooter.PageNumberHFElement"))
                        : pageNumberHFElementClass)) {
            return BaseUtils.readIcon("/com/fr/dialog/images/headerfooter/page.png");
        }
        if (element.getClass().equals(
                numberOfPageHFElementClass == null ? (numberOfPageHFElementClass = loadClass("com.fr.report.core.headerfooter.NumberOfPageHFElement"))
                        : numberOfPageHFElementClass)) {
            return BaseUtils.readIcon("/com/fr/dialog/images/headerfooter/pages.png");
        }
        if (element.getClass()
                .equals(dateHFElementClass == null ? (dateHFElementClass = loadClass("com.fr.report.core.headerfooter.DateHFElement"))
                        : dateHFElementClass)) {
            return BaseUtils.readIcon("/com/fr/dialog/images/headerfooter/date.png");
        }
        if (element.getClass()
                .equals(timeHFElementClass == null ? (timeHFElementClass = loadClass("com.fr.report.core.headerfooter.TimeHFElement"))
                        : timeHFElementClass)) {
            return BaseUtils.readIcon("/com/fr/dialog/images/headerfooter/time.png");
        }
        if (element.getClass()
                .equals(imageHFElementClass == null ? (imageHFElementClass = loadClass("com.fr.report.core.headerfooter.ImageHFElement"))
                        : imageHFElementClass)) {
            return BaseUtils.readIcon("/com/fr/dialog/images/headerfooter/image.png");
        }
        if (element.getClass().equals(
                newLineHFElementClass == null ? (newLineHFElementClass = loadClass("com.fr.report.core.headerfooter.NewLineHFElement"))
                        : newLineHFElementClass)) {
            return BaseUtils.readIcon("/com/fr/dialog/images/headerfooter/newLine.png");
        }
        // Returned for any element whose exact class is not one of the eight.
        return BaseUtils.readIcon("/com/fr/dialog/images/headerfooter/undefined.png");
    }

    /**
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError with the same
     * message, so the lookup methods need no throws clause. The error propagates out of whichever
     * lookup triggered the load. The field being assigned then stays null, so the next call tries
     * the load again.
     */
    static Class loadClass(String className) {
        try {
            // Class.forName with one argument also initializes the class, using the loader of this
            // class.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
