/*
 * Paints the pages of a page set one below the other into a single SVGGraphics2D, then writes the
 * resulting document as UTF-8.
 */
package com.fr.report.io;

import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.painter.PagePainter;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Exports the pages as one SVG document: the pages are painted one under the other, each as a
 * group, through a Graphics2D that records SVG elements.
 */
public class SVGExporter extends AbstractExporter {

	public void export(OutputStream os, WorkBook workBook) throws Exception {
		PageSet pageSet = workBook.generateReportPageSet();
		pageSet = pageSet.getTraversingCase();
		export(os, pageSet);
		pageSet.release();
	}

	public void export(OutputStream os, PageSet pageSet) throws Exception {
		SVGGraphics2D g2d = new SVGGraphics2D();
		int width = 0;
		int startY = 0;
		for (int p = 0; p < pageSet.size(); p++) {
			ReportPage page = pageSet.getPage(p);
			// Stops at the first missing page, so later pages are not exported.
			if (page == null) {
				break;
			}
			int paperWidth = ReportUtils.getPaperWidth(page.getReportSettings());
			int paperHeight = ReportUtils.getPaperHeight(page.getReportSettings());
			// The document is as wide as the widest page and as tall as all pages together: pages
			// 800 and 600 high give a height of 1400, with the second page starting at y 800.
			width = Math.max(width, paperWidth);
			// Each page paints on its own copy, shifted down by startY and clipped to its paper so
			// that overflow does not reach the next page; all copies append to the same recording.
			SVGGraphics2D pageGraphics = (SVGGraphics2D) g2d.create();
			pageGraphics.translate(0, startY);
			pageGraphics.clipRect(0, 0, paperWidth, paperHeight);
			new PagePainter(page, pageGraphics, false).convert();
			pageGraphics.dispose();
			startY += paperHeight;
		}
		// The writer is flushed but not closed, so the stream stays open for the caller.
		Writer writer = new OutputStreamWriter(os, "UTF-8");
		writer.write(g2d.getSVGDocument(width, startY));
		writer.flush();
	}
}
