package com.fr.report.io.core;

import com.fr.base.core.FT;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageSet;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.core.DynamicValueList;
import com.fr.report.io.ExcelExporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * One Excel sheet's worth of pages of a large report: the pages from pageRange.from, stacked one
 * under the other, as many as fit in the rows of a sheet. On construction pageRange.to is set to
 * the first page left for the next sheet, or -1 when no page is left. With isPage each page but
 * the last ends with a row page break.
 */
public class LargeDataExcelExporterReport extends ExcelReport {
	private Report sourceReport;
	private PageSet pageSet;
	private boolean isPage;
	private int fromPage;
	private int toPage;
	private int[] pageStartRows;
	private int rowCount = 0;
	private int columnCount = 0;

	public LargeDataExcelExporterReport(Report sourceReport, PageSet pageSet, FT pageRange, boolean isPage) {
		this.sourceReport = sourceReport;
		this.pageSet = pageSet;
		this.isPage = isPage;
		this.fromPage = pageRange.from;
		this.columnWidthList = new DynamicValueList(72);
		this.rowHeightList = new DynamicValueList(19);

		// Takes pages until the next one would push the rows past ExcelExporter.EXCELROWS.
		List starts = new ArrayList();
		int index = fromPage;
		ReportPage page;
		while ((page = nextPage(index)) != null) {
			int pageRows = page.getRowCount();
			// a sheet always takes at least one page, even one taller than a sheet
			if (index > fromPage && rowCount + pageRows > ExcelExporter.EXCELROWS) {
				break;
			}
			// The row on the sheet where this page starts. Cells and float elements are moved down
			// by it.
			starts.add(new Integer(rowCount));
			for (int r = 0; r < pageRows; r++) {
				rowHeightList.set(rowCount + r, page.getRowHeight(r));
			}
			// A column's width comes from the first page that reaches that column. With pages of 5
			// and 8 columns, columns 0 to 4 come from the first page and 5 to 7 from the second.
			for (int c = columnCount; c < page.getColumnCount(); c++) {
				columnWidthList.set(c, page.getColumnWidth(c));
			}
			columnCount = Math.max(columnCount, page.getColumnCount());
			rowCount += pageRows;
			index++;
		}
		// toPage is exclusive: the sheet holds pages fromPage through toPage - 1.
		this.toPage = index;
		this.pageStartRows = new int[starts.size()];
		for (int i = 0; i < pageStartRows.length; i++) {
			pageStartRows[i] = ((Integer) starts.get(i)).intValue();
		}
		// -1 tells the caller no sheet follows. Otherwise the next sheet starts at the first page
		// that did not fit.
		pageRange.to = nextPage(index) == null ? -1 : index;
	}

	private ReportPage nextPage(int index) {
		// When the size is not known ahead, the page set is asked anyway, and a null page ends the
		// pages.
		if (pageSet.sizePredictable() && index >= pageSet.size()) {
			return null;
		}
		return pageSet.getPage(index);
	}

	public WorkBook getWorkBook() {
		return null;
	}

	/**
	 * The exporter adds this report to a scratch workbook; it keeps no owner.
	 */
	public void setWorkBook(WorkBook wb) {
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getColumnWidth(int column) {
		return columnWidthList.get(column);
	}

	public int getRowHeight(int row) {
		return rowHeightList.get(row);
	}

	public ReportSettings getReportSettings() {
		return sourceReport.getReportSettings();
	}

	public ReportPageAttr getReportPageAttr() {
		return sourceReport.getReportPageAttr();
	}

	public ReportHF getHeader(int reportPageType) {
		return sourceReport.getHeader(reportPageType);
	}

	public ReportHF getFooter(int reportPageType) {
		return sourceReport.getFooter(reportPageType);
	}

	public Iterator cellIterator() {
		return new PageCellIterator();
	}

	/**
	 * The cells of the pages that touch the given area.
	 */
	public Iterator intersect(int column, int row, int width, int height) {
		// The area is tested against each cell's full span, so a merged cell that starts outside
		// the area but reaches into it is included.
		List cells = new ArrayList();
		Iterator it = cellIterator();
		while (it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			if (ce.getColumn() < column + width && ce.getColumn() + ce.getColumnSpan() > column
				&& ce.getRow() < row + height && ce.getRow() + ce.getRowSpan() > row) {
				cells.add(ce);
			}
		}
		return cells.iterator();
	}

	/**
	 * The float elements of the pages, moved down to their page's rows.
	 */
	public Iterator floatIterator() {
		List floats = new ArrayList();
		for (int p = fromPage; p < toPage; p++) {
			Iterator it = pageSet.getPage(p).floatIterator();
			while (it.hasNext()) {
				FloatElement fe = (FloatElement) it.next();
				// Rows are moved by the rows of the pages before. With pages of 30 and 40 rows,
				// row 5 of the second page becomes row 35.
				fe.setRow(fe.getRow() + pageStartRows[p - fromPage]);
				floats.add(fe);
			}
		}
		return floats.iterator();
	}

	/**
	 * Walks the pages one after the other, moving each cell down by the rows of the pages
	 * before it; a page that ends with a break gives the break to a cell of its last row.
	 */
	private class PageCellIterator implements Iterator {
		private int pageIndex = fromPage;
		private ReportPage page = null;
		private Iterator pageCells = null;
		private boolean breakPlaced = false;
		private CellElement next = null;

		private PageCellIterator() {
			// Finds the first cell ahead, so hasNext is exact from the start.
			findNext();
		}

		public boolean hasNext() {
			return next != null;
		}

		public Object next() {
			if (next == null) {
				throw new NoSuchElementException("At last element");
			}
			CellElement ce = next;
			findNext();
			return ce;
		}

		private void findNext() {
			next = null;
			while (pageIndex < toPage) {
				if (pageCells == null) {
					page = pageSet.getPage(pageIndex);
					pageCells = page.cellIterator();
					breakPlaced = false;
				}
				int offset = pageStartRows[pageIndex - fromPage];
				// Only pages before the last one on the sheet get a break.
				boolean needBreak = isPage && pageIndex < toPage - 1;
				if (pageCells.hasNext()) {
					CellElement ce = (CellElement) pageCells.next();
					// The first cell whose span reaches the page's last row carries the break. On
					// a page of 10 rows, a cell at row 8 spanning 2 rows qualifies.
					if (needBreak && !breakPlaced && ce.getRow() + ce.getRowSpan() == page.getRowCount()) {
						ce.setCellPageAttr(breakAttr(ce.getCellPageAttr()));
						breakPlaced = true;
					}
					// The row is moved only after the check above, which compares page-local rows.
					ce.setRow(ce.getRow() + offset);
					next = ce;
					return;
				}
				pageCells = null;
				pageIndex++;
				// When no cell reached the last row, a blank cell in the last row and last column
				// carries the break. A page with no rows gets none.
				if (needBreak && !breakPlaced && page.getRowCount() > 0) {
					// Math.max keeps the column at 0 for a page with no columns.
					CellElement ce = new DefaultCellElement(Math.max(0, page.getColumnCount() - 1), offset + page.getRowCount() - 1);
					ce.setCellPageAttr(breakAttr(null));
					next = ce;
					return;
				}
			}
		}

		/**
		 * Builds a new attribute, so the cell's other page settings are kept and the attribute
		 * object it held is left unchanged.
		 */
		private CellPageAttr breakAttr(CellPageAttr attr) {
			CellPageAttr copy = new CellPageAttr();
			if (attr != null) {
				copy.setPageBeforeRow(attr.isPageBeforeRow());
				copy.setPageBeforeColumn(attr.isPageBeforeColumn());
				copy.setPageAfterColumn(attr.isPageAfterColumn());
				copy.setRepeat(attr.isRepeat());
			}
			copy.setPageAfterRow(true);
			return copy;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
