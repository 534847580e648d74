/*
 * Cuts a 100-row WorkSheet into ReportPages with SheetPageGenerator and checks the rows on each
 * page under a forced break and a repeated title row. It calls the static cut directly for two
 * edge cases, a row taller than the page and a repeated foot row. It also paints a page to an
 * image to find the footer's page numbers. sheet builds the shared fixture, whose room for rows is
 * worked out in its doc. valueAt and darkPixels read pages and images back.
 */
package com.fr.report.core;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.core.FT;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.PaperSize;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.core.headerfooter.NumberOfPageHFElement;
import com.fr.report.core.headerfooter.PageNumberHFElement;

import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Cuts computed sheets into pages and paints a page with its header and footer.
 */
public class SheetPageGeneratorTest {

	/**
	 * 100 rows of 19 pixels on A4 at 96 dpi, margins 0.27 in top and bottom, header and footer
	 * 0.25 in: 1122 - 25 - 25 - 24 - 24 = 1024 pixels for rows.
	 */
	private WorkSheet sheet() {
		WorkSheet ws = new WorkSheet();
		for (int i = 0; i < 100; i++) {
			ws.addCellElement(new DefaultCellElement(0, i, "r" + i));
		}
		ReportSettings settings = new ReportSettings();
		settings.setPaperSize(PaperSize.PAPERSIZE_A4);
		settings.setLonelyPage(false);
		settings.setHeaderHeight(0.25);
		settings.setFooterHeight(0.25);
		ws.setReportSettings(settings);
		return ws;
	}

	/**
	 * Scans every cell of the page and returns null when no cell sits at that column and row.
	 */
	private static Object valueAt(ReportPage page, int column, int row) {
		Iterator it = page.cellIterator();
		while (it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			if (ce.getColumn() == column && ce.getRow() == row) {
				return ce.getValue();
			}
		}
		return null;
	}

	@Test
	public void testBreaksAndRepeatedTitleRow() {
		WorkSheet ws = sheet();
		CellPageAttr breakAfter = new CellPageAttr();
		breakAfter.setPageAfterRow(true);
		// A break after row 10 ends the first page with 11 rows, r0 to r10.
		ws.getCellElement(0, 10).setCellPageAttr(breakAfter);
		ReportPageAttr attr = new ReportPageAttr();
		// Row 0 is repeated as the title at the top of each page after the first.
		attr.setRepeatHeaderRowFrom(0);
		attr.setRepeatHeaderRowTo(0);
		ws.setReportPageAttr(attr);

		ReportPage[] pages = new SheetPageGenerator(ws).getReportPages();

		assertEquals(3, pages.length);
		assertEquals(11, pages[0].getRowCount());
		// title row plus 52 rows: (1024 - 19) / 19
		assertEquals(53, pages[1].getRowCount());
		assertEquals("r0", valueAt(pages[1], 0, 0));
		assertEquals("r11", valueAt(pages[1], 0, 1));
		// 100 rows less 11 on page one and 52 on page two leave 37 for page three, plus the title.
		assertEquals(1 + 37, pages[2].getRowCount());
		assertEquals(3, pages[2].getCurrentPageNumber());
		assertEquals(3, pages[2].getTotalPages());
	}

	@Test
	public void testRowTallerThanPageStillTakesAPage() {
		// Every row defaults to 19 pixels; row 1 is set to 500, far taller than the 100-pixel
		// page.
		DynamicValueList sizes = new DynamicValueList(19);
		sizes.set(1, 500);
		List blocks = SheetPageGenerator.cut(sizes, 3, 100, new HashSet(), -1, -1, -1, -1);

		// The tall row cannot fit, yet it still gets a block of its own, from 1 to 2 (the end is
		// exclusive), so three rows make three blocks.
		assertEquals(3, blocks.size());
		FT[] second = (FT[]) blocks.get(1);
		assertEquals(1, second[0].from);
		assertEquals(2, second[0].to);
	}

	@Test
	public void testRepeatedFootRowsEndEveryPageBeforeThem() {
		DynamicValueList sizes = new DynamicValueList(10);
		Set breaks = new HashSet();
		List blocks = SheetPageGenerator.cut(sizes, 10, 50, breaks, -1, -1, 9, 9);

		// 40 pixels of room leave 4 rows a page before the repeated last row
		FT[] first = (FT[]) blocks.get(0);
		// Each block holds the body range first and the repeated foot range after it.
		assertEquals(2, first.length);
		assertEquals(4, first[0].to);
		assertEquals(9, first[1].from);
		FT[] last = (FT[]) blocks.get(blocks.size() - 1);
		// The last block ends at 10, the row count, since the end index is exclusive.
		assertEquals(10, last[last.length - 1].to);
	}

	@Test
	public void testPaintPageWithPageNumbersInFooter() {
		WorkSheet ws = sheet();
		ReportHF footer = new ReportHF();
		footer.addCenterPageNumber(FRFont.getInstance());
		footer.addCenterNumberOfPage(FRFont.getInstance());
		ws.setFooter(0, footer);

		ReportPage[] pages = new SheetPageGenerator(ws).getReportPages();
		// 1024 pixels hold 53 rows of 19 pixels, since 53 times 19 is 1007, so 100 rows take two
		// pages.
		assertEquals(2, pages.length);
		BufferedImage image = (BufferedImage) pages[1].toImage(false);

		PageNumberHFElement number = (PageNumberHFElement) footer.getCenterList().get(0);
		NumberOfPageHFElement count = (NumberOfPageHFElement) footer.getCenterList().get(1);
		// One footer serves every page, and its elements read "2" and "2" once page two of two has
		// been painted.
		assertEquals("2", number.getText());
		assertEquals("2", count.getText());
		// The rows' text puts dark pixels in the top half.
		assertTrue(darkPixels(image, 0, 0, image.getWidth(), image.getHeight() / 2) > 0);
		// the rows end well above the footer band (47 rows of 19 pixels), so text near the bottom
		// edge is the footer's
		assertTrue(darkPixels(image, 0, image.getHeight() - 60, image.getWidth(), 60) > 0);
	}

	/**
	 * Counts pixels in the rectangle that are not fully transparent and have a red value below
	 * 128. The rectangle is clipped to the image, so a white background counts as nothing.
	 */
	private static int darkPixels(BufferedImage image, int x, int y, int w, int h) {
		int count = 0;
		for (int i = x; i < x + w && i < image.getWidth(); i++) {
			for (int j = y; j < y + h && j < image.getHeight(); j++) {
				int rgb = image.getRGB(i, j);
				// The shift and the mask take the top byte as alpha in the range 0 to 255.
				int alpha = (rgb >>> 24) & 0xff;
				int r = (rgb >> 16) & 0xff;
				if (alpha > 0 && r < 128) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void testTextWrapsToWidth() {
		CellElement ce = new DefaultCellElement(0, 0, "one two three four five six seven eight");
		// At 40 pixels wide the words wrap onto more lines than at 1000, so the preferred height
		// is greater.
		int narrow = PaintUtils.analyzeCellElementPreferredHeight(ce, 40);
		int wide = PaintUtils.analyzeCellElementPreferredHeight(ce, 1000);
		assertTrue(narrow > wide);
		Style style = Style.DEFAULT_STYLE.deriveFormat(new DecimalFormat("#,##0.00"));
		assertEquals("1,234.50", PaintUtils.valueToText(new Double(1234.5), style.getFormat()));
		// A null value gives empty text rather than "null".
		assertEquals("", PaintUtils.valueToText(null, style.getFormat()));
	}
}
