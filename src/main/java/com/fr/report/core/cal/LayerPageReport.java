package com.fr.report.core.cal;

import com.fr.base.core.FT;
import com.fr.report.CellElement;
import com.fr.report.PageInfo;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.core.PaginateReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A page-query layer report: countPerPage records make a page, and each page is computed only
 * when it is asked for. Every page shows the rows above the band; the last also those below it.
 */
public class LayerPageReport extends PaginateReport {

	private LayerPageSE se;
	private int countPerPage;
	private WorkSheet current;

	/**
	 * @param ws           the template sheet, already a copy
	 * @param parameters   parameter values by name
	 * @param countPerPage records on one page; 0 or less puts all on one page
	 */
	public LayerPageReport(WorkSheet ws, Map parameters, int countPerPage) {
		super(ws);
		this.countPerPage = countPerPage;
		this.se = new LayerPageSE(ws, parameters);
	}

	/**
	 * The sheet of the page computed last (the first page when none is computed yet).
	 */
	public WorkSheet toWorkSheet() {
		// The first page is computed when nothing has been asked for yet.
		if (current == null) {
			current = se.computePage(0);
		}
		return current;
	}

	/**
	 * The pages, computed one by one as they are asked for.
	 */
	public PageSet generateReportPageSet() {
		return new LayerPageSet(true);
	}

	/**
	 * Computes the pages of the report.
	 */
	public class LayerPageSE extends LayerReport.LayerSE {
		/**
		 * The template columns the data cells of the band read, in ascending order.
		 */
		private Set bandColumns;

		LayerPageSE(WorkSheet ws, Map parameterMap) {
			super(ws, parameterMap);
			bandColumns = new TreeSet(new LayerPageReportClosure(this));
			Iterator it = ws.cellIterator();
			while (it.hasNext()) {
				CellElement ce = (CellElement) it.next();
				// bandTop and bandBottom come from LayerSE. Without a band they are -1 and no cell
				// matches, so the set stays empty.
				if (ce.getValue() instanceof DSColumn && ce.getRow() >= bandTop && ce.getRow() <= bandBottom) {
					bandColumns.add(new Integer(ce.getColumn()));
				}
			}
		}

		/**
		 * The template columns holding data cells of the band.
		 */
		public List getBandColumns() {
			return new ArrayList(bandColumns);
		}

		/**
		 * The number of pages, at least one.
		 */
		public int getPageCount() {
			int count = getRecordCount();
			if (countPerPage <= 0 || count == 0) {
				return 1;
			}
			// Rounds up. For example, 25 records at 10 per page make 3 pages.
			return (count + countPerPage - 1) / countPerPage;
		}

		/**
		 * Computes page index (from 0).
		 */
		public WorkSheet computePage(int index) {
			int from = countPerPage <= 0 ? 0 : index * countPerPage;
			int to = countPerPage <= 0 ? getRecordCount() : Math.min(from + countPerPage, getRecordCount());
			// Every page gets the rows above the band. Only the last gets those below it.
			WorkSheet ws = compute(from, to, true, index == getPageCount() - 1);
			// Kept so that toWorkSheet returns the page computed last.
			current = ws;
			return ws;
		}
	}

	/**
	 * The pages of a page-query layer report; each page is one computed part, shown whole.
	 */
	public class LayerPageSet extends PageSet {
		private boolean isPage;

		LayerPageSet(boolean isPage) {
			this.isPage = isPage;
		}

		public int size() {
			return se.getPageCount();
		}

		public boolean sizePredictable() {
			return true;
		}

		public boolean pageCached() {
			return false;
		}

		public ReportPage getPage(int pageIndex) {
			// An index out of range gives null.
			if (pageIndex < 0 || pageIndex >= size()) {
				return null;
			}
			WorkSheet ws = se.computePage(pageIndex);
			ReportPage page = new ReportPage(ws, new PageInfo(size()),
					new FT[]{new FT(0, ws.getRowCount())}, new FT[]{new FT(0, ws.getColumnCount())}, 1, pageIndex + 1);
			page.setCurrentPageNumber(pageIndex + 1);
			return page;
		}

		/**
		 * The set to go through the pages with: paged as computed when isPage is set, else all
		 * records computed as one page.
		 */
		public PageSet getTraversingCase(boolean isPage) {
			if (isPage) {
				return new LayerPageSet(true);
			}
			return new PageSet() {
				public int size() {
					return 1;
				}

				public ReportPage getPage(int index) {
					if (index != 0) {
						return null;
					}
					// All records are computed as a single page.
					WorkSheet ws = se.compute(0, se.getRecordCount(), true, true);
					ReportPage page = new ReportPage(ws, new PageInfo(1),
							new FT[]{new FT(0, ws.getRowCount())}, new FT[]{new FT(0, ws.getColumnCount())}, 1, 1);
					page.setCurrentPageNumber(1);
					return page;
				}
			};
		}

		public PageSet getTraversingCase() {
			return getTraversingCase(isPage);
		}

		public boolean isPage() {
			return isPage;
		}
	}
}
