/*
 * Builds a WorkBook from an Excel binary workbook read with Apache POI, and through static helpers
 * fills a writable report template from an Excel file. generate turns each sheet into a WorkSheet
 * of the same name. It copies print setup, margins, row heights, column widths, cell values,
 * merged spans and a Style built by createStyle. importExcel2Book pairs the generated sheets with
 * the template's reports by index and copies values into widget cells. importExcel adds validation
 * and submission on top of that.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Margin;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.WorkBookTemplate;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.TextFormat;
import com.fr.report.core.FormReport;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.core.ExcelUtils;
import com.fr.report.write.ValueVerifier;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.awt.Color;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Excel导入
 * <p/>
 */
public class ExcelImporter extends AbstractImporter {

    /**
     * Sheets are handled in workbook order and added under their Excel names. The stream is closed
     * at the end only when no exception occurs.
     */
    public WorkBook generate(InputStream inputstream) throws Exception {
        POIFSFileSystem fs = new POIFSFileSystem(inputstream);
        HSSFWorkbook wb = new HSSFWorkbook(fs);
        WorkBook frwb = new WorkBook();
        for (int k = 0, count = wb.getNumberOfSheets(); k < count; k++) {
            HSSFSheet sheet = wb.getSheetAt(k);
            WorkSheet frwsheet = new WorkSheet();
            frwb.addReport(wb.getSheetName(k), frwsheet);
            ReportSettings settings = frwsheet.getReportSettings();
            HSSFPrintSetup ps = sheet.getPrintSetup();
            //页眉
            settings.setHeaderHeight(ps.getHeaderMargin());
            //页脚
            settings.setFooterHeight(ps.getFooterMargin());
            // Landscape maps to orientation 1 and portrait to 0; in the same way, left-to-right
            // page order maps to 1 and the other order to 0.
            if (ps.getLandscape())
                settings.setOrientation(1);
            else
                settings.setOrientation(0);

            if (ps.getLeftToRight())
                settings.setPageOrder(1);
            else
                settings.setPageOrder(0);

            Margin margin = settings.getMargin();
            margin.setTop(sheet.getMargin((short) 2));
            margin.setLeft(sheet.getMargin((short) 0));
            margin.setBottom(sheet.getMargin((short) 3));
            margin.setRight(sheet.getMargin((short) 1));
            // Rows run from first to last inclusive; rows POI has no record for come back null and
            // are skipped.
            int lastRow = sheet.getLastRowNum();
            for (int m = sheet.getFirstRowNum(); m <= lastRow; m++) {
                HSSFRow row = sheet.getRow(m);
                if (row == null) {
                    continue;
                }
                double f = 15.207675329298683;
                // The row height is divided by a fixed factor and truncated; e.g. a height of 300
                // gives 300 / 15.2077 = 19.7, stored as 19.
                int height = (int) (row.getHeight() / f);
                frwsheet.setRowHeight(m, height);
                short lastCell = row.getLastCellNum();
                // A negative first-cell index is clamped to 0 before the column loop.
                for (int i = Math.max(0, row.getFirstCellNum()); i <= lastCell; i++) {
                    // A column width is set each time the column is met in a row, except when the
                    // width equals 8; e.g. a width of 2048 gives 2048 / 34.742 = 58.9, stored as
                    // 58.
                    if (sheet.getColumnWidth((short) i) != 8) {
                        f = 34.742;
                        height = (int) (sheet.getColumnWidth((short) i) / f);
                        frwsheet.setColumnWidth(i, height);
                    }
                    HSSFCell cell = row.getCell((short) i);
                    // Null cells are skipped, as are positions inside a merged region but not at
                    // its top-left, so each merged area yields one element.
                    if (cell == null || isHiddenMergedCell(sheet, i, m)) continue;
                    // For the top-left of a merged region this gives its spans; any other cell
                    // keeps a span of 1 by 1.
                    int colRow[] = getMergetColumnRow(sheet, i, m);
                    int columnSpan = 1, rowSpan = 1;
                    if (colRow != null) {
                        columnSpan = colRow[0];
                        rowSpan = colRow[1];
                    }
                    //放入格子元素
                    CellElement cellc = new DefaultCellElement(i, m, columnSpan, rowSpan, ExcelUtils.getHSSFCellValue(cell));
                    frwsheet.addCellElement(cellc, false);
                    //设置样式
                    cellc.setStyle(this.createStyle(wb, cell));
                }
            }
        }
        inputstream.close();
        return frwb;
    }

    /**
     * Returns true when (col, row) lies inside a merged region but not at its top-left corner.
     * Only the first region found containing the position is considered.
     */
    private boolean isHiddenMergedCell(HSSFSheet sheet, int col, int row) {
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            Region region = sheet.getMergedRegionAt(i);
            if (region.getColumnFrom() <= col && region.getColumnTo() >= col && region.getRowFrom() <= row && region.getRowTo() >= row) {
                if (region.getColumnFrom() == col && region.getRowFrom() == row)
                    return false;
                return true;
            }
        }

        return false;
    }

    /**
     * Returns {column span, row span} of the first merged region containing the position, or null
     * if there is none; e.g. columns 2 to 4 and rows 1 to 2 give {3, 2}.
     */
    private int[] getMergetColumnRow(HSSFSheet sheet, int col, int row) {
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            Region region = sheet.getMergedRegionAt(i);
            if (region.getColumnFrom() <= col && region.getColumnTo() >= col && region.getRowFrom() <= row && region.getRowTo() >= row) {
                int colRow[] = new int[2];
                colRow[0] = region.getColumnTo() - region.getColumnFrom() + 1;
                colRow[1] = region.getRowTo() - region.getRowFrom() + 1;
                return colRow;
            }
        }

        return null;
    }

    /**
     * Starts from the default style and reassigns the result of each derive call, so the chain
     * builds one style. A format error is printed and ignored: the style then has no format, but
     * font, colours, alignment and borders are still applied.
     */
    private Style createStyle(HSSFWorkbook wb, HSSFCell cell) {
        Style resultStyle = Style.DEFAULT_STYLE;
        HSSFCellStyle csStyle = cell.getCellStyle();
        try {
            short formatID = csStyle.getDataFormat();
            // The data format object is used only to look up the pattern string for the cell's
            // format index.
            HSSFDataFormat hsdf = wb.createDataFormat();
            String format = hsdf.getFormat(formatID);
            if (format != null) {
                Format fm = null;
                // "@" maps to the text format; "General" in any letter case leaves the format
                // null.
                if (format.equals("@")) {
                    fm = TextFormat.getInstance();
                } else if (format.toUpperCase().equals("GENERAL")) {
                    fm = null;
                } else {
                    //针对format=_ ^M _;^M \-;^M _ ^M _;^M @^M _ 这种情况^M
                    String val = format.trim();
                    // The pattern is cut down for DecimalFormat. A trailing "_" is dropped.
                    // Otherwise everything from the first "_);" is cut and a leading "_(*"
                    // removed; e.g. "#,##0.00_);(#,##0.00)" becomes "#,##0.00".
                    if (val.endsWith("_")) {
                        val = val.substring(0, val.length() - 1);
                    } else {
                        int k = val.indexOf("_);");
                        if (k != -1) {
                            val = val.substring(0, k);
                        }
                        if (val.startsWith("_(*")) {
                            val = val.substring(3);
                        }
                    }
                    //针对 #,##0_ 、#,##0.00_ 这种在java中无法处理的情况
                    if(val.indexOf("#,##0_") != -1) {
                        // Any pattern containing "#,##0_" is replaced whole by "#,##0", dropping
                        // the text around it. The next check does the same for "#,##0.00"; e.g.
                        // "[Red]#,##0.00" becomes "#,##0.00".
                        val = "#,##0";
                    }
                    if(val.indexOf("#,##0.00") != -1) {
                        val = "#,##0.00";
                    }
                    int k1 = -1;
                    // Only the first "+" is removed; e.g. "0.00E+00" becomes "0.00E00".
                    if ((k1 = val.indexOf("+")) != -1) {
                        val = val.substring(0, k1) + val.substring(k1+1);
                    }
                    DecimalFormat df = new DecimalFormat();
                    // applyPattern throws on patterns DecimalFormat rejects, and the catch below
                    // then leaves the style without a format.
                    df.applyPattern(val);
                    fm = df;
            	}
                resultStyle = resultStyle.deriveFormat(fm);
            }
        } catch (Exception e) {
            System.err.println("Excel format pattern not supported by java: ");
            e.printStackTrace();
        }
        HSSFFont font = wb.getFontAt(csStyle.getFontIndex());
        int fontStyle = 0;
        // Bold adds 1 and italic adds 2 to the font style, so bold italic gives 3.
        if (font.getBoldweight() == (short) 0x2bc) {
            fontStyle++;
        }
        if (font.getItalic()) {
            fontStyle += 2;
        }
        //计算font的大小，由于excel中该值为磅，所以转换为像素。
        int fontSize = font.getFontHeightInPoints() * 4 / 3;


        // The size is points times 4/3 in integer arithmetic: 11 points give 44 / 3 = 14.
        FRFont frfont = FRFont.getInstance(font.getFontName(), fontStyle, fontSize);
        // Under the China locale, a font that cannot display the test character is replaced by the
        // named font with the same style and size.
        if (FRContext.getLocale().equals(Locale.CHINA)) {
            if(!frfont.canDisplay('宋')){
                frfont = FRFont.getInstance("宋体",fontStyle, fontSize);
            }
        }
        // createColor returns null for missing or automatic colours, and the font then keeps its
        // own colour.
        Color fc = createColor(wb, font.getColor());
        if (fc != null) {
            frfont = frfont.applyForeground(fc);
        }
        if (font.getStrikeout()) {
            frfont = frfont.applyStrikethrough(true);
        }
        // No underline maps to 0, single and single-accounting to 1, double and double-accounting
        // to 6; any other kind leaves the font unchanged.
        if (font.getUnderline() == HSSFFont.U_NONE) {
            frfont = frfont.applyUnderline(0);
        } else if (font.getUnderline() == HSSFFont.U_SINGLE || font.getUnderline() == HSSFFont.U_SINGLE_ACCOUNTING) {
            frfont = frfont.applyUnderline(1);
        } else if (font.getUnderline() == HSSFFont.U_DOUBLE || font.getUnderline() == HSSFFont.U_DOUBLE_ACCOUNTING) {
            frfont = frfont.applyUnderline(6);
        }


        resultStyle = resultStyle.deriveFRFont(frfont);

        // The background comes from the fill foreground colour; a null colour leaves the
        // background unset.
        fc = createColor(wb, csStyle.getFillForegroundColor());
        if (fc != null) {
            resultStyle = resultStyle.deriveBackground(ColorBackground.getInstance(fc));
        }

        short halign = csStyle.getAlignment();
        // Center maps to 0 and right to 4; every other horizontal alignment falls back to 2.
        if (halign == HSSFCellStyle.ALIGN_CENTER) {
            resultStyle = resultStyle.deriveHorizontalAlignment(0);
        } else if (halign == HSSFCellStyle.ALIGN_RIGHT) {
            resultStyle = resultStyle.deriveHorizontalAlignment(4);
        } else {
            resultStyle = resultStyle.deriveHorizontalAlignment(2);
        }

        short valign = csStyle.getVerticalAlignment();
        if (valign == HSSFCellStyle.VERTICAL_TOP) {
            resultStyle = resultStyle.deriveVerticalAlignment(1);
        } else if (valign == HSSFCellStyle.VERTICAL_BOTTOM) {
            resultStyle = resultStyle.deriveVerticalAlignment(3);
        } else {
            resultStyle = resultStyle.deriveVerticalAlignment(0);
        }

        // Wrapped text maps to text style 0, and unwrapped text to 1.
        if (csStyle.getWrapText()) {
            resultStyle = resultStyle.deriveTextStyle(0);
        } else {
            resultStyle = resultStyle.deriveTextStyle(1);
        }

        resultStyle = resultStyle.deriveRotation(csStyle.getRotation());

        Color top = createColor(wb, csStyle.getTopBorderColor());
        Color left = createColor(wb, csStyle.getLeftBorderColor());
        Color bottom = createColor(wb, csStyle.getBottomBorderColor());
        Color right = createColor(wb, csStyle.getRightBorderColor());


        // Each side uses the mapped border type. Where the Excel colour is automatic or missing,
        // it keeps the colour already on the style.
        resultStyle = resultStyle.deriveBorder(
                getBorderStyle(csStyle.getBorderTop()), (top == null ? resultStyle.getBorderTopColor() : top),
                getBorderStyle(csStyle.getBorderLeft()), (left == null ? resultStyle.getBorderLeftColor() : left),
                getBorderStyle(csStyle.getBorderBottom()), (bottom == null ? resultStyle.getBorderBottomColor() : bottom),
                getBorderStyle(csStyle.getBorderRight()), (right == null ? resultStyle.getBorderRightColor() : right));

        return resultStyle;
    }

    /**
     * Looks the index up in the workbook's custom palette. Returns null for missing or automatic
     * entries, otherwise the RGB triplet as a Color.
     */
    private Color createColor(HSSFWorkbook wb, short key) {
        HSSFPalette customPalette = wb.getCustomPalette();
        HSSFColor hc = customPalette.getColor(key);
        if (hc == null)
            return null;
        if (hc instanceof HSSFColor.AUTOMATIC)
            return null;
        short[] rgb = hc.getTriplet();
        return new Color(rgb[0], rgb[1], rgb[2]);
    }

    // Excel的边框类型与Style的边框类型取值相同，未知类型按无边框处理
    private int getBorderStyle(short style) {
        switch (style) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            default:
                return 0;
        }
    }

    /**
     * 往某excel模板内插值
     *
     * @param wbTemplate 目标模板
     * @param is         Excel输入流
     * @param parameters 参数
     * @return 是否成功
     */
    public static boolean importExcel(WorkBook wbTemplate, Map parameters, InputStream is) {
        // Everything runs inside one try, so any exception, including one during submit, returns
        // false.
        try {
            // The template is executed with the parameters, and its report names are then copied
            // by index into the result.
            WorkBookTemplate sptmodel = wbTemplate.execute4Write(parameters);
            // 设置好名字
            for (int i = 0; i < wbTemplate.getReportCount(); i++) {
                sptmodel.setReportName(i, wbTemplate.getReportName(i));
            }
            //importing excel
            importExcel2Book(sptmodel, is, parameters);
            // 如果含有填报表,先校验数据.
            int sbrCnt = sptmodel.getReportCount();
            // Only FormReport sheets are checked. The first verifier whose type is not 0 returns
            // false before submit, so nothing is submitted.
            for (int i = 0; i < sbrCnt; i++) {
                Report wst = sptmodel.getReport(i);
                if (wst instanceof FormReport) {
                    FormReport to = (FormReport) wst;
                    ValueVerifier[] verif = to.checkValueVerifiers();
                    for (int x = 0; x < verif.length; x++) {
                        if (verif[x].getType() != 0) {
                            return false;
                        }
                    }
                }
            }

            ReportUtils.submit(sptmodel);//提交数据到数据库
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 导excel到某个WorkBookTemplate中
     *
     * @param sptmodel   WorkBookTemplate模板
     * @param fin        excel输入流
     * @param parameters 参数
     * @throws Exception 导入异常
     */
    public static void importExcel2Book(WorkBookTemplate sptmodel, InputStream fin, Map parameters) throws Exception {
        ExcelImporter ei = new ExcelImporter();
        WorkBookTemplate wb = (WorkBookTemplate) ei.generate(fin);
        // 如果excel中工作簿数大于模板中工作簿数,以sptmodel为准
        if (wb == null) {
            return;
        }
        if (wb == null || sptmodel == null) {
            return;
        }
        // Sheets are paired by index and extra sheets on either side are ignored; e.g. 3 Excel
        // sheets and 2 template reports fill only the first two.
        int count = Math.min(wb.getReportCount(), sptmodel.getReportCount());
        for (int si = 0; si < count; si++) {
            Report twst = wb.getReport(si);
            Report sbr = sptmodel.getReport(si);
            if (twst == null || sbr == null) {
                continue;
            }
            //将excel中的内容赋到模板中
            for (Iterator<CellElement> it = sbr.cellIterator(); it.hasNext(); ) {
                CellElement cellc = it.next();
                // Only template cells with a widget take a value, read from the Excel cell at the
                // same column and row; a null Excel value keeps the template value.
                if (cellc.getWidget() == null) {
                    continue;
                }
                Object cvalue = twst.getCellValue(cellc.getColumn(), cellc.getRow());
                if (cvalue != null) {
                    cellc.setValue(cvalue);
                }
            }
            // Each filled report is recalculated with the parameters after its values are copied.
            sbr.recalculate(sbr.prepare4Recalculate(parameters));
        }
    }
}
