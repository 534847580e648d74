/*
 * Presents a rectangular block of generated report pages as one continuous sheet for Excel export.
 * The constructor stores the source report and page set, and init() then copies the block's pages
 * into a grid and renumbers them. cellIterator() walks the grid one page row at a time and returns
 * each page's cells shifted to sheet coordinates. As it goes, it fills the column widths, row
 * heights and float list that getColumnWidth, getRowHeight and floatIterator read, so those values
 * exist only for pages the iteration has reached. Page-break flags are written onto the cell at
 * each page's bottom-right corner.
 */
package com.fr.report.io.core;

import com.fr.base.FRContext;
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
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportUtils;
import com.fr.report.script.NameSpace;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.logging.Level;

public class PageExcelExporterReport extends ExcelReport {
	private Report sourceReport;
	private PageSet pageSet;
	/**
	 * Page column and row ranges, used as 1-based with from inclusive and to exclusive; the grid
	 * holds to - from pages along each axis.
	 */
	private FT xArea;
	private FT yArea;
	/**
	 * Strides into the page set: maxXY[1] steps one page column when pageOrder is 0, and maxXY[0]
	 * steps one page row otherwise.
	 */
	private int[] maxXY;
	/**
	 * pageInfo.to becomes each page's total page count, and pageInfo.from is added to each page's
	 * current page number.
	 */
	private FT pageInfo;
	private int pageOrder;
	/**
	 * Stays null until a cell iterator is created, so floatIterator returns null before then.
	 */
	private List floatList = null;
	private ReportPage[][] page_array;
	public PageExcelExporterReport(Report sourceReport, PageSet pageSet, FT xArea, FT yArea, FT pageInfo, int[] maxXY, int pageOrder) {
		this.sourceReport = sourceReport;
		this.pageSet = pageSet;
		this.xArea = xArea;
		this.yArea = yArea;
		this.maxXY = maxXY;
		this.pageOrder = pageOrder;
		this.pageInfo = pageInfo;
		init();
	}
	/**
	 * The grid is indexed [page row][page column]. With pageOrder 0, maxXY[1]=3, x=2 and y=1, the
	 * page-set index is (1-1)+(2-1)*3=3.
	 */
	private void init() {
		page_array = new ReportPage[yArea.to-yArea.from][xArea.to-xArea.from];
		if (pageOrder == 0) {
			for (int x=xArea.from; x<xArea.to; x++) {
				for (int y=yArea.from; y<yArea.to; y++) {
					page_array[y-yArea.from][x-xArea.from] = pageSet.getPage((y-1)+(x-1)*maxXY[1]);
					page_array[y-yArea.from][x-xArea.from].getPageInfo().setTotalPages(pageInfo.to);
					page_array[y-yArea.from][x-xArea.from].setCurrentPageNumber(page_array[y-yArea.from][x-xArea.from].getCurrentPageNumber()+pageInfo.from);
				}
			}
		} else {
			for (int y=yArea.from; y<yArea.to; y++) {
				for (int x=xArea.from; x<xArea.to; x++) {
					page_array[y-yArea.from][x-xArea.from] = pageSet.getPage((x-1)+(y-1)*maxXY[0]);
					page_array[y-yArea.from][x-xArea.from].getPageInfo().setTotalPages(pageInfo.to);
					page_array[y-yArea.from][x-xArea.from].setCurrentPageNumber(page_array[y-yArea.from][x-xArea.from].getCurrentPageNumber()+pageInfo.from);
				}
			}
		}
		// Row and column totals come from the first page column and the first page row only, so
		// pages along a grid row or column are taken to share counts.
		int rowSum = 0, columnSum = 0;
		for (int pageRow=0; pageRow<page_array.length; pageRow++) {
			rowSum += page_array[pageRow][0].getRowCount();
		}
		for (int pageColumn=0; pageColumn<page_array[0].length; pageColumn++) {
			columnSum += page_array[0][pageColumn].getColumnCount();
		}
		columnWidthList = new DynamicValueList(19, rowSum);
		rowHeightList = new DynamicValueList(19, columnSum);
	}
	public NameSpace getNameSpace() {
		return sourceReport.getNameSpace();
	}
	public ReportWriteAttr getReportWriteAttr() {
		return sourceReport.getReportWriteAttr();
	}
	public WorkBook getWorkBook() {
		return null;
	}
	public void setWorkBook(WorkBook wb) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Reads values written by PageExcelCellIterator as it first visits each page.
	 */
	public int getColumnWidth(int column) {
		return columnWidthList.get(column);
	}
	public int getRowHeight(int row) {
		return rowHeightList.get(row);
	}
	public Iterator cellIterator() {
		return new PageExcelCellIterator();
	}
	public Iterator floatIterator() {
		return floatList == null ? null : floatList.iterator();
	}
	public ReportHF getFooter(int footer) {
		return sourceReport.getFooter(footer);
	}
	public ReportHF getHeader(int header) {
		return sourceReport.getHeader(header);
	}
	public ReportPageAttr getReportPageAttr() {
		return sourceReport.getReportPageAttr();
	}
	public ReportSettings getReportSettings() {
		return ReportUtils.getReportSettings(sourceReport);
	}
	/**
	 * Returns cells page row by page row; within that, sheet row by sheet row; within each row,
	 * page by page from left to right.
	 */
	private class PageExcelCellIterator implements Iterator {
		private CellElement next;
		private Iterator current_it;
		private int current_page_y;
		private int current_page_x;
		private int current_row;
		/**
		 * Sheet coordinate of the current page's top-left cell.
		 */
		private Point current_offset;
		/**
		 * One flag per page column, set once that page's bottom-right cell has been emitted in the
		 * current page row.
		 */
		private boolean x_checklast[];
		private PageExcelCellIterator() {
			// Each new iterator starts a fresh float list.
			floatList = new ArrayList();
			current_offset = new Point(0, 0);
			x_checklast = new boolean[page_array[0].length];
			findNext();
		}
		public boolean hasNext() {
			return next != null;
		}
		public Object next() {
			if (!hasNext()) {
				throw new NoSuchElementException("At last element");
			}
			CellElement next = this.next;
			findNext();
			return next;
		}
		/**
		 * Resumes the nested page-row, row and page-column loops from the saved fields and stops
		 * at the first cell found, leaving next null when the grid is done.
		 */
		private void findNext() {
			while (current_page_y < page_array.length) {
				while (current_row < page_array[current_page_y][0].getRowCount()) {
					while (current_page_x < page_array[0].length) {
						if (current_it == null) {
							Iterator it = page_array[current_page_y][current_page_x].getRow(current_row);
							current_it = it;
							// Column widths are copied only from pages in the first page row, and
							// row heights only from pages in the first page column.
							if (current_page_y == 0 && current_row == 0) {
								for(int column=0; column<page_array[current_page_y][current_page_x].getColumnCount(); column++) {
									 columnWidthList.set(current_offset.x + column, page_array[current_page_y][current_page_x].getColumnWidth(column));
								}
							}
							if (current_page_x == 0 && current_row == 0) {
								for(int row=0; row<page_array[current_page_y][current_page_x].getRowCount(); row++) {
									rowHeightList.set(current_offset.y + row, page_array[current_page_y][current_page_x].getRowHeight(row));
								}
							}
							// Floats are collected when a page is first entered and shifted into
							// sheet coordinates.
							if (current_row == 0) {
								Iterator it2 = page_array[current_page_y][current_page_x].floatIterator();
								while (it2.hasNext()) {
									FloatElement fe = (FloatElement)it2.next();
									fe.setRow(fe.getRow() + current_offset.y);
									fe.setColumn(fe.getColumn() + current_offset.x);
									floatList.add(fe);
								}
							}
						}
						if (current_it.hasNext()) {
							CellElement ce = (CellElement)current_it.next();
							// the cell closing a page's bottom-right corner carries the page break
							if (ce.getRow() + ce.getRowSpan() == page_array[current_page_y][current_page_x].getRowCount()
									&& ce.getColumn() + ce.getColumnSpan() == page_array[current_page_y][current_page_x].getColumnCount()) {
								// The flags are set on a copy, not on the attribute object the
								// cell held before.
								if (ce.getCellPageAttr() != null) {
									try {
										ce.setCellPageAttr((CellPageAttr)ce.getCellPageAttr().clone());
									} catch (CloneNotSupportedException ex) {
										FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
									}
								} else {
									ce.setCellPageAttr(new CellPageAttr());
								}
								// The last page gets no break. A page in the last column breaks
								// after its rows, a page in the last row breaks after its columns,
								// and any other page breaks both ways.
								if (current_page_x != page_array[0].length-1 || current_page_y != page_array.length-1) {
									if (current_page_x == page_array[0].length-1) {
										ce.getCellPageAttr().setPageAfterRow(true);
									} else {
										if (current_page_y == page_array.length-1) {
											ce.getCellPageAttr().setPageAfterColumn(true);
										} else {
											ce.getCellPageAttr().setPageAfterRow(true);
											ce.getCellPageAttr().setPageAfterColumn(true);
										}
									}
								}
								x_checklast[current_page_x] = true;
							}
							// The page's own element is moved into sheet coordinates in place.
							ce.setRow(ce.getRow() + current_offset.y);
							ce.setColumn(ce.getColumn() + current_offset.x);
							next = ce;
							return;
						}
						// no cell at the page's bottom-right corner: add an empty one to hold the page break
						if (current_row == page_array[current_page_y][0].getRowCount()-1 && !x_checklast[current_page_x]) {
							CellElement ce = new DefaultCellElement();
							ce.setRow(current_offset.y + page_array[current_page_y][current_page_x].getRowCount() - 1);
							ce.setColumn(current_offset.x + page_array[current_page_y][current_page_x].getColumnCount() - 1);
							ce.setCellPageAttr(new CellPageAttr());
							if (current_page_x != page_array[0].length-1 || current_page_y != page_array.length-1) {
								if (current_page_x == page_array[0].length-1) {
									ce.getCellPageAttr().setPageAfterRow(true);
								} else {
									if (current_page_y == page_array.length-1) {
										ce.getCellPageAttr().setPageAfterColumn(true);
									} else {
										ce.getCellPageAttr().setPageAfterRow(true);
										ce.getCellPageAttr().setPageAfterColumn(true);
									}
								}
							}
							x_checklast[current_page_x] = true;
							next = ce;
							return;
						}
						// Moves to the same row of the next page to the right, whose cells start
						// at the current page's column count further along.
						current_it = null;
						current_offset.x += page_array[current_page_y][current_page_x].getColumnCount();
						current_page_x++;
					}
					current_page_x = 0;
					current_offset.x = 0;
					current_row++;
				}
				for (int t=0; t<x_checklast.length; t++) {
					x_checklast[t] = false;
				}
				// After the row loop, current_row equals the first page's row count, so for
				// example the next page row starts 20 rows lower when those pages have 20 rows.
				current_offset.y += current_row;
				current_row = 0;
				current_page_y++;
			}
			next = null;
		}
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
