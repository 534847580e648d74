/*
 * The workbook form builds the page set, exports its traversing case and releases it afterwards.
 * The page-set form writes pages in order until the first null page, then flushes the writer
 * without closing the stream. Each page is first gathered into a row-by-column grid of texts,
 * which is then written out one line per row.
 */
package com.fr.report.io;

import com.fr.report.CellElement;
import com.fr.report.PageSet;
import com.fr.report.ReportGetter;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.PaintUtils;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * Exports the pages as plain UTF-8 text: one line per row, the cells of a row separated by
 * tabs, each cell's text formatted as shown; a merged cell's text stands in its first column.
 */
public class TextExporter extends AbstractExporter {

	public void export(OutputStream os, WorkBook workBook) throws Exception {
		PageSet pageSet = workBook.generateReportPageSet();
		pageSet = pageSet.getTraversingCase();
		export(os, pageSet);
		pageSet.release();
	}

	public void export(OutputStream os, PageSet pageSet) throws Exception {
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
		for (int p = 0; p < pageSet.size(); p++) {
			ReportPage page = pageSet.getPage(p);
			if (page == null) {
				break;
			}
			exportPage(writer, page);
		}
		writer.flush();
	}

	private void exportPage(PrintWriter writer, ReportGetter page) {
		int rowCount = page.getRowCount();
		int columnCount = page.getColumnCount();
		String[][] texts = new String[rowCount][columnCount];
		Iterator it = page.cellIterator();
		while (it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			// Cells beyond the page's row or column count are skipped so they cannot index past
			// the grid.
			if (ce.getRow() >= rowCount || ce.getColumn() >= columnCount) {
				continue;
			}
			Object value = ce.getValue();
			if (value instanceof Formula) {
				value = ((Formula) value).getResult();
			}
			// A formula cell shows its computed result, not the formula.
			texts[ce.getRow()][ce.getColumn()] = value == null ? "" : PaintUtils.valueToText(value, ce.getStyle().getFormat());
		}
		for (int r = 0; r < rowCount; r++) {
			StringBuffer line = new StringBuffer();
			for (int c = 0; c < columnCount; c++) {
				if (c > 0) {
					line.append('\t');
				}
				// An empty slot, such as a column covered by a merge, still gets its tab: with
				// three columns and only column 1 filled with "a", the line is "\ta\t".
				if (texts[r][c] != null) {
					line.append(texts[r][c]);
				}
			}
			writer.println(line.toString());
		}
	}
}
