/*
 * Paints one ReportPage as a sheet of paper in a scroll pane and can overlay guides for dragging
 * the margins and column edges. A caller passes the page to print, which stores it and lays out
 * the parent again. paintComponent then centres the paper and shrinks a lonely page's content to
 * fit. It hands the page to PagePainter and outlines the sheet. When adjustMargin is on, it also
 * draws margin lines, small handle bars and column markers, plus one line for the drag that
 * dragType names, at dragXY. The Scrollable methods size and scroll the pane from the paper size.
 */
package com.fr.view.core;

import com.fr.base.background.ColorBackground;
import com.fr.base.core.GraphHelper;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.painter.PagePainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class InnerPreviewPane extends JPanel implements Scrollable {
	
    /**
     * The page to paint; null until print is first called, and while null nothing is painted and
     * getPreferredSize falls back to the A4 size.
     */
    private ReportPage reportPage;

    /**
     * When true, paintComponent adds margin lines, their handle bars and column markers on top of
     * the page.
     */
    private boolean adjustMargin = false;

    /**
     * One of the DEFAULT to COLUMN codes below; any value but DEFAULT makes paintComponent draw a
     * drag line at dragXY.
     */
    private int dragType = DEFAULT;

    /**
     * Position of the drag line in the painted paper's coordinates: x for left, right and column
     * drags, y for top and bottom drags.
     */
    private int dragXY = -1;

    private int columnIndex = -1;

    /**
     * Drag codes compared against dragType; DEFAULT means no drag line is drawn.
     */
    public static int DEFAULT = 0;

    public static int MARGIN_TOP = 1;

    public static int MARGIN_LEFT = 2;

    public static int MARGIN_BOTTOM = 3;

    public static int MARGIN_RIGHT = 4;

    public static int COLUMN = 5;

    public InnerPreviewPane() {
        // The panel is not opaque, so super.paintComponent does not fill this gray and the
        // parent's background shows around the paper.
        this.setBackground(new Color(128, 128, 128));
        this.setOpaque(false);
    }

    public boolean isAdjustMargin() {
        return adjustMargin;
    }

    public void setAdjustMargin(boolean adjustMargin) {
        this.adjustMargin = adjustMargin;
    }

    public int getDragType() {
        return dragType;
    }

    public void setDragType(int dragType) {
        this.dragType = dragType;
    }

    public int getDragXY() {
        return dragXY;
    }

    public void setDragXY(int dragXY) {
        this.dragXY = dragXY;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    /**
     * The panel must already have a parent, which is validated and laid out so the new page's
     * preferred size takes effect; a repaint is then requested within 10 ms.
     */
    public void print(ReportPage reportPage) {
        this.reportPage = reportPage;
        this.getParent().validate();
        this.getParent().doLayout();
        repaint(10);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (reportPage == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Dimension dim = this.getSize();
        ReportSettings settings = reportPage.getReportSettings();
        // Centres the paper horizontally and leaves an 8-pixel top gap, which getPreferredSize
        // adds to the height; from here on all drawing is in paper coordinates.
        g2d.translate((dim.getWidth() - ReportUtils.getPaperWidth(settings)) / 2.0, 8.0);
        Report report = reportPage.getSourceReport();

        int wid = 0;
        int hgt = 0;
        double widRatio = 0, hgtRatio = 0;
        // For a lonely page the content can be larger than the paper, so the sheet is scaled down
        // to fit but never scaled up.
        if (settings.isLonelyPage()) {
            DynamicValueList widthList = ReportHelper.getColumnWidthList(report);
            DynamicValueList heightList = ReportHelper.getRowHeightList(report);
            int clos = report.getColumnCount();
            int rows = report.getRowCount();
            // Totals all column widths and all row heights of the source report.
            for (int i = 0; i < clos; i++) {
                wid += (widthList.get(i));
            }
            for (int i = 0; i < rows; i++) {
                hgt += heightList.get(i);
            }
            // Ratio of paper size to margins plus content. For example, paper width 800, margins
            // 50 and 50 and columns totalling 1100 give 800/1200 ≈ 0.67, while 500 of columns
            // gives 800/600 ≈ 1.33, which is clamped to 1.
            widRatio = ReportUtils.getPaperWidth(settings)
                    / ((((double) (ReportUtils.getMarginLeft(settings) + ReportUtils.getMarginRight(settings))) + wid));
            hgtRatio = ReportUtils.getPaperHeight(settings)
                    / (((double) hgt + ReportUtils.getMarginTop(settings) + ReportUtils.getMarginBottom(settings)));
            widRatio = widRatio < 1.0 ? widRatio : 1;
            hgtRatio = hgtRatio < 1.0 ? hgtRatio : 1;

            // The scale stays on g2d, so the page content, outline and guides below are all drawn
            // scaled.
            g2d.scale(widRatio, hgtRatio);
            // Unscaled, the white sheet covers the paper; scaled, it covers margins plus content,
            // which after scaling is the paper size again (1200 × 0.67 ≈ 800).
            ColorBackground.getInstance(Color.white).paint(
                    g2d,
                    new Rectangle2D.Double(0, 0, widRatio == 1.0 ? ReportUtils.getPaperWidth(settings)
                            : (((double) (ReportUtils.getMarginLeft(settings) + ReportUtils.getMarginRight(settings))) + wid), hgtRatio == 1.0 ? ReportUtils
                            .getPaperHeight(settings) : ((double) hgt + ReportUtils.getMarginTop(settings) + ReportUtils.getMarginBottom(settings))));

        }
        PagePainter painter = new PagePainter(reportPage, g2d, false);
        painter.convert();
        g2d.setPaint(UIManager.getColor("controlDkShadow"));

        // The outline uses the same width and height as the white sheet, so it frames it in both
        // cases.
        if (settings.isLonelyPage()) {
            GraphHelper.drawRect(g2d, 0, 0, widRatio == 1.0 ? ReportUtils.getPaperWidth(settings) : (((double) (ReportUtils.getMarginLeft(settings) + ReportUtils
                    .getMarginRight(settings))) + wid), hgtRatio == 1.0 ? ReportUtils.getPaperHeight(settings) : ((double) hgt + ReportUtils.getMarginTop(settings)
                    + ReportUtils.getMarginBottom(settings)));
        } else {
            GraphHelper.drawRect(g2d, 0, 0, ReportUtils.getPaperWidth(settings), ReportUtils.getPaperHeight(settings));
        }
        int paperWidth = ReportUtils.getPaperWidth(settings);
        int paperHeight = ReportUtils.getPaperHeight(settings);
        int marTop = ReportUtils.getMarginTop(settings);
        int marLeft = ReportUtils.getMarginLeft(settings);
        int marBot = ReportUtils.getMarginBottom(settings);
        int marRight = ReportUtils.getMarginRight(settings);

        // Each guide sits at its margin's distance from its own paper edge; for example, paper
        // height 1100 and bottom margin 50 put the bottom line at y 1050.
        if (this.isAdjustMargin()) {
            g2d.setPaint(Color.DARK_GRAY);
            GraphHelper.drawLine(g2d, 0, marTop, paperWidth, marTop, 7);
            GraphHelper.drawLine(g2d, 0, paperHeight - marBot, paperWidth, paperHeight - marBot, 7);
            GraphHelper.drawLine(g2d, marLeft, 0, marLeft, paperHeight, 7);
            GraphHelper.drawLine(g2d, paperWidth - marRight, 0, paperWidth - marRight, paperHeight, 7);

            g2d.setPaint(Color.BLACK);
            // Each handle is a bar offset*2+1 = 4 units thick, centred on its margin line and 8
            // units long, drawn at both paper edges the line meets.
            double offset = 1.5;
            double adjustMarLineWidth = 8;
            GraphHelper.fillRect(g2d, 0, marTop - offset, adjustMarLineWidth, offset * 2 + 1);
            GraphHelper.fillRect(g2d, paperWidth - adjustMarLineWidth, marTop - offset, adjustMarLineWidth, offset * 2 + 1);
            GraphHelper.fillRect(g2d, marLeft - offset, 0, offset * 2 + 1, adjustMarLineWidth);
            GraphHelper.fillRect(g2d, marLeft - offset, paperHeight - adjustMarLineWidth, offset * 2 + 1, adjustMarLineWidth);
            GraphHelper.fillRect(g2d, 0, paperHeight - marBot - offset, adjustMarLineWidth, offset * 2 + 1);
            GraphHelper.fillRect(g2d, paperWidth - adjustMarLineWidth, paperHeight - marBot - offset, adjustMarLineWidth, offset * 2 + 1);
            GraphHelper.fillRect(g2d, paperWidth - marRight - offset, 0, offset * 2 + 1, adjustMarLineWidth);
            GraphHelper.fillRect(g2d, paperWidth - marRight - offset, paperHeight - adjustMarLineWidth, offset * 2 + 1, adjustMarLineWidth);
            // Markers start at the left margin and advance by each column's width, so marker i
            // sits at the right edge of column i; margin 50 and widths 100 and 80 give markers at
            // 150 and 230.
            int currentColumn = marLeft;
			for (int i = 0; i < reportPage.getColumnCount(); i++) {
				currentColumn += reportPage.getColumnWidth(i);
				GraphHelper.fillRect(g2d, currentColumn - offset, 0, offset * 2 + 1, adjustMarLineWidth);
				GraphHelper.drawLine(g2d, currentColumn, 0, currentColumn, adjustMarLineWidth * 3 / 2.0);
			}
            // A vertical line at x = dragXY for left, right and column drags, or a horizontal line
            // at y = dragXY for top and bottom drags.
            if (getDragType() != InnerPreviewPane.DEFAULT) {
                g2d.setPaint(Color.DARK_GRAY);
                if (dragType == MARGIN_LEFT || dragType == MARGIN_RIGHT || dragType == COLUMN) {
                    GraphHelper.drawLine(g2d, getDragXY(), 0, getDragXY(), paperHeight, 7);
                } else if (dragType == MARGIN_TOP || dragType == MARGIN_BOTTOM) {
                    GraphHelper.drawLine(g2d, 0, getDragXY(), paperWidth, getDragXY(), 7);
                }
            }
        }
    }

    /**
     * With no page, the A4 width and height are each cast to int before being multiplied by 96;
     * with a page, the result is the paper size plus the 8-pixel top gap.
     */
    public Dimension getPreferredSize() {
        if (reportPage == null) {
            return new Dimension((int) PaperSize.PAPERSIZE_A4.getWidth() * 96, (int) PaperSize.PAPERSIZE_A4.getHeight() * 96);
        }

        return new Dimension(ReportUtils.getPaperWidth(reportPage.getReportSettings()), ReportUtils.getPaperHeight(reportPage.getReportSettings())
                + 8);
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * A scroll step is a tenth of the visible extent, for example 60 pixels for a 600-pixel-high
     * view; a block step is the whole visible extent.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        switch (orientation) {
        case SwingConstants.VERTICAL:
            return visibleRect.height / 10;
        case SwingConstants.HORIZONTAL:
            return visibleRect.width / 10;
        default:
            throw new IllegalArgumentException("Invalid orientation: " + orientation);
        }
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        switch (orientation) {
        case SwingConstants.VERTICAL:
            return visibleRect.height;
        case SwingConstants.HORIZONTAL:
            return visibleRect.width;
        default:
            throw new IllegalArgumentException("Invalid orientation: " + orientation);
        }
    }

    /**
     * Tracks the viewport only when the viewport is larger than the paper, so the panel stretches
     * to fill a big view and a small view scrolls instead of squeezing the page; height works the
     * same way.
     */
    public boolean getScrollableTracksViewportWidth() {
        return (getParent() instanceof JViewport) && (((JViewport) getParent()).getWidth() > getPreferredSize().width);
    }

    public boolean getScrollableTracksViewportHeight() {
        return (getParent() instanceof JViewport) && (((JViewport) getParent()).getHeight() > getPreferredSize().height);
    }
}
