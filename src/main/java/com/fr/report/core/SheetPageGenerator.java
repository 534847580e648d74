package com.fr.report.core;

import com.fr.base.core.FT;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageInfo;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.cellElement.CellPageAttr;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Cuts a computed sheet into pages: rows and columns are taken in order until the paper, less its
 * margins, header and footer, is full or a cell asks for a break; repeated title rows and columns
 * are put on every page they do not already begin.
 */
public class SheetPageGenerator {

	private Report report;

	/**
	 * @param report the computed sheet
	 */
	public SheetPageGenerator(Report report) {
		this.report = report;
	}

	/**
	 * Cuts the sheet into pages, numbered from 1 in the page order of its settings (0 down then
	 * across, 1 across then down).
	 *
	 * @return the pages
	 */
	public ReportPage[] getReportPages() {
		ReportSettings settings = ReportUtils.getReportSettings(report);
		int pageWidth = ReportUtils.getPaperWidth(settings) - ReportUtils.getMarginLeft(settings)
				- ReportUtils.getMarginRight(settings);
		// Header and footer heights come out of the room for rows, not out of the margins.
		int pageHeight = ReportUtils.getPaperHeight(settings) - ReportUtils.getMarginTop(settings)
				- ReportUtils.getMarginBottom(settings) - ReportUtils.getHeaderHeight(settings)
				- ReportUtils.getFooterHeight(settings);

		DynamicValueList rowHeights = ReportHelper.getRowHeightList(report);
		DynamicValueList columnWidths = ReportHelper.getColumnWidthList(report);
		int rowCount = report.getRowCount();
		int columnCount = report.getColumnCount();
		// the pages reach as far as the float elements do
		Iterator floats = report.floatIterator();
		while (floats.hasNext()) {
			// Element [0] is the last column (x) and row (y) the float element covers.
			Point last = ReportHelper.calculateLastColumnAndRowOfFloatElement(report, (FloatElement) floats.next())[0];
			columnCount = Math.max(columnCount, last.x + 1);
			rowCount = Math.max(rowCount, last.y + 1);
		}

		Set rowBreaks = new HashSet();
		Set columnBreaks = new HashSet();
		collectBreaks(rowBreaks, columnBreaks);

		ReportPageAttr attr = report.getReportPageAttr();
		List rowBlocks;
		List columnBlocks;
		// A lonely page puts all rows and columns on one page, with no breaks and no repeated
		// titles.
		if (settings.isLonelyPage()) {
			rowBlocks = new ArrayList();
			rowBlocks.add(new FT[]{new FT(0, rowCount)});
			columnBlocks = new ArrayList();
			columnBlocks.add(new FT[]{new FT(0, columnCount)});
		} else {
			rowBlocks = cut(rowHeights, rowCount, pageHeight, rowBreaks,
					attr == null ? -1 : attr.getRepeatHeaderRowFrom(), attr == null ? -1 : attr.getRepeatHeaderRowTo(),
					attr == null ? -1 : attr.getRepeatFooterRowFrom(), attr == null ? -1 : attr.getRepeatFooterRowTo());
			columnBlocks = cut(columnWidths, columnCount, pageWidth, columnBreaks,
					attr == null ? -1 : attr.getRepeatHeaderColumnFrom(), attr == null ? -1 : attr.getRepeatHeaderColumnTo(),
					attr == null ? -1 : attr.getRepeatFooterColumnFrom(), attr == null ? -1 : attr.getRepeatFooterColumnTo());
		}

		int total = rowBlocks.size() * columnBlocks.size();
		PageInfo info = new PageInfo(total);
		ReportPage[] pages = new ReportPage[total];
		int index = 0;
		// Order 1 runs across then down, any other value down then across. x and y are passed
		// 0-based and become 1-based page positions.
		if (settings.getPageOrder() == 1) {
			for (int y = 0; y < rowBlocks.size(); y++) {
				for (int x = 0; x < columnBlocks.size(); x++) {
					pages[index] = createPage(info, (FT[]) rowBlocks.get(y), (FT[]) columnBlocks.get(x), x, y, index);
					index++;
				}
			}
		} else {
			for (int x = 0; x < columnBlocks.size(); x++) {
				for (int y = 0; y < rowBlocks.size(); y++) {
					pages[index] = createPage(info, (FT[]) rowBlocks.get(y), (FT[]) columnBlocks.get(x), x, y, index);
					index++;
				}
			}
		}
		return pages;
	}

	private ReportPage createPage(PageInfo info, FT[] rows, FT[] columns, int x, int y, int index) {
		ReportPage page = new ReportPage(report, info, rows, columns, x + 1, y + 1);
		page.setCurrentPageNumber(index + 1);
		return page;
	}

	/**
	 * A break after row (column) i is stored as i; a break before row i as i - 1.
	 */
	private void collectBreaks(Set rowBreaks, Set columnBreaks) {
		Iterator it = report.cellIterator();
		while (it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			CellPageAttr pageAttr = ce.getCellPageAttr();
			if (pageAttr == null) {
				continue;
			}
			// A break before the first row or column is dropped; an after-break uses the last row
			// or column of the span.
			if (pageAttr.isPageBeforeRow() && ce.getRow() > 0) {
				rowBreaks.add(new Integer(ce.getRow() - 1));
			}
			if (pageAttr.isPageAfterRow()) {
				rowBreaks.add(new Integer(ce.getRow() + ce.getRowSpan() - 1));
			}
			if (pageAttr.isPageBeforeColumn() && ce.getColumn() > 0) {
				columnBreaks.add(new Integer(ce.getColumn() - 1));
			}
			if (pageAttr.isPageAfterColumn()) {
				columnBreaks.add(new Integer(ce.getColumn() + ce.getColumnSpan() - 1));
			}
		}
	}

	/**
	 * Cuts one direction into blocks. Each block is the repeated title range (when the block
	 * starts past it), the body, and the repeated foot range (when the body ends before it).
	 * A body always takes at least one row, however high.
	 */
	static List cut(DynamicValueList sizes, int count, int pageSize, Set breaks,
					int headFrom, int headTo, int footFrom, int footTo) {
		// A negative start, or an end before the start, means no repeated range.
		boolean hasHead = headFrom >= 0 && headTo >= headFrom;
		boolean hasFoot = footFrom >= 0 && footTo >= footFrom;
		int headSize = hasHead ? sizes.getRangeValue(headFrom, headTo + 1) : 0;
		int footSize = hasFoot ? sizes.getRangeValue(footFrom, footTo + 1) : 0;

		List blocks = new ArrayList();
		int start = 0;
		// An empty direction still yields one empty block, so the product with the other direction
		// is never 0.
		if (count <= 0) {
			blocks.add(new FT[0]);
			return blocks;
		}
		while (start < count) {
			// Titles repeat only on blocks that start past them; the foot only on blocks that end
			// at or before it. For example, with rows of 20, a page of 100 and title row 0, the
			// blocks are rows 0-4, then title + 5-8.
			boolean head = hasHead && start > headTo;
			boolean foot = hasFoot && start < footFrom;
			int room = pageSize - (head ? headSize : 0) - (foot ? footSize : 0);
			int used = 0;
			int end = start;
			while (end < count) {
				int size = sizes.get(end);
				// The first item is always taken, even when it is higher than the room, so every
				// pass moves start on.
				if (end > start && used + size > room) {
					break;
				}
				used += size;
				end++;
				// Breaks are checked after an item is added, so a break at i ends the block with
				// i.
				if (breaks.contains(new Integer(end - 1))) {
					break;
				}
			}
			List fts = new ArrayList();
			if (head) {
				fts.add(new FT(headFrom, headTo + 1));
			}
			fts.add(new FT(start, end));
			if (hasFoot && end <= footFrom) {
				fts.add(new FT(footFrom, footTo + 1));
			}
			blocks.add(fts.toArray(new FT[fts.size()]));
			start = end;
		}
		return blocks;
	}
}
