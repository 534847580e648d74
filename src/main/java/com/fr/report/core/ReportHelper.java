package com.fr.report.core;

import com.fr.report.AbstractReport;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ReportGetter;
import com.fr.report.WorkBookTemplate;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.core.ExcelReport;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.Iterator;

/**
 * Some functions of manipulate report.
 */

public class ReportHelper {
    private ReportHelper() {
    }

    /**
     * Calculate width and height of float before insert it into worksheet.
     *
     * @return a Point array: firstPoint contains the filled column and row of float, second
     * point contains width of last column occupied and height of last row occupied;
     */
    public static Point[] calculateLastColumnAndRowOfFloatElement(Report report, FloatElement floatElement) {
        int beginColumn = floatElement.getColumn(), beginRow = floatElement.getRow();
        int leftDistance = floatElement.getLeftDistance(), topDistance = floatElement.getTopDistance();
        Dimension size = floatElement.getSize();

        DynamicValueList columnWidthList = ReportHelper.getColumnWidthList(report), rowHeightList = ReportHelper
                .getRowHeightList(report);
        /* Column value computing */
        int occupyColumn = beginColumn;
        int occupyRow = beginRow;
        int occupyWidthOfColumn = 0;
        int occupyHeightOfRow = 0;

        // Starting at minus the left offset means the first column only counts the part to the
        // right of the float's left edge, e.g. offset 10 in a 72-wide column leaves 62.
        int currentWidth = -leftDistance;
        int width = 0;
        // There is no upper bound, so the loop ends only once the summed widths reach the float's
        // width; it relies on the list returning a value for every index it is asked for.
        for (int currentColumn = beginColumn; ; currentColumn++) {
            width = columnWidthList.get(currentColumn);
            currentWidth += width;
            if (currentWidth >= size.getWidth()) {
                occupyColumn = currentColumn;
                // Width used inside the last column: float width minus the widths summed before
                // that column, e.g. width 100, offset 10, columns 72 and 72 give column begin+1
                // and 100 - 62 = 38.
                occupyWidthOfColumn = size.width
                        - (currentWidth - columnWidthList.get(currentColumn));
                break;
            }
        }

        /* Row value computing */
        int currentHeight = -topDistance;
        int height = 0;
        for (int currentRow = beginRow; ; currentRow++) {
            height = rowHeightList.get(currentRow);
            currentHeight += height;
            // Ends on the first row whose cumulative height reaches the float's height, so the
            // float's bottom edge lies inside this row.
            if (currentHeight >= size.getHeight()) {
                // Same rule as for columns: float height 30 with top offset 5 and 19-high rows
                // gives 30 - 14 = 16 in the second row.
                occupyHeightOfRow = size.height
                        - (currentHeight - rowHeightList.get(currentRow));
                occupyRow = currentRow;
                break;
            }
        }

        Point[] positions = new Point[2];
        positions[0] = new Point(occupyColumn, occupyRow);
        positions[1] =
                new Point(occupyWidthOfColumn, occupyHeightOfRow);
        return positions;
    }

    /**
     * Convert reportlet path: a .cpt path gets forward slashes and a leading separator,
     * any other value is treated as a class name and turned into a .class file path.
     *
     * @param path reportlet path
     * @return converted reportlet path
     */
    public static String converNewReportletPath(String path) {
        if (path == null) {
            return null;
        }
        String result;
        // The extension test ignores case, so ".CPT" is handled the same way; only this branch
        // keeps the dots.
        if (path.toLowerCase().endsWith(".cpt")) {
            // Doubled backslashes are replaced before single ones, so a path written as "a\\\\b"
            // becomes "a/b" rather than "a//b".
            result = Utils.replaceAllString(path, "\\\\", "/");
            result = Utils.replaceAllString(result, "\\", "/");
            if (!result.startsWith("/")) {
                result = File.separator + result;
            }
        } else {
            // Every dot becomes a separator, e.g. "com.x.Foo" becomes "/com/x/Foo.class" on a
            // system whose separator is "/".
            result = Utils.replaceAllString(path, ".", "/");
            result = File.separator + result + ".class";
        }
        return result;
    }

    /**
     * 获得行高
     *
     * @return DynamicValueList
     */
    public static DynamicValueList getRowHeightList(Report report) {
        if (report == null) {
            // With no report, a fresh list with a default of 19 is returned, so callers never get
            // null here.
            return new DynamicValueList(19);
        }

        if (report instanceof AbstractReport) {
            return ((AbstractReport) report).rowHeightList_DEC;
        } else if (report instanceof PaginateReport) {
            // A paginated report without a worksheet falls through to building the list from its
            // row heights.
            if (((PaginateReport) report).toWorkSheet() != null) {
                return ((PaginateReport) report).toWorkSheet().rowHeightList_DEC;
            }
        } else if (report instanceof ExcelReport) {
            return ((ExcelReport) report).rowHeightList;
        }
        // This list is a new copy, so changes to it do not reach the report, unlike the shared
        // lists returned above.
        return createRowHeightList(report);
    }

    public static DynamicValueList createRowHeightList(ReportGetter reportGetter) {
        int rowCount = reportGetter.getRowCount();
        DynamicValueList rowHeightList = new DynamicValueList(19, rowCount);
        for (int i = 0; i < rowCount; i++) {
            rowHeightList.set(i, reportGetter.getRowHeight(i));
        }
        return rowHeightList;
    }

    /**
     * 获得列宽
     *
     * @return DynamicValueList
     */
    public static DynamicValueList getColumnWidthList(Report report) {
        // Unlike the row version there is no null check, so a null report reaches
        // createColumnWidthList and fails there.
        if (report instanceof AbstractReport) {
            return ((AbstractReport) report).columnWidthList_DEC;
        } else if (report instanceof PaginateReport) {
            if (((PaginateReport) report).toWorkSheet() != null) {
                return ((PaginateReport) report).toWorkSheet().columnWidthList_DEC;
            }
        } else if (report instanceof ExcelReport) {
            return ((ExcelReport) report).columnWidthList;
        }
        return createColumnWidthList(report);
    }

    public static DynamicValueList createColumnWidthList(ReportGetter reportGetter) {
        int columnCount = reportGetter.getColumnCount();
        // Default width 72 applies to columns beyond columnCount.
        DynamicValueList columnHeightList = new DynamicValueList(72, columnCount);
        for (int i = 0; i < columnCount; i++) {
            columnHeightList.set(i, reportGetter.getColumnWidth(i));
        }
        return columnHeightList;
    }

    /**
     * If value is null.
     *
     * @param value value to judge.
     * @return if value is null.
     */
    public static boolean isNull(Object value) {
        // A formula counts as null when its result is null, and the check recurses into nested
        // formula results.
        return value == null || value == Primitive.NULL ||
                (value instanceof Formula && isNull(((Formula) value).getResult()));
    }

    /**
     * Clear formula result.
     *
     * @param workBook report set.
     */
    public static void clearFormulaResult(WorkBookTemplate workBook) {
        // Clears the cached results of every sheet so the next evaluation recalculates them.
        for (int i = 0, len = workBook.getReportCount(); i < len; i++) {
            clearFormulaResult(workBook.getReport(i));
        }
    }

    /**
     * Clear formula result.
     *
     * @param report report.
     */
    public static void clearFormulaResult(Report report) {
        Iterator celIter = report.cellIterator();
        while (celIter.hasNext()) {
            CellElement ce = (CellElement) celIter.next();
            if (ce.getValue() instanceof Formula) {
                ((Formula) ce.getValue()).setResult(null);
            }
        }
    }

    /**
     * Will convert value which is string and accord with Excel's formula to a formula.
     *
     * @param value value to be converted.
     * @return formula or old value.
     */
    public static Object convertGeneralStringAccordingToExcel(Object value) {
        // Only strings are converted; any other value is returned as is.
        if (value == null || !(value instanceof String)) {
            return value;
        }

        String strValue = (String) value;
        if (strValue.startsWith("=")) {
            return new Formula(strValue);
        }

        if (strValue.length() > 0) {
            // Accounting-style negatives: "(3.5)" becomes "-3.5" before number parsing.
            if (strValue.matches("\\(\\d+(\\.\\d+)*\\)")) {
                // string such as '(3)' will map -3
                strValue = "-" + strValue.substring(1, strValue.length() - 1);
            }

            // Strings that do not parse as numbers fall through and are returned as the original
            // text.
            Number num = Utils.string2Number(strValue);
            if (num != null) {
                return num;
            }
        }

        return value;
    }
}
