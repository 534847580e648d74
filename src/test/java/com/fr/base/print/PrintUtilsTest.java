/*
 * Builds a one-cell A4 sheet, executes it and converts its page set to a Pageable, then checks the
 * first page's format.
 */
package com.fr.base.print;

import static org.junit.Assert.assertEquals;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.HashMap;

import org.junit.Test;

import com.fr.report.DefaultCellElement;
import com.fr.report.PaperSize;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

/**
 * Server print hands the printer job each page on the report's own paper.
 */
public class PrintUtilsTest {

	@Test
	public void testEachPageOnItsReportsPaper() throws Exception {
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, "a"));
		ReportSettings settings = new ReportSettings();
		settings.setPaperSize(PaperSize.PAPERSIZE_A4);
		sheet.setReportSettings(settings);
		WorkBook book = new WorkBook(sheet);
		// the default format is Letter with one-inch margins
		Pageable pages = PrintUtils.toPageable(((WorkBook) book.execute(new HashMap())).generateReportPageSet(), new PageFormat());
		PageFormat format = pages.getPageFormat(0);
		// A4 is 8.268 by 11.693 inches; at 72 points an inch that is about 595.3 by 841.9, not the
		// Letter size passed in.
		assertEquals(8.268 * 72, format.getWidth(), 0.01);
		assertEquals(11.693 * 72, format.getHeight(), 0.01);
		// An imageable area starting at 0 with the full width means the default one-inch margins
		// are not used.
		assertEquals(0, format.getImageableX(), 0);
		assertEquals(format.getWidth(), format.getImageableWidth(), 0);
	}
}
