/*
 * Converts a report workbook into an Excel workbook through Apache POI's HSSF model and writes it
 * to a stream. export clears the per-run caches and calls exportBook, which cuts each report into
 * blocks that fit one sheet. Each block goes through innerExportReport into iterateReport, which
 * writes print settings, column widths, row heights, cell values and styles, merged regions, and
 * the floating shapes, text boxes, images and charts. Formulas met along the way are only queued
 * in two parallel lists, and are written after every sheet exists. Cell styles, fonts, the
 * data-format table and custom palette slots live in instance fields shared by all sheets of one
 * export, so calls on one instance must not overlap.
 */
package com.fr.report.io;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.Painter;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.PatternBackground;
import com.fr.base.core.GraphHelper;
import com.fr.chart.ChartCollection;
import com.fr.chart.ChartPainter;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.FloatElement;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.PackedReport;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.NewLineHFElement;
import com.fr.report.core.headerfooter.NumberOfPageHFElement;
import com.fr.report.core.headerfooter.PageNumberHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.core.headerfooter.TimeHFElement;
import com.fr.report.io.core.ExcelExporterReport;
import com.fr.report.painter.shape.LineShapePainter;
import com.fr.report.painter.shape.OvalShapePainter;
import com.fr.report.painter.shape.ShapePainter;
import org.apache.poi.hssf.usermodel.EscherGraphics;
import org.apache.poi.hssf.usermodel.EscherGraphics2d;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFShapeGroup;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFTextbox;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Clob;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Excel Exporter, support all report.
 */
public class ExcelExporter extends AbstractExporter {
    public static final String TYPE_SIMPLE = "simple"; //简易模式
    public static final String TYPE_PAGE = "page"; //分页
    public static final String TYPE_PAGETOSHETT = "sheet";  //无限长度分页保存为Sheet
    public static final String TYPE_LARGEDATA_PAGE = "ldpage"; //无限长度分页

    /**
     * Created on first need by createHSSFCellStyle for cells whose style is null, then reused;
     * export resets it so it never carries over into another workbook.
     */
    private HSSFCellStyle defaultHSSFCellStyle = null;
    /**
     * Maps each AWT Font already converted to its HSSFFont in the current workbook; filled by
     * createHSFFFont and cleared at the start of each export.
     */
    private Hashtable hssfFontHash = new Hashtable();
    /**
     * Maps each report Style already converted to its HSSFCellStyle, so equal styles share one
     * workbook style; cleared at the start of each export.
     */
    private Hashtable hssfCellStyleHash = new Hashtable();
    /**
     * Workbook data-format table, created on first use by getHSSFDataFormat and reset per export.
     */
    private HSSFDataFormat format = null;
    //自定义色板颜色No.
    private short colorIndex = (short) 8;

    //EXCEL单页单Sheet总列数
    public static int EXCELCOLS = 256;
    //EXCEL单页单Sheet总行数
    public static int EXCELROWS = 65536;


    public ExcelExporter() {
    }

    /**
     * Export a WorkBook.
     *
     * @param os   the output stream
     * @param book the workbook who is export
     * @throws Exception if the workbook can not be exported.
     */

    public void export(OutputStream os, WorkBook book) throws Exception {
        // Same as the three-argument form with neatExpansion set to false.
        export(os, book, false);
    }

    /**
     * Export a WorkBook.
     *
     * @param os            the output stream
     * @param book          the workbook who is export
     * @param neatExpansion flag passed on to exportBook
     * @throws Exception if the workbook can not be exported.
     */
    public void export(OutputStream os, WorkBook book, boolean neatExpansion) throws Exception {
        // A null book fails at once, before any workbook is built or anything is written to the
        // stream.
        if (book == null) {
            throw new Exception("Report can not be null!");
        }
        ArrayList reportList = new ArrayList();
        List cellList = null;
        List formulaList = null;
        HSSFWorkbook wb = null;
        // Styles, fonts, data formats and palette slots belong to one HSSFWorkbook and cannot be
        // reused in a new one, so every cache from a previous run is dropped here; colorIndex goes
        // back to 8 so custom colours start again at slot 9.
        defaultHSSFCellStyle = null;
        hssfFontHash.clear();
        hssfCellStyleHash.clear();
        format = null;
        colorIndex = (short) 8;
        wb = new HSSFWorkbook();
        // cellList and formulaList are parallel: entry i of formulaList holds the formula text,
        // without a leading '=', for the HSSFCell at entry i of cellList. exportBook fills both,
        // and the loop below consumes them.
        cellList = new ArrayList();
        formulaList = new ArrayList();
        exportBook(book, wb, cellList, formulaList, reportList, neatExpansion);
        // Formulas are set only now, after every sheet of the workbook has been created and named.
        if (cellList.size() > 0) {
            for (int i = 0; i < cellList.size(); i++) {
                HSSFCell cell = (HSSFCell) cellList.get(i);
                String formulaString = (String) formulaList.get(i);
                try {
                    cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
                    cell.setCellFormula(formulaString);
                    // When POI's parsed formula reads back differently from the source text
                    // (ignoring case), the formula is kept only if it matches the sheet-qualified
                    // reference pattern; otherwise the cell becomes a string showing '=' plus the
                    // source. Example: "Sheet2!B3*2" matches (name, '!', letters "B", digits "3",
                    // rest "*2") and stays a formula.
                    if (!formulaString.equalsIgnoreCase(cell.getCellFormula())) {
                        if (!formulaString.matches(".+![\\w&&[\\D]]+\\d+.*")) {
                            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                            cell.setCellValue(new HSSFRichTextString("=" + formulaString));
                        }
                    }
                } catch (Exception exc) {
                    // Any formula POI cannot parse falls back to a text cell showing '=' plus the
                    // formula, so one bad formula does not abort the export.
                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(new HSSFRichTextString("=" + formulaString));
                }
            }
        }
        // 加密
        String pwd = null;
        // The password comes from the book's export attributes; a missing attribute, missing Excel
        // attribute or blank password leaves the workbook unprotected.
        ReportExportAttr att = book.getReportExportAttr();
        if (att != null && att.getExcelExportAttr() != null) {
            pwd = att.getExcelExportAttr().getPassword();
        }
        if (com.fr.base.StringUtils.isNotBlank(pwd)) {
            // POI 3.0.2 cannot encrypt a workbook; the password write-protects it instead.
            wb.writeProtectWorkbook(pwd, "");
        }
        // 写入输出流
        wb.write(os);
        // The stream is flushed but not closed, so the caller keeps ownership of it.
        os.flush();
    }

    //paged report to sheet
    @SuppressWarnings("deprecation")
    protected void exportBook(WorkBook book, HSSFWorkbook wb, List cellList, List formulaList, List reportList, boolean neatExpansion) throws Exception {
        //如果是PackedReport,取出被包装的报表
        for (int j = 0; j < book.getReportCount(); j++) {
            // reportList gets one entry per report, at the same index as in the book, with every
            // PackedReport layer unwrapped until a non-packed report remains; the second loop
            // reads reports only from this list.
            Report report = book.getReport(j);
            reportList.add(report);
            while (report instanceof PackedReport) {
                report = ((PackedReport) report).getPackee();
                reportList.set(j, report);
            }
        }

        for (int j = 0; j < book.getReportCount(); j++) {
            Report report = (Report) reportList.get(j);
            // A report with no cells is replaced by a new WorkSheet that carries the same float
            // elements plus one empty cell at (0,0), so the tiling below still produces a sheet
            // and the floats are still exported.
            if (!report.cellIterator().hasNext()) {
                Report nr = new WorkSheet();
                Iterator floatIt = report.floatIterator();
                while (floatIt.hasNext()) {
                    nr.addFloatElement((FloatElement) floatIt.next());
                }
                report = nr;
                report.addCellElement(new DefaultCellElement(0, 0, ""));
            }

            // lastedtPiont is the report coordinate of the current block's top-left corner; x
            // steps through columns by EXCELCOLS and, within each column strip, y steps through
            // rows by EXCELROWS. Example: a report "R" of 300 columns and 70000 rows yields blocks
            // at (0,0), (0,65536), (256,0) and (256,65536), written as sheets "R", "R_2", "R_3"
            // and "R_4", because sheetPage is never reset between column strips.
            Point lastedtPiont = new Point(0, 0);
            int colSize = report.getColumnCount();
            int rowSize = report.getRowCount();
            int sheetPage = 1;
            while (lastedtPiont.x < colSize) {
                lastedtPiont.y = 0;
                while (lastedtPiont.y < rowSize) {
                    //处理报表超出excel限定行列数
                    ExcelExporterReport exportContent = new ExcelExporterReport(
                            report,
                            lastedtPiont.x, lastedtPiont.y,
                            Math.min(colSize - lastedtPiont.x, EXCELCOLS),
                            Math.min(rowSize - lastedtPiont.y, EXCELROWS));
                    // Each block is a view of the report starting at the block origin, no wider
                    // than EXCELCOLS and no taller than EXCELROWS, and becomes its own sheet.
                    innerExportReport(
                            exportContent,
                            book.getReportExportAttr(),
                            book.getReportName(j) + (sheetPage == 1 ? "" : ("_" + sheetPage)),
                            wb, cellList, formulaList);
                    lastedtPiont.y += EXCELROWS;
                    sheetPage++;
                }
                lastedtPiont.x += EXCELCOLS;
            }
        }
    }

    /**
     * Export report to Excel Stream.
     *
     * @throws Exception in export
     */
    protected void innerExportReport(Report report,
                                     ReportExportAttr repAtt,
                                     String name,
                                     HSSFWorkbook wb,
                                     List cellList,
                                     List formulaList) throws Exception {
        // A null export attribute means no sheet protection here and, inside iterateReport, that
        // hidden rows and columns are exported.
        ExcelExportAttr exportAttr = repAtt == null ? null : repAtt.getExcelExportAttr();
        HSSFSheet sheet = wb.createSheet();
        // The sheet is protected only when a non-empty protection word is set.
        if (exportAttr != null && StringUtils.isNotEmpty(exportAttr.getProtectedWord())) {
            sheet.protectSheet(exportAttr.getProtectedWord());
        }
        // setSheetName renames the last sheet in the workbook, so it must run right after
        // createSheet and before any other sheet is added.
        setSheetName(wb, name);
        iterateReport(report, sheet, wb, cellList, formulaList, exportAttr);
    }


    /**
     * 设置Sheet的名字，重名的话不断加上_i
     *
     * @param wb
     * @param name
     */
    private void setSheetName(HSSFWorkbook wb, String name) {
        // While a sheet with the candidate name exists, "_" and a counter are appended to the name
        // built so far, not to the original. Example: if "A" and "A_1" exist, the result is
        // "A_1_2".
        int i = 1;
        String tempName = name;
        while (wb.getSheet(tempName) != null) {
            tempName = tempName + "_" + i;
            i++;
        }
        wb.setSheetName(wb.getNumberOfSheets() - 1, tempName);
    }

    /**
     * Lays out one sheet from one report block in a fixed order: page setup, header and footer,
     * then the cells in iterator order (sizing columns and rows as they are reached, setting page
     * breaks, writing values and styles, merging spans), then the float elements. The float pass
     * relies on startCol and startRow, left behind by the cell pass, as its bounds.
     */
    @SuppressWarnings("deprecation")
    private void iterateReport(Report report, HSSFSheet sheet, HSSFWorkbook wb, List cellList, List formulaList, ExcelExportAttr exportAttr) throws Exception {
        ReportSettings settings = ReportUtils.getReportSettings(report);
        // Columns that are never given an explicit width below keep this default width of 9.
        sheet.setDefaultColumnWidth((short) 9);
        sheet.setHorizontallyCenter(settings.isHorizontalCenterOnPage());
        sheet.setVerticallyCenter(settings.isVerticalCenterOnPage());
        HSSFPrintSetup hps = sheet.getPrintSetup();
        PaperSize ps = settings.getPaperSize();
        // Each report paper size maps to a numeric paper code of the print setup; A4 gets 9, and
        // any size not listed falls back to that same code 9.
        if (ps.equals(PaperSize.PAPERSIZE_LETTER)) {
            hps.setPaperSize((short) 1);
        } else if (ps.equals(PaperSize.PAPERSIZE_HALFLETTER)) {
            hps.setPaperSize((short) 2);
        } else if (ps.equals(PaperSize.PAPERSIZE_TABLOID)) {
            hps.setPaperSize((short) 3);
        } else if (ps.equals(PaperSize.PAPERSIZE_LEDGER)) {
            hps.setPaperSize((short) 4);
        } else if (ps.equals(PaperSize.PAPERSIZE_LEGAL)) {
            hps.setPaperSize((short) 5);
        } else if (ps.equals(PaperSize.PAPERSIZE_A3)) {
            hps.setPaperSize((short) 8);
        } else if (ps.equals(PaperSize.PAPERSIZE_A4)) {
            hps.setPaperSize((short) 9);
        } else if (ps.equals(PaperSize.PAPERSIZE_A5)) {
            hps.setPaperSize((short) 11);
        } else if (ps.equals(PaperSize.PAPERSIZE_A6)) {
            hps.setPaperSize((short) 70);
        } else if (ps.equals(PaperSize.PAPERSIZE_B4)) {
            hps.setPaperSize((short) 12);
        } else if (ps.equals(PaperSize.PAPERSIZE_B5_JIS)) {
            hps.setPaperSize((short) 13);
        } else if (ps.equals(PaperSize.PAPERSIZE_NOTE)) {
            hps.setPaperSize((short) 18);
        } else {
            hps.setPaperSize((short) 9);
        }
        // Orientation 1 turns on landscape; every other value gives portrait.
        if (settings.getOrientation() == 1) {
            //横向
            hps.setLandscape(true);
        } else {
            //纵向
            hps.setLandscape(false);
        }
        // Page order 1 turns on left-to-right page order; any other value turns it off.
        if (settings.getPageOrder() == 1) {
            hps.setLeftToRight(true);
        } else {
            hps.setLeftToRight(false);
        }
        // Margins are passed through unchanged, and the header and footer heights become the
        // header and footer margins of the print setup.
        Margin margin = settings.getMargin();
        sheet.setMargin(HSSFSheet.TopMargin, margin.getTop());
        sheet.setMargin(HSSFSheet.LeftMargin, margin.getLeft());
        sheet.setMargin(HSSFSheet.BottomMargin, margin.getBottom());
        sheet.setMargin(HSSFSheet.RightMargin, margin.getRight());
        hps.setHeaderMargin(settings.getHeaderHeight());
        hps.setFooterMargin(settings.getFooterHeight());

        // Header and footer text is built only when the report reserves height for it, and only
        // the header and footer at index 0 are used.
        if (settings.getHeaderHeight() > 0) {
            applyReportHFHeader(report.getHeader(0), sheet.getHeader());
        }
        if (settings.getFooterHeight() > 0) {
            applyReportHFFooter(report.getFooter(0), sheet.getFooter());
        }
        // rowList and colList give every row height and column width of the block; a value of 0 or
        // less is written as a hidden row or column.
        DynamicValueList rowList = ReportHelper.getRowHeightList(report);
        DynamicValueList colList = ReportHelper.getColumnWidthList(report);
        // startCol and startRow hold the highest column and row already sized, and -1 means none
        // yet; hssfRow caches the last row fetched so consecutive cells in one row skip the
        // lookup.
        int startCol = -1;
        int startRow = -1;
        HSSFRow hssfRow = null;
        // One drawing patriarch per sheet holds every picture, shape and text box added below,
        // from both the cell pass and the float pass.
        HSSFPatriarch hssfPatriarch = sheet.createDrawingPatriarch();
        // With no export attributes both hidden rows and hidden columns are written; when a flag
        // is off, the top-left cell on a zero-height row or zero-width column gets neither value
        // nor style.
        boolean exportHidedRow = exportAttr == null ? true : exportAttr.isExportHidedRow();
        boolean exportHidedColumn = exportAttr == null ? true : exportAttr.isExportHidedColumn();
        Iterator it = report.cellIterator();
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            int column = ce.getColumn();
            int row = ce.getRow();
            int gridSpanX = ce.getColumnSpan();
            int gridSpanY = ce.getRowSpan();
            // tempColumn and tempRow are the last column and row the cell covers, span included.
            // Example: a cell at column 3 spanning 2 columns ends at column 4.
            int tempColumn = column + gridSpanX - 1;
            int tempRow = row + gridSpanY - 1;
            // Columns are sized up to the end of the furthest cell seen so far; the loop restarts
            // at startCol itself, so that column is set again with the same value. Example: a
            // width of 72 gives (int) (72 * 34.742) = 2501.
            if (startCol < tempColumn) {
                for (int i = Math.max(0, startCol); i <= tempColumn; i++) {
                    if (colList.get(i) <= 0) {
                        sheet.setColumnHidden((short) i, true);
                    } else {
                        sheet.setColumnWidth((short) i, (short) ((int) (colList.get(i) * 34.742)));
                    }
                }
                startCol = tempColumn;
            }
            // Every row from startRow + 1 to tempRow is created here, so all rows from 0 to the
            // largest covered row exist before the cell loop calls sheet.getRow on them, which
            // would otherwise return null. Example: a height of 20 gives (int) (20 * 15.2076...) =
            // 304.
            if (startRow < tempRow) {
                for (int i = Math.max(0, startRow + 1); i <= tempRow; i++) {
                    HSSFRow sheetRow = sheet.createRow(i);
                    if (rowList.get(i) <= 0) {
                        sheetRow.setZeroHeight(true);
                    } else {
                        sheetRow.setHeight((short) ((int) (rowList.get(i) * 15.207675329298683)));
                    }
                }
                startRow = tempRow;
            }
            //设置分页
            CellPageAttr attr = ce.getCellPageAttr();
            // A "page before" flag puts the break on the row or column just before the cell, and a
            // "page after" flag puts it on the cell's last covered row or column. The after-break
            // is skipped when that is the last sheet column (EXCELCOLS - 1) or the last sheet row
            // (EXCELROWS - 1).
            if (attr != null) {
                if (attr.isPageBeforeColumn()) {
                    sheet.setColumnBreak((short) (column - 1));
                }
                if (attr.isPageAfterColumn() && tempColumn < EXCELCOLS - 1) {
                    sheet.setColumnBreak((short) (tempColumn));
                }
                if (attr.isPageBeforeRow()) {
                    sheet.setRowBreak(row - 1);
                }
                if (attr.isPageAfterRow() && tempRow < EXCELROWS - 1) {
                    sheet.setRowBreak(tempRow);
                }
            }
            // A cell without GUI attributes uses the defaults. A cell whose content is not printed
            // is skipped entirely: it gets no Excel cell, no style and no merged region, although
            // its columns, rows and page breaks were already set above.
            CellGUIAttr guiAttr = ce.getCellGUIAttr();
            if (guiAttr == null) {
                guiAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
            }
            if (!guiAttr.isPrintContent()) {
                continue;
            }
            Style style = ce.getStyle();
            int fromX = column;
            int toX = column + gridSpanX;
            int fromY = row;
            // Every grid position under the span gets its own HSSFCell so that borders and fill
            // cover the whole merged area; only the top-left position receives the value.
            for (int ii = fromX; ii < toX; ii++) {
                int fromToY = fromY;
                int toY = fromY + gridSpanY;

                for (int jj = fromToY; jj < toY; jj++) {
                    // hssfRow is reused while consecutive cells stay in the same row.
                    if (hssfRow == null || hssfRow.getRowNum() != jj) {
                        hssfRow = sheet.getRow(jj);
                    }
                    HSSFCell cell = hssfRow.createCell((short) ii);
                    // UTF-16 encoding keeps characters outside Latin-1 intact in string cells.
                    cell.setEncoding(HSSFCell.ENCODING_UTF_16);
                    //合并的时候只给起始的单元格加内容，其他都加样式
                    if (ii == fromX && jj == fromY) {
                        // When hidden rows or columns are not exported, the top-left cell stays
                        // empty and unstyled, while the other covered cells are still styled.
                        if (!exportHidedRow && report.getRowHeight(jj) == 0) {
                            continue;
                        }
                        if (!exportHidedColumn && report.getColumnWidth(ii) == 0) {
                            continue;
                        }
                        Object obj = ce.getValue();
                        // Null becomes the empty string, so the type checks below never see null.
                        if (obj == null) {
                            obj = "";
                        }
                        // A formula that has a stored result and is not marked for reserve
                        // execution is written as that result. Otherwise its content, with one
                        // leading '=' removed, is queued for export to set once every sheet
                        // exists; a null content writes nothing.
                        if (obj instanceof Formula) {
                            Formula formula = (Formula) obj;
                            if (!formula.isReserveExecute() && formula.getResult() != null) {
                                obj = formula.getResult();
                            } else {
                                //公式在整个工作簿导出后再写入
                                String formulaString = ((Formula) obj).getContent();
                                if (formulaString != null) {
                                    if (formulaString.startsWith("=")) {
                                        String content = formulaString.substring(1);
                                        cellList.add(cell);
                                        formulaList.add(content);
                                    } else {
                                        cellList.add(cell);
                                        formulaList.add(formulaString);
                                    }
                                }
                            }
                        } else if (obj instanceof byte[]) {
                            // A byte array is decoded as an image only when the cell's type
                            // attribute is "image"; the decoded Image is then drawn by the painter
                            // and image branch below. Any other byte array falls to the generic
                            // toString branch.
                            Object type = ce.getAttribute(CellElementAttribute.ATT_TYPE);
                            if (type != null && "image".equals((String) type)) {
                                obj = ImageIO.read(new ByteArrayInputStream((byte[]) obj));
                            }
                        } else if (obj instanceof Clob) {
                            // A CLOB is read into a String here so it takes the text path below.
                            obj = Utils.clob2String((Clob) obj);
                        }
                        // This local shadows the field of the same name; it is the cell style's
                        // own format and decides whether text is parsed as a number.
                        Format format = ce.getStyle().getFormat();
                        // Queued formulas are skipped here, and the cell holds no value until
                        // export sets the formula.
                        if (!(obj instanceof Formula)) {
                            if (obj instanceof Number) {
                                cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                                cell.setCellValue(((Number) obj).doubleValue());
                            } else if (obj instanceof Boolean) {
                                cell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
                                cell.setCellValue(((Boolean) obj).booleanValue());
                            } else if (obj instanceof String || obj instanceof Date) {
                                // Strings and dates are first rendered as text through the style's
                                // format, so dates reach the sheet as formatted text, not as
                                // numeric dates.
                                String text = PaintUtils.valueToText(obj, style.getFormat());
                                // 页码占位符不导出
                                if (text.indexOf("$$totalPage_number") > -1
                                    || text.indexOf("$$page_number") > -1) {
                                        text = "";
                                }
                                // After each literal backslash-n becomes a line break, text
                                // starting with '=' is queued as a formula without the '='. Other
                                // non-empty text becomes a number only when the style format is a
                                // NumberFormat and the whole text parses as a double: "12.5" gives
                                // 12.5, while "1,234" fails to parse and stays a string.
                                String valueString = replaceNewLineChar(text);
                                if (valueString != null) {
                                    if (valueString.startsWith("=")) {
                                        String content = valueString.substring(1);
                                        cellList.add(cell);
                                        formulaList.add(content);
                                    } else {
                                        if (valueString.length() > 0) {
                                            if (format instanceof NumberFormat) {
                                                try {
                                                    cell.setCellValue(Double.parseDouble(valueString));
                                                    cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                                                } catch (NumberFormatException exc) {
                                                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                                                    cell.setCellValue(valueString);
                                                }
                                            } else {
                                                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                                                cell.setCellValue(valueString);
                                            }
                                        }
                                    }
                                }
                            } else if (obj instanceof Painter || obj instanceof Image) {
                                if (obj instanceof ChartCollection) {
                                }
                                // The picture is anchored from the cell's top-left corner to the
                                // corner just past its span, so it covers the merged area.
                                HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 0, 0, (short) column, row, (short) (column + gridSpanX), row + gridSpanY);
                                if (obj != null) {
                                    //按合并单元格的范围绘制图片
                                    anchor.setAnchorType(2);
                                    int width = colList.getRangeValue(column, column + gridSpanX);
                                    int height = rowList.getRangeValue(row, row + gridSpanY);
                                    // The canvas is the summed width and height of the spanned
                                    // columns and rows, plus one in each direction, and PaintUtils
                                    // paints the content into it with the cell's style.
                                    BufferedImage img2 = com.fr.base.core.GraphHelper.createBufferedImage(width + 1, height + 1, BufferedImage.TYPE_INT_ARGB);
                                    Graphics2D g2d = img2.createGraphics();
                                    //绘制
                                    PaintUtils.paintContent(g2d, obj, style, width, height);
                                    img2.flush();
                                    g2d.dispose();
                                    // The PNG bytes go into the workbook's picture store, and the
                                    // returned index ties that picture to the anchor.
                                    int pictureIndex = loadPicture(img2, wb);
                                    hssfPatriarch.createPicture(anchor, pictureIndex);
                                }
                            } else {
                                // Any other value uses its toString text. Text starting with '='
                                // is queued as a formula before the backslash-n replacement; other
                                // text follows the same number-or-string rule as strings.
                                if (obj != null) {
                                    String text = obj.toString();
                                    if (text != null) {
                                        if (text.startsWith("=")) {
                                            String content = text.substring(1);
                                            cellList.add(cell);
                                            formulaList.add(content);
                                        } else {
                                            if (text.length() > 0) {
                                                String valueString = replaceNewLineChar(text);
                                                if (format instanceof NumberFormat) {
                                                    try {
                                                        cell.setCellValue(Double.parseDouble(valueString));
                                                        cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                                                    } catch (NumberFormatException exc) {
                                                        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(valueString);
                                                    }
                                                } else {
                                                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                                                    cell.setCellValue(valueString);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The top-left cell's style is taken from the cell element again, and
                        // equal report styles share one HSSFCellStyle through
                        // createHSSFCellStyle's cache.
                        cell.setCellStyle(createHSSFCellStyle(wb, ce.getStyle()));
                    } else {
                        cell.setCellStyle(createHSSFCellStyle(wb, style));
                    }
                }
            }
            // A cell spanning more than one row or column becomes one merged region from its own
            // row and column to its last covered row and column. Example: row 2, column 1,
            // spanning 3 columns merges B3:D3.
            if (gridSpanX > 1 || gridSpanY > 1) {
                Region region = new Region(row, (short) column, row + gridSpanY - 1, (short) (column + gridSpanX - 1));
                sheet.addMergedRegion(region);
            }
        }

        // Float elements are placed after all cells, using the widths and heights already read and
        // startCol and startRow as bounds.
        Iterator floatIt = report.floatIterator();
        while (floatIt.hasNext()) {
            FloatElement floatE = (FloatElement) floatIt.next();
            //浮动元素所覆盖的最后一个单元格
            Point[] point = ReportHelper.calculateLastColumnAndRowOfFloatElement(report, floatE);

            // point, computed just above, is used as follows: point[0] holds the last column and
            // row the element covers, and point[1] the offsets inside them.
            Object obj = floatE.getValue();
            int colIndex = 0;
            int rowIndex = 0;
            // left and top are offsets from the element's own cell and may be negative or larger
            // than that cell; the loops below move the anchor cell until each offset falls inside
            // one column and one row, and they count the moves in leftFix and topFix.
            int left = floatE.getLeftDistance();
            int top = floatE.getTopDistance();
            int leftFix = 0;
            int topFix = 0;

            //首先调整left
            //如果索引越小，那么就越向后。
            int startIndex = floatE.getColumn();
            // A negative offset walks left: each step adds the current column's width and moves
            // the anchor one column left, stopping at column 0.
            while (left < 0 && startIndex >= 0) {
                left += colList.get(startIndex);
                leftFix--;
                startIndex--;
            }
            //如果索引越大，那么就越向前。
            startIndex = floatE.getColumn();
            // An offset wider than the current column walks right, subtracting widths, but never
            // past startCol. Example: with every width 80, an element in column 2 with left 200
            // goes 200 to 120 to 40 and ends in column 4 with left 40.
            while (left > colList.get(startIndex) && startIndex <= startCol) {
                left -= colList.get(startIndex);
                leftFix++;
                startIndex++;
            }

            //然后调整top
            //如果索引越小，那么就越向后。
            startIndex = floatE.getRow();
            // Rows follow the same two rules as columns, bounded by row 0 and by startRow.
            while (top < 0 && startIndex >= 0) {
                top += rowList.get(startIndex);
                topFix--;
                startIndex--;
            }
            //如果索引越大，那么就越向前。
            startIndex = floatE.getRow();
            while (top > rowList.get(startIndex) && startIndex <= startRow) {
                top -= rowList.get(startIndex);
                topFix++;
                startIndex++;
            }

            //left dx1
            int dx1 = (int) ((new Double(left) / colList.get(floatE.getColumn() + leftFix)) * 1023d);
            //top dy1
            int dy1 = (int) ((new Double(top) / rowList.get(floatE.getRow() + topFix)) * 255d);
            //right dx2
            int dx2 = (int) ((new Double(point[1].x) / colList.get((short) point[0].x)) * 1023d);
            //bottom dy2
            int dy2 = (int) ((new Double(point[1].y) / rowList.get(point[0].y)) * 255d);

            // Offsets become HSSF anchor fractions of the anchor cell, 0 to 1023 across a column
            // and 0 to 255 down a row, and are clamped at those maxima. Example: left 40 in a
            // column 80 wide gives dx1 = 40 / 80 * 1023 = 511. The end corner uses point[0] and
            // point[1] in the same way.
            HSSFClientAnchor anchor =
                new HSSFClientAnchor(dx1 < 1023 ? dx1 : 1023,
                    dy1 < 255 ? dy1 : 255,
                    dx2 < 1023 ? dx2 : 1023,
                    dy2 < 255 ? dy2 : 255,
                    (short) (floatE.getColumn() + leftFix),
                    floatE.getRow() + topFix,
                    (short) point[0].x,
                    point[0].y
                );
            // Shapes are drawn as escher vector shapes inside a group spanning the anchor; a
            // missing style falls back to the default style.
            if (obj instanceof ShapePainter) {
                ShapePainter painter = (ShapePainter) obj;
                Style style = floatE.getStyle();
                if (style == null) {
                    style = Style.DEFAULT_STYLE;
                }

                HSSFShapeGroup shapeGroup = hssfPatriarch.createGroup(anchor);
                // ratio divides the anchor's height in points by the group's coordinate height and
                // is passed to EscherGraphics so drawing can be scaled to the group.
                float ratio = anchor.getAnchorHeightInPoints(sheet) / Math.abs((shapeGroup.getY2() - shapeGroup.getY1()));
                EscherGraphics escherGraphics =
                    new EscherGraphics(shapeGroup, wb,
                        Color.black, ratio);

                EscherGraphics2d g2d =
                    new EscherGraphics2d(escherGraphics);

                //设置抗锯齿.
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);


                // Lines use the font's foreground colour; a positive arrow runs from the group's
                // bottom-left to its top-right corner, and any other line runs from top-left to
                // bottom-right.
                if (painter instanceof LineShapePainter) {
                    LineShapePainter op = (LineShapePainter) painter;
                    g2d.setPaint(style.getFRFont().getForeground());
                    if (op.isPositiveArrow()) {
                        g2d.drawLine(shapeGroup.getX1(), shapeGroup.getY2(), shapeGroup.getX2(), shapeGroup.getY1());
                    } else {
                        g2d.drawLine(shapeGroup.getX1(), shapeGroup.getY1(), shapeGroup.getX2(), shapeGroup.getY2());
                    }
                } else if (painter instanceof OvalShapePainter) {
                    // Ovals, and every other painter drawn as a rectangle below, are first filled
                    // with the style background (no paint for null, white for non-colour
                    // backgrounds) and then outlined in the font's foreground colour.
                    applyBackgroundToGraphic2d(g2d, style.getBackground());
                    g2d.fillOval(shapeGroup.getX1(),
                        shapeGroup.getY1(),
                        (shapeGroup.getX2() - shapeGroup.getX1()),
                        shapeGroup.getY2() - shapeGroup.getY1());
                    g2d.setPaint(style.getFRFont().getForeground());
                    g2d.drawOval(shapeGroup.getX1(),
                        shapeGroup.getY1(),
                        (shapeGroup.getX2() - shapeGroup.getX1()),
                        shapeGroup.getY2() - shapeGroup.getY1());
                } else {
                    applyBackgroundToGraphic2d(g2d, style.getBackground());
                    g2d.fillRect(shapeGroup.getX1(),
                        shapeGroup.getY1(),
                        (shapeGroup.getX2() - shapeGroup.getX1()),
                        shapeGroup.getY2() - shapeGroup.getY1());
                    g2d.setPaint(style.getFRFont().getForeground());
                    g2d.drawRect(shapeGroup.getX1(),
                        shapeGroup.getY1(),
                        (shapeGroup.getX2() - shapeGroup.getX1()),
                        shapeGroup.getY2() - shapeGroup.getY1());
                }
                g2d.dispose();
            } else if (obj instanceof String || obj instanceof Number) {
                // Text and numbers become a text box over the anchor, filled with the colour
                // background or else white, and carrying the converted font.
                String text = obj.toString();
                Style style = floatE.getStyle();
                if (style == null) {
                    style = Style.DEFAULT_STYLE;
                }

                HSSFTextbox txtBox = hssfPatriarch.createTextbox(anchor);
                Color backgroundColor = Color.white;
                Background background = style.getBackground();
                if (background != null && background instanceof ColorBackground) {
                    backgroundColor = ((ColorBackground) background).getColor();
                }
                txtBox.setFillColor(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue());

                HSSFRichTextString richText = new HSSFRichTextString(text);
                richText.applyFont(createHSFFFont(wb, style.getFRFont()));
                txtBox.setString(richText);
            } else if (obj instanceof Image) {
                // Images are converted to BufferedImage and added as PNG pictures over the anchor.
                Image img = (Image) obj;
                if (img != null) {
                    anchor.setAnchorType(2);
                    int pictureIndex = loadPicture(GraphHelper.createBufferedImageFromImage(img), wb);
                    hssfPatriarch.createPicture(anchor, pictureIndex);
                }
            } else if (obj instanceof ChartPainter) {
                // A chart yields one picture per glyph, each painted at the element's size and
                // added from the last glyph to the first, all over the same anchor.
                ChartPainter painter = (ChartPainter) obj;
                if (painter != null) {
                    anchor.setAnchorType(2);
                    Dimension2D size = floatE.getSize();
                    for (int l = painter.getGlyphSize() - 1; l >= 0; l--) {
                        hssfPatriarch.createPicture(anchor, loadPicture((BufferedImage) painter.paint4Float(floatE, painter.getGlyph(l),
                                (int) size.getWidth(), (int) size.getHeight()), wb));
                    }
                }
            }
        }
    }

    /**
     * Returns a palette index for the colour, with null treated as white. An exact RGB match at an
     * index no higher than colorIndex is reused; otherwise colorIndex is advanced and that slot is
     * overwritten with the colour. Example: on a fresh export, the first colour not matched goes
     * to slot 9 and the next to slot 10.
     */
    public short getNearestColor(HSSFWorkbook wb, Color color) {
        if (color == null) {
            color = Color.WHITE;
        }
        HSSFPalette palette = wb.getCustomPalette();
        HSSFColor hssfColor = palette.findColor((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
        if (hssfColor == null || hssfColor.getIndex() > colorIndex) {
            colorIndex++;
            palette.setColorAtIndex(colorIndex,
                (byte) color.getRed(),
                (byte) color.getGreen(),
                (byte) color.getBlue());
            hssfColor = palette.findColor((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
        }
        short index = hssfColor.getIndex();
        return index;
    }

    /**
     * Apply report header to hssf header.
     *
     * @param hf     the report header.
     * @param header the hssf header.
     */
    private void applyReportHFHeader(ReportHF hf, HSSFHeader header) {
        // Each of the three header sections is built from its own element list, using the
        // HSSFHeader codes for date, time, page number and page count.
        header.setLeft(createHFString(hf.getLeftList(), HSSFHeader.date(), HSSFHeader.time(), HSSFHeader.page(), HSSFHeader.numPages()));
        header.setCenter(createHFString(hf.getCenterList(), HSSFHeader.date(), HSSFHeader.time(), HSSFHeader.page(), HSSFHeader.numPages()));
        header.setRight(createHFString(hf.getRightList(), HSSFHeader.date(), HSSFHeader.time(), HSSFHeader.page(), HSSFHeader.numPages()));
    }

    /**
     * Apply report footer to hssf footer.
     *
     * @param hf     the report footer.
     * @param footer the hssf footer.
     */
    private void applyReportHFFooter(ReportHF hf, HSSFFooter footer) {
        // Built the same way as the header, but with the HSSFFooter codes.
        footer.setLeft(createHFString(hf.getLeftList(), HSSFFooter.date(), HSSFFooter.time(), HSSFFooter.page(), HSSFFooter.numPages()));
        footer.setCenter(createHFString(hf.getCenterList(), HSSFFooter.date(), HSSFFooter.time(), HSSFFooter.page(), HSSFFooter.numPages()));
        footer.setRight(createHFString(hf.getRightList(), HSSFFooter.date(), HSSFFooter.time(), HSSFFooter.page(), HSSFFooter.numPages()));
    }

    /**
     * Create the HSSF header/footer string.
     *
     * @param list     the header/footer elements.
     * @param dateStr  the date string.
     * @param timeStr  the time string.
     * @param pageStr  the page string.
     * @param pagesStr the pages string.
     * @return the HSSF string.
     */
    private String createHFString(List list, String dateStr, String timeStr, String pageStr, String pagesStr) {
        // Only TextHFElement instances add output. Each adds a font code, a size code and a space,
        // then content chosen by exact class: its own text, or the date, time, page or page-count
        // code passed in; an exact NewLineHFElement adds nothing after the prefix. Styles other
        // than the four listed get an empty style name. Example: bold Arial 10 with text "Sales"
        // gives the font code, the size code, then " Sales".
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            HFElement element = (HFElement) list.get(i);
            if (element instanceof TextHFElement) {
                FRFont frFont = ((TextHFElement) element).getFRFont();
                String styleName = "";
                if (frFont.getStyle() == Font.PLAIN) {
                    styleName = "Plain";
                } else if (frFont.getStyle() == Font.BOLD) {
                    styleName = "Bold";
                } else if (frFont.getStyle() == Font.ITALIC) {
                    styleName = "Italic";
                } else if (frFont.getStyle() == (Font.ITALIC | Font.BOLD)) {
                    styleName = "Bold Italic";
                }
                strBuffer.append(HSSFHeader.font(frFont.getName(), styleName));
                strBuffer.append(HSSFHeader.fontSize((short) frFont.getSize()));
                strBuffer.append(" ");
                if (element.getClass().equals(TextHFElement.class)) {
                    strBuffer.append(((TextHFElement) element).getText());
                } else if (element.getClass().equals(DateHFElement.class)) {
                    strBuffer.append(dateStr);
                } else if (element.getClass().equals(TimeHFElement.class)) {
                    strBuffer.append(timeStr);
                } else if (element.getClass().equals(PageNumberHFElement.class)) {
                    strBuffer.append(pageStr);
                } else if (element.getClass().equals(NumberOfPageHFElement.class)) {
                    strBuffer.append(pagesStr);
                } else if (element.getClass().equals(NewLineHFElement.class)) {
                }
            }
        }
        return strBuffer.toString();
    }

    /**
     * Create or get the HSSFCellStyle.
     *
     * @param wb       the HSSFWorkbook
     * @param reportStyle the style to create a CellStyle.
     * @return the HSSFCellStyle.
     */
    private HSSFCellStyle createHSSFCellStyle(HSSFWorkbook wb, Style reportStyle) {
        // A null style maps to one shared workbook style built from Style.DEFAULT_STYLE and
        // created on first need.
        if (reportStyle == null) {
            if (defaultHSSFCellStyle == null) {
                defaultHSSFCellStyle = wb.createCellStyle();
                executeHSSFCellStyle(wb, defaultHSSFCellStyle, Style.DEFAULT_STYLE);
            }
            return defaultHSSFCellStyle;
        }
        HSSFCellStyle style = null;
        // The cache is searched by scanning its keys with Style.equals rather than by hash lookup,
        // so the cost grows with the number of distinct styles; a miss creates, fills and stores a
        // new workbook style keyed by this Style.
        Enumeration enumeration = hssfCellStyleHash.keys();
        while (enumeration.hasMoreElements()) {
            Object key = enumeration.nextElement();
            if (reportStyle.equals(key)) {
                style = (HSSFCellStyle) hssfCellStyleHash.get(key);
                break;
            }
        }
        if (style == null) {
            style = wb.createCellStyle();
            executeHSSFCellStyle(wb, style, reportStyle);
            hssfCellStyleHash.put(reportStyle, style);
        }
        return style;
    }

    /**
     * Execute the HSSFCellStyle by the input ReportStyle.
     *
     * @param wb         the HSSFWorkbook
     * @param style    the hssf cell style to execute.
     * @param reportStyle the report style.
     */
    private void executeHSSFCellStyle(HSSFWorkbook wb, HSSFCellStyle style, Style reportStyle) {
        // Only DecimalFormat and SimpleDateFormat patterns carry over, registered by pattern text
        // in the workbook's data-format table; any other format leaves the default format.
        Format format = reportStyle.getFormat();
        if (format != null) {
            if (format instanceof DecimalFormat) {
                String pattern = ((DecimalFormat) format).toPattern();
                style.setDataFormat(getHSSFDataFormat(wb).getFormat(pattern));
            } else if (format instanceof SimpleDateFormat) {
                style.setDataFormat(getHSSFDataFormat(wb).getFormat(((SimpleDateFormat) format).toPattern()));
            }
        }
        // A null font leaves the style's default font in place.
        HSSFFont font = createHSFFFont(wb, reportStyle.getFRFont());
        if (font != null) {
            style.setFont(font);
        }
        // Each border gets its mapped line style and a palette colour, and each colour lookup can
        // take a new custom palette slot.
        style.setBorderTop(getMapHSSFBorder(reportStyle.getBorderTop()));
        short Index = getNearestColor(wb, reportStyle.getBorderTopColor());
        style.setTopBorderColor(Index);

        style.setBorderLeft(getMapHSSFBorder(reportStyle.getBorderLeft()));
        style.setLeftBorderColor(getNearestColor(wb, reportStyle.getBorderLeftColor()));

        style.setBorderBottom(getMapHSSFBorder(reportStyle.getBorderBottom()));
        style.setBottomBorderColor(getNearestColor(wb, reportStyle.getBorderBottomColor()));

        style.setBorderRight(getMapHSSFBorder(reportStyle.getBorderRight()));
        style.setRightBorderColor(getNearestColor(wb, reportStyle.getBorderRightColor()));

        // Text wraps only when the text style is 0.
        style.setWrapText(reportStyle.getTextStyle() == 0);

        style.setRotation((short) reportStyle.getRotation());

        // Horizontal codes 2, 0 and 4 map to left, center and right; any other value, 6 included,
        // keeps the default alignment.
        if (reportStyle.getHorizontalAlignment() == 2) {
            style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
        } else if (reportStyle.getHorizontalAlignment() == 0) {
            style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        } else if (reportStyle.getHorizontalAlignment() == 4) {
            style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        } else if (reportStyle.getHorizontalAlignment() == 6) {
        }

        // Vertical codes 1, 0 and 3 map to top, center and bottom; any other value keeps the
        // default.
        if (reportStyle.getVerticalAlignment() == 1) {
            style.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
        } else if (reportStyle.getVerticalAlignment() == 0) {
            style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        } else if (reportStyle.getVerticalAlignment() == 3) {
            style.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
        } else if (reportStyle.getVerticalAlignment() == 6) {
        }

        // A colour background becomes a solid fill with that colour as both foreground and
        // background, and a pattern background uses fill pattern 16 with its own two colours;
        // other backgrounds set no fill.
        Background background = reportStyle.getBackground();
        if (background != null) {
            if (background instanceof ColorBackground) {
                ColorBackground colorBack = (ColorBackground) background;
                style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                style.setFillForegroundColor(getNearestColor(wb, colorBack.getColor()));
                style.setFillBackgroundColor(getNearestColor(wb, colorBack.getColor()));
            } else if (background instanceof PatternBackground) {
                PatternBackground patternBack = (PatternBackground) background;
                style.setFillPattern((short) 16);
                style.setFillBackgroundColor(getNearestColor(wb, patternBack.getBackground()));
                style.setFillForegroundColor(getNearestColor(wb, patternBack.getForeground()));
            }
        }
    }

    /**
     * create HSFFFont
     *
     * @param wb   HSSFWorkbook
     * @param font AWT Font
     * @return HSFFFont
     */
    private HSSFFont createHSFFFont(HSSFWorkbook wb, Font font) {
        // A null font returns null, and callers then keep the default font.
        if (font == null) {
            return null;
        }
        HSSFFont hssfFont = null;
        // Fonts are cached per AWT Font by a scan with equals, like cell styles; whether found or
        // new, the font's attributes are written again on every call.
        Enumeration enumeration = hssfFontHash.keys();
        while (enumeration.hasMoreElements()) {
            Object key = enumeration.nextElement();
            if (font.equals(key)) {
                hssfFont = (HSSFFont) hssfFontHash.get(key);
                break;
            }
        }
        if (hssfFont == null) {
            hssfFont = wb.createFont();
            hssfFontHash.put(font, hssfFont);
        }
        // The height is size * 20 * 3 / 4 in integer steps: a 12-point font gives 180 and a
        // 10-point font gives 150.
        hssfFont.setFontHeight((short) (font.getSize() * 20 * 3 / 4));
        hssfFont.setFontName(font.getName());
        if (font.isBold()) {
            hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        } else {
            hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
        }
        if (font.isItalic()) {
            hssfFont.setItalic(true);
        } else {
            hssfFont.setItalic(false);
        }

        // Only an FRFont adds colour, strikeout and underline. Strikeout is switched on when set
        // and otherwise left as it is, and an underline whose line size is not 0, 1 or 2 leaves
        // the underline unchanged.
        if (font instanceof FRFont) {
            FRFont frFont = (FRFont) font;
            hssfFont.setColor(getNearestColor(wb, frFont.getForeground()));
            if (frFont.isStrikethrough()) {
                hssfFont.setStrikeout(true);
            }
            int linestyle = GraphHelper.getLineStyleSize(frFont.getUnderline());
            if (linestyle == 0) {
                hssfFont.setUnderline(HSSFFont.U_NONE);
            } else if (linestyle == 1) {
                hssfFont.setUnderline(HSSFFont.U_SINGLE);
            } else if (linestyle == 2) {
                hssfFont.setUnderline(HSSFFont.U_DOUBLE);
            }
        }
        return hssfFont;
    }

    /**
     * get HSSFDataFormat
     *
     * @param wb the HSSFWorkbook
     * @return the HSSFDataFormat
     */
    private HSSFDataFormat getHSSFDataFormat(HSSFWorkbook wb) {
        // There is one data-format table per workbook, created on the first call; export resets
        // the field so each new workbook gets its own table.
        if (format == null) {
            format = wb.createDataFormat();
        }
        return format;
    }

    /**
     * Map report border style to HSSFCellStyle border
     *
     * @param border
     * @return the HSSF border style, 0 for unknown styles
     */
    private short getMapHSSFBorder(int border) {
        // Codes 1 to 13 pass through unchanged; every other value, including 0 and negatives,
        // gives 0, so 14 also gives 0.
        if (border == 1) {
            return 1;
        } else if (border == 2) {
            return 2;
        } else if (border == 3) {
            return 3;
        } else if (border == 4) {
            return 4;
        } else if (border == 5) {
            return 5;
        } else if (border == 6) {
            return 6;
        } else if (border == 7) {
            return 7;
        } else if (border == 8) {
            return 8;
        } else if (border == 9) {
            return 9;
        } else if (border == 10) {
            return 10;
        } else if (border == 11) {
            return 11;
        } else if (border == 12) {
            return 12;
        } else if (border == 13) {
            return 13;

        }
        return 0;
    }

    /**
     * Encodes the image as PNG in memory, adds the bytes to the workbook and returns the picture
     * index that createPicture expects; the buffer is closed in finally even if encoding fails.
     */
    private int loadPicture(BufferedImage image, HSSFWorkbook wb)
        throws IOException {
        ByteArrayOutputStream out = null;
        try {

            out = new ByteArrayOutputStream();
            BaseUtils.writeImage(image, "png", out);
            return wb.addPicture(out.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG);

        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }

    }

    /**
     * Sets the paint for the next fill: none for a null background, the colour of a colour
     * background, and white for any other background.
     */
    private void applyBackgroundToGraphic2d(EscherGraphics2d g2d,
                                            Background background) {
        if (background == null) {
            g2d.setPaint(null);
        } else if (background instanceof ColorBackground) {
            g2d.setPaint(((ColorBackground) background).getColor());
        } else {
            g2d.setPaint(Color.white);
        }
    }

    /**
     * Turns each two-character sequence of backslash and n into a real line break, and returns
     * null and empty strings unchanged. Example: the text a\nb, typed with a real backslash,
     * becomes two lines.
     */
    private String replaceNewLineChar(String value) {
        if (value != null && value.length() > 0) {
            value = value.replaceAll("\\\\n", "\n");
        }
        return value;
    }

}
