/*
 * Renders report pages into one image, stacked top to bottom, and writes it with ImageIO in the
 * format named by the suffix.
 */
package com.fr.report.io;

import com.fr.base.core.GraphHelper;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.painter.PagePainter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class ImageExporter extends AbstractExporter {
    /**
     * Format name passed to ImageIO; it is "jpg" by default, and "jpg" is also used when it is
     * null at write time.
     */
    private String suffix;

    public ImageExporter() {
        suffix = "jpg";
    }

    public ImageExporter(String suffix) {
        this();
        setSuffix(suffix);
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * 简单地把ReportPage combine起来
     */
    public void export(OutputStream os, WorkBook workBook) throws Exception {
        // The workbook is paginated, its traversing case is exported, and the page set is released
        // afterwards.
        PageSet pageSet = workBook.generateReportPageSet();
        pageSet = pageSet.getTraversingCase();
        export(os, pageSet);
        pageSet.release();
    }

    public void export(OutputStream os, PageSet pageSet) throws Exception {
        int paperWidth = 0;
        int paperHeight = 0;
        List pages = new ArrayList();
        // Stops at the first null page. The image is as wide as the widest page and as tall as all
        // pages together; e.g. pages of 700×1000 and 750×800 give 750×1800.
        for (int p = 0; p < pageSet.size(); p++) {
            ReportPage page = pageSet.getPage(p);
            if (page == null) {
                break;
            }
            paperWidth = Math.max(paperWidth, ReportUtils.getPaperWidth(page.getReportSettings()));
            paperHeight += ReportUtils.getPaperHeight(page.getReportSettings());
            pages.add(page);
        }

        BufferedImage image = GraphHelper.createBufferedImage(paperWidth, paperHeight);
        Graphics2D g2d = image.createGraphics();

        int startY = 0;
        for (int i = 0, len = pages.size(); i < len; i++) {
            ReportPage page = (ReportPage) pages.get(i);
            // Each page is painted with the origin shifted down by the heights of the pages before
            // it, then shifted back; in the example above the second page starts at y = 1000.
            g2d.translate(0, startY);
            PagePainter painter = new PagePainter(page, g2d, false);
            painter.convert();
            g2d.translate(0, -startY);
            startY += ReportUtils.getPaperHeight(page.getReportSettings());
        }

        ImageIO.write(image, suffix == null ? "jpg" : suffix, os);
    }
}
