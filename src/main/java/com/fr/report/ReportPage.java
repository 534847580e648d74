/*
 * Presents one printed page of a source report as a grid of its own. The constructor receives FT
 * ranges naming which source rows and columns belong to the page, and renumbers them into
 * consecutive page-local rows and columns. Heights and widths are copied once into page-local
 * lists, while whole-report DynamicValueLists turn source indices into pixel offsets. Three inner
 * iterators walk the page's blocks, translate source cells and float elements into page
 * coordinates, and clip any that cross a block edge; each cell also passes through
 * checkCellElementValue. print, toImage and getPageFormat hand the page to PagePainter or describe
 * its paper for java.awt.print.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.FT;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.list.IntList;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.CoverCellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.SubReport;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.painter.PagePainter;
import com.fr.report.script.Calculator;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.logging.Level;

import javax.imageio.ImageIO;

/**
 * 页格式报表ReportPage
 * 传入每页所包含的行@>{@link FT}@数组、每页所包含的列@>{@link FT}@数组，
 * 就可以返回某一页的@>{@link Report}@，也可以返回某一页的@>PageFormat@打印页，
 * 实现ReportGetter、Printable接口。
 */

public class ReportPage implements ReportGetter, Printable, Serializable {

    private static final long serialVersionUID = 4854581643677224811L;

    protected Report source_report;//源报表
    /**
     * Column blocks of this page in source-report column indices. Each FT covers from (inclusive)
     * to to (exclusive), as the loops over from..to-1 show. Their concatenation in array order
     * defines page-local column numbering.
     */
    private FT[] column_line_array;
    /**
     * Row blocks of this page, with the same from-inclusive, to-exclusive convention as the column
     * blocks; their order defines page-local row numbering.
     */
    private FT[] row_line_array;
    /**
     * Drives the header and footer choice and the $$page_number substitution; it stays 0 until
     * setCurrentPageNumber is called.
     */
    private int currentPageNumber;
    private PageInfo pageInfo;

    /**
     * Filled lazily by getReportSettings and reused afterwards.
     */
    private com.fr.report.ReportSettings reportSettings = null;
    /**
     * Page-local heights, one entry per page row, in the order of row_line_array.
     */
    private IntList row_height_list = null;
    private IntList column_width_list = null;
    /**
     * These two lists cover the whole source report and are indexed by source column or row; the
     * iterators use them to turn source indices into pixel positions and extents.
     */
    private DynamicValueList columnWidthList;
    private DynamicValueList rowHeightList;
    /**
     * Stored only to be returned by getXY; nothing else in this class reads x or y.
     */
    private int x;
    private int y;

    /**
     * 构造函数
     *
     * @param source_report    源报表
     * @param info             页格式参数
     * @param set              每页所包含的行@>{@link FT}@数组
     * @param column_line_list 每页所包含的列@>{@link FT}@数组
     */
    public ReportPage(Report source_report, PageInfo info, FT[] set, FT[] column_line_list, int x, int y) {
        // The FT arrays must be assigned before the two init calls, because both read them. The
        // page-local lists are built eagerly, so getRowCount and getColumnCount are valid straight
        // after construction.
        setPageInfo(info);
        this.source_report = source_report;
        this.row_line_array = set;
        this.column_line_array = column_line_list;
        this.x = x;
        this.y = y;

        columnWidthList = ReportHelper.getColumnWidthList(this.source_report);
        rowHeightList = ReportHelper.getRowHeightList(this.source_report);

        initRowHeightArray();
        initColumnWidthArray();
    }

    public Report getSourceReport() {
        return source_report;
    }

    public int[] getXY() {
        return new int[]{x, y};
    }

    /**
     * 计算每页各列的宽度，
     */
    private void initColumnWidthArray() {
        // Example: column blocks [2,5) and [8,10) give a five-entry list holding the widths of
        // source columns 2, 3, 4, 8 and 9, so page column 3 maps to source column 8. The null
        // guard turns a repeated call into a no-op.
        if (column_width_list == null) {
            column_width_list = new IntList();

            for (int i = 0; i < this.column_line_array.length; i++) {
                FT ft = this.column_line_array[i];
                for (int j = ft.from; j < ft.to; j++) {
                    column_width_list.add(this.source_report.getColumnWidth(j));
                }
            }
        }
    }

    /**
     * 计算每页各行的高度。
     */
    private void initRowHeightArray() {
        // Same concatenation as initColumnWidthArray, applied to the row blocks and source row
        // heights.
        if (row_height_list == null) {
            row_height_list = new IntList();
            for (int i = 0; i < this.row_line_array.length; i++) {
                FT ft = this.row_line_array[i];
                for (int j = ft.from; j < ft.to; j++) {
                    row_height_list.add(this.source_report.getRowHeight(j));
                }
            }
        }
    }

    /**
     * 设置本页的页码。
     */
    public void setCurrentPageNumber(int number) {
        currentPageNumber = number;
    }

    /**
     * 获取本页的页码。
     */
    public int getCurrentPageNumber() {
        return currentPageNumber;
    }


    /**
     * 返回总页数
     */
    public int getTotalPages() {
        return getPageInfo().getTotalPages();
    }


    /**
     * 设置页格式参数
     *
     * @param pageInfo 页格式参数
     */
    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * 页面HFA元素，获取这一页的Header。
     */
    public ReportHF getHeader() {
        // Header types are tried in priority order and the first non-null result wins: 1 on the
        // first page, 2 on the last page, 3 on odd pages, 4 on even pages, then 0. On a one-page
        // report page 1 is both first and last, so type 2 is used only when type 1 is null. The
        // result depends on currentPageNumber and getTotalPages, so setCurrentPageNumber must be
        // called first.
        ReportHF header = null;

        if (this.currentPageNumber == 1) {
            header = getHeader(1);
        }
        if (header != null)
            return header;
        if (this.currentPageNumber == this.getTotalPages()) {
            header = getHeader(2);
        }
        if (header != null)
            return header;
        if (this.currentPageNumber % 2 != 0) {
            header = getHeader(3);
        }
        if (header != null)
            return header;
        if (this.currentPageNumber % 2 == 0) {
            header = getHeader(4);
        }

        if (header != null)
            return header;
        return getHeader(0);
    }

    /**
     * 页面HFA元素，获取这一页的Footer。
     */
    public ReportHF getFooter() {
        // Same precedence as getHeader (1 first page, 2 last page, 3 odd, 4 even, 0 fallback),
        // applied to the source report's footers.
        ReportHF footer = null;

        if (this.currentPageNumber == 1) {
            footer = getFooter(1);
        }
        if (footer != null)
            return footer;
        if (this.currentPageNumber == this.getTotalPages()) {
            footer = getFooter(2);
        }
        if (footer != null)
            return footer;
        if (this.currentPageNumber % 2 != 0) {
            footer = getFooter(3);
        }
        if (footer != null)
            return footer;
        if (this.currentPageNumber % 2 == 0) {
            footer = getFooter(4);
        }
        if (footer != null)
            return footer;

        return getFooter(0);
    }

    /**
     * 打印报表
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {

        // Works on a copy of the Graphics, so the translate and scale calls below stay off the
        // caller's context. The origin moves to the corner of the printable area.
        Graphics2D g2d = (Graphics2D) graphics.create();
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

        // When the report is set to fit on one page, the full source report is measured, meaning
        // all of its columns and rows and not only this page's blocks. Each axis is shrunk by its
        // own paper-to-content ratio but never enlarged. Example: paper width 800, margins 50+50
        // and content 1400 give 800/1500 ≈ 0.53 horizontally. This scale composes with the
        // resolution scale below.
        if (this.source_report.getReportSettings().isLonelyPage()) {
            DynamicValueList dvc = ReportHelper.getColumnWidthList(this.source_report);
            DynamicValueList dvr = ReportHelper.getRowHeightList(this.source_report);

            int columnCount = this.source_report.getColumnCount();
            int rowCount = this.source_report.getRowCount();

            int contentWidth = 0;
            int contentHeight = 0;

            for (int i = 0; i < columnCount; i++) {
                contentWidth += dvc.get(i);
            }
            for (int i = 0; i < rowCount; i++) {
                contentHeight += dvr.get(i);
            }


            double widthRatio = ReportUtils.getPaperWidth(this.getReportSettings()) / ((double) (ReportUtils.getMarginLeft(this.getReportSettings()) + ReportUtils.getMarginRight(this.getReportSettings())) + contentWidth);
            double heightRatio = ReportUtils.getPaperHeight(this.getReportSettings()) / ((double) contentHeight + ReportUtils.getMarginTop(this.getReportSettings()) + ReportUtils.getMarginBottom(this.getReportSettings()));

            g2d.scale(widthRatio < 1 ? widthRatio : 1, heightRatio < 1 ? heightRatio : 1);

        }

        // The resolution is divided by 72 to match Java's default printing density. The smaller of
        // the two axis ratios is used, so the page keeps its aspect ratio, and scaling happens
        // only when that ratio is below 1. Example: resolution 96 with imageable width 468 against
        // paper width 816 gives 1.333 × 0.574 ≈ 0.765.
        double dpiCorrection = this.source_report.getReportSettings().getResolution() / 72.0;//java默认是72DPI
        double ratio = Math.min(dpiCorrection * (pageFormat.getImageableWidth() / ReportUtils.getPaperWidth(this.getReportSettings())),
                dpiCorrection * (pageFormat.getImageableHeight() / ReportUtils.getPaperHeight(this.getReportSettings())));

        if (ratio < 1) {
            g2d.scale(ratio, ratio);
        }

        // Returns 0, the value of Printable.PAGE_EXISTS, whatever pageIndex is; this object always
        // renders itself.
        PagePainter pp = new PagePainter(this, g2d, true);//转成打印用的
        pp.convert();
        return 0;
    }


    /**
     * 返回报表中，指定矩形区所包含的单元格的Iterator
     *
     * @param rect 指定矩形区域
     * @return 返回Iterator，注意它包含的是CellElement类型的对象。
     */
    public Iterator cellIterator(Rectangle rect) {
        // rect is given in source-report column and row indices, not page-local ones; the page
        // iterators build it from FT bounds.
        return ((Report) source_report).intersect(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * 返回报表中的浮动元素的Iterator，不按矩形区域过滤
     *
     * @param rect 指定矩形区域
     * @return 返回Iterator，注意它包含的是FloatElement类型的对象。
     */
    public Iterator floatIterator(Rectangle rect) {
        // The rect argument is not used. All float elements of the source report come back
        // unclipped and in source coordinates, unlike the no-argument floatIterator, which clips
        // them to the page.
        return source_report.floatIterator();
    }


    /**
     * 生成图片
     */
    public Image toImage() {
        // Paints onto a paper-sized ARGB image with the print flag set, which makes it equivalent
        // to toImage(true).
        BufferedImage image = GraphHelper.createBufferedImage(
                ReportUtils.getPaperWidth(this.getReportSettings()),
                ReportUtils.getPaperHeight(this.getReportSettings()),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();

        PagePainter pp = new PagePainter(this, g2d, true);//转成打印用的
        pp.convert();//转成图片
        return image;
    }

    /**
     * 生成图片
     *
     * @param forPrint 传给PagePainter的打印标志
     */
    public Image toImage(boolean forPrint) {
        BufferedImage image = GraphHelper.createBufferedImage(
                ReportUtils.getPaperWidth(this.getReportSettings()),
                ReportUtils.getPaperHeight(this.getReportSettings()),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();

        PagePainter pp = new PagePainter(this, g2d, forPrint);
        pp.convert();//转成图片
        return image;
    }

    public int getColumnWidth(int column) {
        // column is a page-local index from 0 to getColumnCount()-1, mapped through the
        // concatenated block widths.
        return column_width_list.get(column);
    }

    public int getRowHeight(int row) {
        return row_height_list.get(row);
    }

    public Iterator cellIterator() {
        // Walks every cell of the page row by row. Each call creates a fresh iterator with its own
        // calculator and its own merge bookkeeping.
        return new PageCellIterator();
    }

    public int getColumnCount() {
        return column_width_list.size();
    }

    public Iterator getRow(int i) {
        // i is a page-local row; a row beyond the page's last block gives an empty iterator.
        return new PageRowIterator(i);
    }

    public int getRowCount() {
        return row_height_list.size();
    }

    public Iterator floatIterator() {
        // Unlike floatIterator(Rectangle), the elements returned here are clipped and renumbered
        // to page-local columns and rows.
        return new PageFloatIterator();
    }

    public ReportHF getFooter(int type) {
        // Both type-based lookups go straight to the source report; the page-specific choice
        // happens in the no-argument getHeader and getFooter.
        return this.source_report.getFooter(type);
    }

    public ReportHF getHeader(int type) {
        return this.source_report.getHeader(type);
    }

    public ReportPageAttr getReportPageAttr() {
        return this.source_report.getReportPageAttr();
    }

    /**
     * 取得ReportSettings
     */
    public com.fr.report.ReportSettings getReportSettings() {
        if (reportSettings == null) {
            reportSettings = ReportUtils.getReportSettings(this.source_report);
        }
        return reportSettings;
    }

    /**
     * 根据reportSettings.orientation设置打印页，主方向的ImageableArea即可打印区域
     */
    public PageFormat getPageFormat(PageFormat pf) {
        PageFormat pageFormat = null;
        // A supplied PageFormat is cloned, so the paper and orientation setters below change the
        // copy rather than the caller's object.
        if (pf == null) {
            pageFormat = new PageFormat();
        } else {
            pageFormat = (PageFormat) pf.clone();
        }

        ReportSettings rs = getReportSettings();
        int ort = rs.getOrientation();
        PaperSize ps = rs.getPaperSize();
        Paper paper = pageFormat.getPaper();
        // java.awt.print.Paper measures in 1/72 inch, hence the factor 72. The imageable area is
        // set to the whole sheet, so no printer margin is reserved here. An orientation value of 1
        // selects landscape; any other value selects portrait.
        paper.setSize(ps.getWidth() * 72, ps.getHeight() * 72);
        paper.setImageableArea(0, 0, ps.getWidth() * 72, ps.getHeight() * 72);
        pageFormat.setPaper(paper);
        if (ort == 1) {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);

        } else {
            pageFormat.setOrientation(PageFormat.PORTRAIT);
        }
        return pageFormat;
    }

    /**
     * 处理CellElement的值：公式结果、页码替换、形态、图片，以及跨页内容的绘制。
     *
     * @param calculator 用于形态计算的Calculator
     */
    private void checkCellElementValue(CellElement cellElement, CellElement originalCellElement, Rectangle expandBounds, Rectangle originalBounds, Rectangle paintBounds, Rectangle paintContentBounds, Calculator calculator) {
        // The steps run in order and each one reads the value left by the previous step. A Formula
        // is replaced by its stored result, so a String result then also receives page-number
        // substitution. cellElement is the cover cell being written to, while originalCellElement
        // supplies the presentation, type attribute and style.
        Object value = cellElement.getValue();
        if (value instanceof Formula) {
            value = ((Formula) value).getResult();
            cellElement.setValue(value);
        }

        if (value instanceof String) {
            Object newValue = applyPageNumber2String((String) value);
            // The value is written back only when a placeholder was actually replaced.
            if (!value.equals(newValue)) {
                value = newValue;
                cellElement.setValue(value);
            }
        }
        // The source cell's presentation maps the value using the iterator's calculator, and its
        // output becomes the cell value. The byte[] test below looks at the local value as it
        // stood before this step.
        if (originalCellElement.getPresent() != null) {
            Calculator calc = Calculator.createStaticCalculator();

            calc.setCurrentReport(this.getSourceReport());
            cellElement.setValue(originalCellElement.getPresent().present(value, calculator));
            calc.release();
        }

        // Raw bytes become an image only when the source cell's type attribute is "image". If
        // decoding fails, the warning is logged and the bytes stay as the value. ImageIO.read
        // returns null for an unrecognised format, and that null is then stored.
        if (value instanceof byte[]) {
            Object temp = originalCellElement.getAttribute(CellElementAttribute.ATT_TYPE);
            if ((temp != null) && ("image".equals((String) temp))) {
                try {
                    cellElement.setValue(ImageIO.read(new ByteArrayInputStream((byte[]) value)));
                } catch (IOException ex) {
                    FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
                }
            }
        }

        // Re-read here, because presentation or image decoding may have replaced the value.
        value = cellElement.getValue();

        // paintBounds is non-null only for a non-repeat cell clipped by a block edge. For text,
        // the cell content is painted onto a white image sized by paintBounds, with
        // paintContentBounds passed along for the visible part, and the image replaces the value.
        // A Clob is converted to a String first.
        if (paintBounds != null && (value instanceof String || value instanceof Clob)) {
            if (value instanceof Clob) {
                value = Utils.clob2String((Clob) value);
            }
            BufferedImage bi = GraphHelper.createBufferedImage(paintBounds.width, paintBounds.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = bi.createGraphics();
            g2d.setPaint(Color.white);
            ColorBackground.getInstance(Color.white).paint(g2d, new Rectangle2D.Double(0, 0, paintBounds.width, paintBounds.height));
            PaintUtils.paintContent(g2d, value, originalCellElement.getStyle(), paintBounds, paintContentBounds);
            bi.flush();
            g2d.dispose();
            cellElement.setValue(bi);
        }
    }

    private Object applyPageNumber2String(String stringValue) {
        // 替换$$totalPage_number和$$page_number。
        if (stringValue.indexOf("$$totalPage_number") > -1 ||
                stringValue.indexOf("$$page_number") > -1) {
            // Example: on page 3 of 10, "Page $$page_number of $$totalPage_number" becomes "Page 3
            // of 10". Strings without either placeholder are returned unchanged.
            String st = Utils.replaceAllString(stringValue, "$$totalPage_number", String.valueOf(this.getTotalPages()));
            st = Utils.replaceAllString(st, "$$page_number", String.valueOf(this.getCurrentPageNumber()));
            return st;
        }
        return stringValue;
    }

    /**
     * For each source float element, blocks are tried column block by column block, and row block
     * by row block within each. The first block whose pixel area overlaps the element yields one
     * derived element, and the search then moves to the next source element. An element
     * overlapping several blocks therefore contributes only its piece in the first of them.
     */
    private class PageFloatIterator implements Iterator {
        private Iterator current_it;
        private FloatElement next = null;

        private PageFloatIterator() {
            this.current_it = source_report.floatIterator();
            findNext();
        }

        public boolean hasNext() {
            return !(this.next == null);
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }

            FloatElement next = this.next;
            findNext();
            return next;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void findNext() {
            while (this.current_it.hasNext()) {
                // offsetColumnRow counts the page-local columns and rows that come before the
                // current block. y grows by each row block's height and is reset for every column
                // block; x grows by each column block's width.
                Point offsetColumnRow = new Point(0, 0);
                FloatElement fe = (FloatElement) this.current_it.next();

                for (int ci = 0; ci < column_line_array.length; ci++) {
                    FT ft_column = column_line_array[ci];
                    for (int ri = 0; ri < row_line_array.length; ri++) {
                        FT ft_row = row_line_array[ri];
                        Rectangle rect = new Rectangle(ft_column.from, ft_row.from, ft_column.to - ft_column.from, ft_row.to - ft_row.from);
                        // rect is the block in source indices, and paintBounds is the same block
                        // in pixels measured from the report origin; the overlap test happens in
                        // pixels.
                        Rectangle paintBounds = new Rectangle(columnWidthList.getRangeValueFromZero(rect.x), rowHeightList.getRangeValueFromZero(rect.y), columnWidthList.getRangeValue(rect.x, rect.x + rect.width), rowHeightList.getRangeValue(rect.y, rect.y + rect.height));
                        FloatElement return_fe = intersectFloatElement(fe, rect, paintBounds, offsetColumnRow, columnWidthList, rowHeightList);

                        if (return_fe != null) {
                            this.next = return_fe;
                            return;
                        }
                        offsetColumnRow.y += (ft_row.to - ft_row.from);
                    }
                    offsetColumnRow.y = 0;
                    offsetColumnRow.x += (ft_column.to - ft_column.from);
                }
            }

            this.next = null;
        }


        /**
         * Computes the element's pixel rectangle from its anchor cell plus its left and top
         * distances, clips it to the block, and re-expresses the clipped part as an anchor cell,
         * an offset and a size.
         */
        private FloatElement intersectFloatElement(FloatElement fe, Rectangle visibleRect, Rectangle g2dRect, Point offsetColumnRow, DynamicValueList paintColumnWidth, DynamicValueList paintRowHeight) {
            int column = fe.getColumn();
            int row = fe.getRow();
            Rectangle feRect = new Rectangle(paintColumnWidth.getRangeValueFromZero(column) + fe.getLeftDistance(), paintRowHeight.getRangeValueFromZero(row) + fe.getTopDistance(), fe.getSize().width, fe.getSize().height);

            Rectangle intersectionRect = g2dRect.intersection(feRect);

            // No overlap, including a rectangle that merely touches the block edge, gives null, so
            // the caller tries the next block.
            if (intersectionRect.width <= 0 || intersectionRect.height <= 0) {
                return null;
            }
            int currentColumnIndex = 0;
            int currentRowIndex = 0;
            int currentColumnPaintWidth = 0;
            int currentRowPaintHeight = 0;

            // Walks from source column 0 to find the column holding the left edge of the
            // intersection, and that column's starting pixel. Example: with widths of 80 and an
            // intersection x of 200, the loop stops at column 2 with currentColumnPaintWidth 160,
            // leaving a left distance of 40.
            while (currentColumnPaintWidth + paintColumnWidth.get(currentColumnIndex) <= intersectionRect.x) {
                currentColumnPaintWidth += paintColumnWidth.get(currentColumnIndex);
                currentColumnIndex++;
            }

            while (currentRowPaintHeight + paintRowHeight.get(currentRowIndex) <= intersectionRect.y) {
                currentRowPaintHeight += paintRowHeight.get(currentRowIndex);
                currentRowIndex++;
            }

            // The derived element receives a page-local column and row (block offset plus position
            // inside the block), the remaining pixel distances and the clipped size. If cloning is
            // refused, the same values are written into the source element itself.
            try {
                fe = fe.deriveFloatElement(offsetColumnRow.x + currentColumnIndex - visibleRect.x, offsetColumnRow.y + currentRowIndex - visibleRect.y, intersectionRect.x - currentColumnPaintWidth, intersectionRect.y - currentRowPaintHeight, new Dimension(intersectionRect.width, intersectionRect.height));
            } catch (java.lang.CloneNotSupportedException ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
                fe.setColumn(offsetColumnRow.x + currentColumnIndex - visibleRect.x);
                fe.setRow(offsetColumnRow.y + currentRowIndex - visibleRect.y);
                fe.setLeftDistance(intersectionRect.x - currentColumnPaintWidth);
                fe.setTopDistance(intersectionRect.y - currentRowPaintHeight);
                fe.setSize(new Dimension(intersectionRect.width, intersectionRect.height));
            }
            return fe;
        }
    }

    /**
     * Yields the cells of one page-local row, visiting each column block of the page in turn.
     */
    private class PageRowIterator implements Iterator {
        private int current_ri = -1;
        private int row_offset = -1;
        private int current_ci = 0;
        private Cell next = null;
        private Iterator current_it;
        private Point offsetColumnRow;
        private Calculator calculator;


        private PageRowIterator(int row) {
            int temp_row = row;

            // Translates the page row into a block index and an offset. With row blocks of 5 and 3
            // rows, row 6 skips the first block (temp_row becomes 1) and lands in block 1 at
            // offset 1. A row past the page end leaves current_ri at -1.
            for (int ri = 0; ri < row_line_array.length; ri++) {
                FT rlft = row_line_array[ri];
                int rlft_height = rlft.to - rlft.from;
                if (rlft_height > temp_row) {
                    this.current_ri = ri;
                    this.row_offset = temp_row;
                    break;
                } else {
                    temp_row -= rlft_height;
                }
            }

            // The y offset equals the page rows before the chosen block; 5 in the example above.
            this.offsetColumnRow = new Point(0, row - temp_row);

            // Each iterator owns a calculator bound to the source report, which is passed to
            // presentations in checkCellElementValue.
            calculator = Calculator.createCalculator();
            calculator.setCurrentReport(source_report);

            findNext();
        }

        public boolean hasNext() {
            return !(this.next == null);
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }

            Cell next = this.next;
            findNext();
            return next;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void findNext() {
            // An out-of-range row leaves next null, so hasNext is false from the start.
            if (this.current_ri == -1) {
                return;
            }

            FT ft_row = row_line_array[this.current_ri];
            // current_ci and current_it persist between calls, so each call resumes inside the
            // same column block and cell iterator where the previous call returned.
            for (int ci = this.current_ci; ci < column_line_array.length; ci++) {
                this.current_ci = ci;
                FT ft_column = column_line_array[this.current_ci];
                Rectangle g2dRect = new Rectangle(ft_column.from, ft_row.from, ft_column.to - ft_column.from, ft_row.to - ft_row.from);

                if (this.current_it == null) {
                    // Queries a strip one row high across the current column block, in source
                    // indices.
                    Rectangle rect = new Rectangle(ft_column.from, ft_row.from + this.row_offset, ft_column.to - ft_column.from, 1);
                    this.current_it = cellIterator(rect);
                }

                while (this.current_it.hasNext()) {
                    CellElement cellElement = (CellElement) this.current_it.next();

                    // Below the block's first row, cells that start higher up are skipped, so a
                    // tall cell is reported only from its first row within the block. On the
                    // block's first row such cells are kept, so a cell entering from an earlier
                    // row block is still reported.
                    if (this.row_offset > 0 && cellElement.getRow() < ft_row.from + this.row_offset) {
                        continue;
                    }

                    Cell return_ce = intersectCell(cellElement, g2dRect, offsetColumnRow, column_line_array, row_line_array, columnWidthList, rowHeightList);

                    if (return_ce != null) {
                        this.next = return_ce;
                        return;
                    }
                }

                // Clearing the iterator makes the next column block start a fresh query. The x
                // offset advances by the width of this block, keeping page columns consecutive.
                this.current_it = null;
                this.offsetColumnRow.x += ft_column.to - ft_column.from;
            }

            this.next = null;
        }

        /**
         * cellrect and g2dRect are in source indices, and expandrect is the part of the cell
         * inside the current block. A repeat cell gets no paint rectangles unless its value is a
         * SubReport, so its text is not turned into an image.
         */
        private Cell intersectCell(CellElement cellElement, Rectangle g2dRect, Point offsetColumnRow, FT[] column_line_array, FT[] row_line_array, DynamicValueList paintColumnWidth, DynamicValueList paintRowHeight) {
            Rectangle cellrect = new Rectangle(cellElement.getColumn(), cellElement.getRow(), cellElement.getColumnSpan(), cellElement.getRowSpan());
            Rectangle expandrect = cellrect.intersection(g2dRect);

            CoverCellElement cell = null;

            CellPageAttr cellPageAttr = cellElement.getCellPageAttr();

            if (cellPageAttr == null) cellPageAttr = CellPageAttr.DEFAULT_CELLPAGEATTR;
            boolean isRepeat = cellPageAttr.isRepeat() && !(cellElement.getValue() instanceof SubReport);
            Rectangle paintRectangle = null;
            Rectangle paintContentRectangle = null;
            if (!expandrect.equals(cellrect)) {
                if (!isRepeat) {
                    paintRectangle = new Rectangle(
                            paintColumnWidth.getRangeValue(expandrect.x, cellrect.x),
                            paintRowHeight.getRangeValue(expandrect.y, cellrect.y),
                            paintColumnWidth.getRangeValue(cellrect.x, cellrect.x + cellrect.width),
                            paintRowHeight.getRangeValue(cellrect.y, cellrect.y + cellrect.height)
                    );

                    paintContentRectangle = new Rectangle(-paintRectangle.x, -paintRectangle.y,
                            paintColumnWidth.getRangeValue(expandrect.x, expandrect.x + expandrect.width),
                            paintRowHeight.getRangeValue(expandrect.y, expandrect.y + expandrect.height)
                    );
                }
                // 单元格所跨的列块与行块的总数
                int spanCount = 0;
                int columnWidth = 0;
                int rowHeight = 0;
                // Counts every page block the cell touches and sums the overlapping columns and
                // rows. A null is returned when the cell touches a column block before current_ci
                // or a row block before current_ri, so a cell cut by a block edge is produced only
                // from the first block it touches.
                for (int ci = 0; ci < column_line_array.length; ci++) {
                    FT ft_column = column_line_array[ci];

                    if (cellrect.x < ft_column.to && ft_column.from < (cellrect.x + cellrect.width)) {

                        if (this.current_ci > ci) {
                            return null;
                        }

                        spanCount++;
                        // Example: with blocks [2,5) and [8,10), a cell over columns 4 to 9
                        // overlaps them by 1 and 2, so columnWidth is 3 page columns. Source
                        // columns 5 to 7 lie between the blocks and are not counted.
                        columnWidth += Math.min(ft_column.to, (cellrect.x + cellrect.width)) - Math.max(cellrect.x, ft_column.from);
                    }
                }
                for (int ri = 0; ri < row_line_array.length; ri++) {
                    FT ft_row = row_line_array[ri];

                    if (cellrect.y < ft_row.to && ft_row.from < (cellrect.y + cellrect.height)) {

                        if (this.current_ri > ri) {
                            return null;
                        }

                        spanCount++;
                        rowHeight += Math.min(ft_row.to, (cellrect.y + cellrect.height)) - Math.max(cellrect.y, ft_row.from);
                    }
                }

                // The cover cell is placed at the page-local position of its visible top-left
                // corner and sized to the summed span, so one page cell covers its pieces from
                // several blocks. A zero sum falls back to the block-clipped size.
                if (spanCount > 1) {
                    if (columnWidth == 0) columnWidth = expandrect.width;
                    if (rowHeight == 0) rowHeight = expandrect.height;

                    cell = new CoverCellElement(cellElement, offsetColumnRow.x + expandrect.x - g2dRect.x, offsetColumnRow.y + expandrect.y - g2dRect.y, columnWidth, rowHeight);
                }


            }

            // Cells wholly inside the block keep their clipped position and size, as does any cell
            // that did not get a cover cell above.
            if (cell == null) {
                cell = new CoverCellElement(cellElement, offsetColumnRow.x + expandrect.x - g2dRect.x, offsetColumnRow.y + expandrect.y - g2dRect.y, expandrect.width, expandrect.height);

            }
            // The cover cell receives the transformed value, while the source cell supplies the
            // presentation, type attribute and style.
            checkCellElementValue(cell, cellElement, expandrect, cellrect, paintRectangle, paintContentRectangle, calculator);
            return cell;

        }
    }

    /**
     * Visits every cell of the page in the order row block, row within the block, then column
     * block. Progress is kept in current_ri, current_row, current_ci and current_it, so each
     * findNext resumes where the previous one stopped.
     */
    private class PageCellIterator implements Iterator {
        private int current_ri = 0;
        private int current_row = 0;
        private int current_ci = 0;
        private Iterator current_it = null;
        private Cell next = null;
        private Point offsetColumnRow = new Point(0, 0);
        /**
         * Source cells already emitted as a multi-block cover cell; a later block that meets the
         * same cell skips it through the contains check.
         */
        private List mergedCellList = new ArrayList();
        private Calculator calculator;


        private PageCellIterator() {
            calculator = Calculator.createCalculator();
            calculator.setCurrentReport(source_report);
            findNext();
        }

        public boolean hasNext() {
            return !(this.next == null);
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }

            Cell next = this.next;
            findNext();
            return next;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void findNext() {
            for (int ri = this.current_ri; ri < row_line_array.length; ri++) {
                FT ft_row = row_line_array[ri];
                this.current_ri = ri;

                // row is relative to the start of the block; the block's from is added when the
                // strip is queried.
                for (int row = this.current_row; row < ft_row.to - ft_row.from; row++) {
                    this.current_row = row;

                    for (int ci = this.current_ci; ci < column_line_array.length; ci++) {
                        this.current_ci = ci;
                        FT ft_column = column_line_array[this.current_ci];
                        Rectangle g2dRect = new Rectangle(ft_column.from, ft_row.from, ft_column.to - ft_column.from, ft_row.to - ft_row.from);

                        if (this.current_it == null) {
                            Rectangle rect = new Rectangle(ft_column.from, ft_row.from + row, ft_column.to - ft_column.from, 1);
                            this.current_it = cellIterator(rect);
                        }

                        while (this.current_it.hasNext()) {
                            CellElement cellElement = (CellElement) this.current_it.next();

                            // Same rule as in PageRowIterator: below the block's first row, cells
                            // that begin higher up are skipped, so each cell appears once per
                            // block, from its topmost visible row.
                            if (row > 0 && cellElement.getRow() < ft_row.from + row) {
                                continue;
                            }

                            Cell return_ce = intersectCell(cellElement, g2dRect, offsetColumnRow, column_line_array, row_line_array, columnWidthList, rowHeightList);

                            if (return_ce != null) {
                                this.next = return_ce;
                                return;
                            }
                        }

                        this.current_it = null;
                        this.offsetColumnRow.x += ft_column.to - ft_column.from;
                    }

                    // After each row the next row starts again with the first column block at page
                    // column 0. After each row block, y advances by that block's height.
                    this.current_ci = 0;
                    this.offsetColumnRow.x = 0;
                }

                this.current_row = 0;
                this.offsetColumnRow.y += ft_row.to - ft_row.from;
            }

            this.next = null;
        }

        /**
         * Unlike PageRowIterator's version, it removes duplicates through mergedCellList rather
         * than rejecting earlier blocks, and it records the cell's full paint geometry on the
         * cover cell.
         */
        private Cell intersectCell(CellElement cellElement, Rectangle g2dRect, Point offsetColumnRow, FT[] column_line_array, FT[] row_line_array, DynamicValueList paintColumnWidth, DynamicValueList paintRowHeight) {
            Rectangle cellrect = new Rectangle(cellElement.getColumn(), cellElement.getRow(), cellElement.getColumnSpan(), cellElement.getRowSpan());
            Rectangle expandrect = cellrect.intersection(g2dRect);

            CoverCellElement cell = null;

            CellPageAttr cellPageAttr = cellElement.getCellPageAttr();

            if (cellPageAttr == null) cellPageAttr = CellPageAttr.DEFAULT_CELLPAGEATTR;
            boolean isRepeat = cellPageAttr.isRepeat() && !(cellElement.getValue() instanceof SubReport);
            Rectangle paintBounds = null;
            Rectangle paintContentBounds = null;
            Rectangle orignalPaintBounds = null;
            Rectangle orignalPaintCoordinate = null;
            // Paint geometry is needed only when the cell extends beyond the current block.
            if (!expandrect.equals(cellrect)) {
                if (!isRepeat) {
                    orignalPaintBounds = new Rectangle(
                            paintColumnWidth.getRangeValue(g2dRect.x, cellrect.x),
                            paintRowHeight.getRangeValue(g2dRect.y, cellrect.y),
                            paintColumnWidth.getRangeValue(cellrect.x, cellrect.x + cellrect.width),
                            paintRowHeight.getRangeValue(cellrect.y, cellrect.y + cellrect.height)
                    );

                    // orignalPaintCoordinate gives, in pixels, where the visible part begins
                    // inside the whole cell and how large that part is. paintX and paintY are the
                    // widths of the cell's columns and the heights of its rows that lie before the
                    // block; both are zero when the cell starts inside the block.
                    int paintX = 0;
                    if (g2dRect.x > cellrect.x) {
                        paintX = paintColumnWidth.getRangeValue(cellrect.x, g2dRect.x);
                    }
                    int paintWidth = paintColumnWidth.getRangeValue(expandrect.x, expandrect.x + expandrect.width);
                    int paintY = 0;
                    if (g2dRect.y > cellrect.y) {
                        paintY = paintRowHeight.getRangeValue(cellrect.y, g2dRect.y);
                    }
                    int paintHeight = paintRowHeight.getRangeValue(expandrect.y, expandrect.y + expandrect.height);
                    orignalPaintCoordinate = new Rectangle(paintX, paintY, paintWidth, paintHeight);

                    // These two rectangles are built the same way as in PageRowIterator and feed
                    // the text-to-image step of checkCellElementValue.
                    paintBounds = new Rectangle(
                            paintColumnWidth.getRangeValue(expandrect.x, cellrect.x),
                            paintRowHeight.getRangeValue(expandrect.y, cellrect.y),
                            paintColumnWidth.getRangeValue(cellrect.x, cellrect.x + cellrect.width),
                            paintRowHeight.getRangeValue(cellrect.y, cellrect.y + cellrect.height)
                    );

                    paintContentBounds = new Rectangle(-paintBounds.x, -paintBounds.y,
                            paintColumnWidth.getRangeValue(expandrect.x, expandrect.x + expandrect.width),
                            paintRowHeight.getRangeValue(expandrect.y, expandrect.y + expandrect.height)
                    );
                }

                // This check comes after the paint rectangles are built but before any cover cell
                // is created, so a cell already emitted from an earlier block yields null.
                if (mergedCellList.contains(cellElement)) return null;

                // 单元格所跨的列块与行块的总数
                int spanCount = 0;
                int columnWidth = 0;
                int rowHeight = 0;
                // Column and row blocks are counted together here, with no early return, because
                // duplicates are handled by mergedCellList instead.
                for (int ci = 0; ci < column_line_array.length; ci++) {
                    FT ft_column = column_line_array[ci];

                    if (cellrect.x < ft_column.to && ft_column.from < (cellrect.x + cellrect.width)) {
                        spanCount++;
                        columnWidth += Math.min(ft_column.to, (cellrect.x + cellrect.width)) - Math.max(cellrect.x, ft_column.from);
                    }
                }
                for (int ri = 0; ri < row_line_array.length; ri++) {
                    FT ft_row = row_line_array[ri];

                    if (cellrect.y < ft_row.to && ft_row.from < (cellrect.y + cellrect.height)) {
                        spanCount++;
                        rowHeight += Math.min(ft_row.to, (cellrect.y + cellrect.height)) - Math.max(cellrect.y, ft_row.from);
                    }
                }

                // Recording the cell here is what the contains check above depends on. Only cells
                // touching more than one block, counting column and row blocks together, are
                // recorded.
                if (spanCount > 1) {
                    mergedCellList.add(cellElement);
                    if (columnWidth == 0) columnWidth = expandrect.width;
                    if (rowHeight == 0) rowHeight = expandrect.height;

                    cell = new CoverCellElement(cellElement, offsetColumnRow.x + expandrect.x - g2dRect.x, offsetColumnRow.y + expandrect.y - g2dRect.y, columnWidth, rowHeight);
                }


            }

            if (cell == null) {
                cell = new CoverCellElement(cellElement, offsetColumnRow.x + expandrect.x - g2dRect.x, offsetColumnRow.y + expandrect.y - g2dRect.y, expandrect.width, expandrect.height);
            }
            // Paint info is attached only for non-repeat cells that cross the block edge. It
            // carries the source value taken before checkCellElementValue replaces it.
            if (orignalPaintBounds != null) {
                cell.setCellPaintInfo(orignalPaintBounds, orignalPaintCoordinate, cellElement.getValue());
            }
            checkCellElementValue(cell, cellElement, expandrect, cellrect, paintBounds, paintContentBounds, calculator);
            return cell;

        }
    }
}
