/*
 * Builds a template over SETest's sales data with a title row, a band row listing region and
 * amount for each record, and an end row. It computes that template as a LayerReport into a
 * WorkSheet and into pages sized by the paper, and as a LayerPageReport that computes two records
 * a page.
 */
package com.fr.report.core.cal;

import com.fr.report.PageSet;
import com.fr.report.PaperSize;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.core.FunctionGrouper;

import java.util.HashMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Computes layer reports record by record, and page-query layer reports page by page.
 */
public class LayerReportTest {

	private WorkSheet template() {
		WorkSheet ws = SETest.sheet(SETest.sales());
		ws.addCellElement(SETest.cell(0, 0, 1, 1, "Region", 2));
		ws.addCellElement(SETest.cell(0, 1, 1, 1, SETest.column("region", SETest.mode(FunctionGrouper.LIST_MODE)), 0));
		ws.addCellElement(SETest.cell(1, 1, 1, 1, SETest.column("amount", SETest.mode(FunctionGrouper.LIST_MODE)), 0));
		ws.addCellElement(SETest.cell(0, 2, 1, 1, "end", 2));
		return ws;
	}

	@Test
	public void testLayerReportRepeatsBandPerRecord() {
		LayerReport report = new LayerReport(template(), new HashMap());
		WorkSheet ws = report.toWorkSheet();

		// One title row, five records and the end row make 7 rows; the fourth record's amount is
		// 7.
		assertEquals(7, ws.getRowCount());
		assertEquals("Region", SETest.value(ws, 0, 0));
		assertEquals("West", SETest.value(ws, 0, 3));
		assertEquals(7, SETest.number(ws, 1, 4), 0);
		assertEquals("end", SETest.value(ws, 0, 6));
	}

	@Test
	public void testPageQueryComputesEachPage() {
		// Two records a page: five records take three pages, and the last page holds only the
		// fifth.
		LayerPageReport report = new LayerPageReport(template(), new HashMap(), 2);
		PageSet pages = report.generateReportPageSet();

		assertEquals(3, pages.size());
		ReportPage last = pages.getPage(2);
		// the title, the fifth record, and the rows below the band on the last page only
		assertEquals(3, last.getRowCount());
		assertEquals("West", SETest.value(last.getSourceReport(), 0, 1));
		assertEquals("end", SETest.value(last.getSourceReport(), 0, 2));
		// The first page holds the title and two records but not the end row.
		assertEquals(3, pages.getPage(0).getRowCount());
		assertEquals(3, last.getCurrentPageNumber());
	}

	@Test
	public void testLayerReportPagesFillThePaper() {
		WorkSheet ws = template();
		ReportSettings settings = new ReportSettings();
		// 144 pixels high, less 25 + 25 of margins: 94 for rows of 19
		settings.setPaperSize(new PaperSize(3, 1.5));
		ws.setReportSettings(settings);
		PageSet pages = new LayerReport(ws, new HashMap()).generateReportPageSet();

		assertEquals(2, pages.size());
		ReportPage first = pages.getPage(0);
		// 94 pixels hold 4 rows of 19, the title and three records.
		assertEquals(4, first.getRowCount());
		assertEquals("Region", SETest.value(first.getSourceReport(), 0, 0));
		ReportPage second = pages.getPage(1);
		// records four and five, then the rows below the band
		assertEquals(3, second.getRowCount());
		// The first record on page two, the fourth, has an amount of 3.
		assertEquals(3, SETest.number(second.getSourceReport(), 1, 1), 0);
		assertEquals("end", SETest.value(second.getSourceReport(), 0, 2));
		assertEquals(2, second.getTotalPages());
	}
}
