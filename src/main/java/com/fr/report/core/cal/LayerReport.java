package com.fr.report.core.cal;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.FT;
import com.fr.data.TableDataException;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageInfo;
import com.fr.report.PageSet;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.core.PaginateReport;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.SheetUtils;
import com.fr.report.script.SingleRowNameSpace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * A layer report: a list over one data set, computed record by record and page by page. The rows
 * of the root data cells form the band that repeats once per record; the rows above it are shown
 * first and the rows below it last.
 */
public class LayerReport extends PaginateReport {

	private LayerSE se;
	private WorkSheet computed;
	private List pageStarts;

	/**
	 * @param ws         the template sheet, already a copy
	 * @param parameters parameter values by name
	 */
	public LayerReport(WorkSheet ws, Map parameters) {
		super(ws);
		se = new LayerSE(ws, parameters);
	}

	/**
	 * The computed sheet, all records included.
	 */
	public WorkSheet toWorkSheet() {
		if (computed == null) {
			// Computed once and kept.
			computed = se.compute(0, se.getRecordCount(), true, true);
		}
		return computed;
	}

	/**
	 * The pages, each computed when it is asked for: as many records as the paper height holds,
	 * below the rows above the band (on the first page, and on every page when they are repeated
	 * title rows); the last page ends with the rows below the band. A page is as wide as the sheet.
	 */
	public PageSet generateReportPageSet() {
		return new LayerReportPageSet();
	}

	/**
	 * The first record of each page.
	 */
	private List pageStarts() {
		if (pageStarts != null) {
			return pageStarts;
		}
		ReportSettings settings = ReportUtils.getReportSettings(packee);
		// The height one page has for rows.
		int room = ReportUtils.getPaperHeight(settings) - ReportUtils.getMarginTop(settings)
				- ReportUtils.getMarginBottom(settings) - ReportUtils.getHeaderHeight(settings)
				- ReportUtils.getFooterHeight(settings);
		int band = se.rowsHeight(se.bandTop, se.bandBottom);
		int head = se.rowsHeight(0, se.bandTop - 1);
		int foot = se.rowsHeight(se.bandBottom + 1, se.template.getRowCount() - 1);
		int total = se.getRecordCount();
		List starts = new ArrayList();
		int from = 0;
		while (true) {
			starts.add(new Integer(from));
			// The rows above the band take room on the first page, and on every page when they
			// repeat.
			int avail = room - (starts.size() == 1 || se.repeatsHead() ? head : 0);
			int rest = total - from;
			// For example, room 100, band 10, foot 20 and 10 records. They do not fit with the
			// foot (120), so the first page takes 10. The next page starts with none left and
			// holds only the rows below the band.
			if (se.bandTop < 0 || rest == 0 || rest * band + foot <= avail) {
				break;
			}
			// At least one record per page, so the loop ends even when one band is higher than the
			// room. A band of no height puts all the rest on this page.
			int n = band <= 0 ? rest : Math.max(1, Math.min(rest, avail / band));
			from += n;
		}
		pageStarts = starts;
		return starts;
	}

	/**
	 * The pages of a layer report, computed one by one.
	 */
	private class LayerReportPageSet extends PageSet {
		public int size() {
			return pageStarts().size();
		}

		public boolean sizePredictable() {
			return true;
		}

		public boolean pageCached() {
			return false;
		}

		public PageSet getTraversingCase() {
			return this;
		}

		public ReportPage getPage(int index) {
			List starts = pageStarts();
			if (index < 0 || index >= starts.size()) {
				return null;
			}
			int from = ((Integer) starts.get(index)).intValue();
			int to = index + 1 < starts.size() ? ((Integer) starts.get(index + 1)).intValue() : se.getRecordCount();
			// The rows below the band come only on the last page.
			WorkSheet ws = se.compute(from, to, index == 0 || se.repeatsHead(), index == starts.size() - 1);
			ReportPage page = new ReportPage(ws, new PageInfo(starts.size()),
					new FT[]{new FT(0, ws.getRowCount())}, new FT[]{new FT(0, ws.getColumnCount())}, 1, index + 1);
			page.setCurrentPageNumber(index + 1);
			return page;
		}
	}

	/**
	 * Computes records of a layer report: the band rows once per record, values of data cells
	 * read from that record and formulas evaluated with its columns at hand.
	 */
	protected static class LayerSE extends LayerSheetExecuter {
		protected WorkSheet template;
		protected int bandTop = -1;
		protected int bandBottom = -1;
		protected int[] records;

		protected LayerSE(WorkSheet ws, Map parameterMap) {
			// No parameters are read as an empty map.
			super(ws, parameterMap == null ? new java.util.HashMap() : parameterMap);
			this.template = ws;
			calculator.setAttribute(ScriptUtils.REC_CE_LIST, new LinkedList());
			SheetUtils.calculateDefaultParent(ws);
			buildGenealogy();
			List roots = new ArrayList();
			dealwith_layer(roots);
			for (int i = 0; i < roots.size(); i++) {
				LayerFamilyMember root = (LayerFamilyMember) roots.get(i);
				if (root.current.getValue() instanceof DSColumn) {
					// The band covers the rows of every root data cell, from the smallest top to
					// the largest bottom.
					bandTop = bandTop < 0 ? root.rect.top : Math.min(bandTop, root.rect.top);
					bandBottom = Math.max(bandBottom, root.rect.bottom);
				}
			}
			// No records when there is no data, or when its row count cannot be read.
			records = new int[0];
			if (data != null) {
				try {
					int count = data.getRowCount();
					records = new int[count];
					for (int i = 0; i < count; i++) {
						records[i] = i;
					}
					if (dsColumn.getCondition() != null) {
						int index = dsColumn.getColumn() == null ? -1 : dsColumn.getColumn().getColumnIndex(data, calculator);
						// The condition keeps only the record indexes it accepts. The column index
						// is -1 when the data column names no column.
						records = dsColumn.getCondition().evalTableData(data, records, index, calculator);
					}
				} catch (TableDataException e) {
					// When the condition fails, records stays the unfiltered list of all row
					// indexes.
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
			}
		}

		/**
		 * The height of template rows first..last.
		 */
		protected int rowsHeight(int first, int last) {
			int h = 0;
			for (int r = first; r <= last; r++) {
				h += template.getRowHeight(r);
			}
			return h;
		}

		/**
		 * Whether the rows above the band are repeated title rows, shown on every page.
		 */
		protected boolean repeatsHead() {
			// Needs both repeated title rows and at least one row above the band.
			return repeat_page_head_rows != null && bandTop > 0;
		}

		/**
		 * The number of records the band repeats for.
		 */
		protected int getRecordCount() {
			return records.length;
		}

		/**
		 * Computes records from (inclusive) to to (exclusive), with the rows above the band when
		 * head is set and those below it when foot is set.
		 */
		protected WorkSheet compute(int from, int to, boolean head, boolean foot) {
			WorkSheet result;
			try {
				result = (WorkSheet) template.deriveClearReportWithReadOnlyAttr();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
			// Formulas of the copies are evaluated against the result sheet.
			calculator.setCurrentReport(result);
			for (int c = 0; c < template.getColumnCount(); c++) {
				result.setColumnWidth(c, template.getColumnWidth(c));
			}
			int rowCount = template.getRowCount();
			int out = 0;
			// Without a band the whole template is copied once, with no record.
			if (bandTop < 0) {
				copyRows(result, 0, rowCount - 1, 0, -1);
				return finish(result);
			}
			if (head) {
				// The rows above the band read the page's first record, or none when the page
				// starts past the end.
				out = copyRows(result, 0, bandTop - 1, out, from < records.length ? records[from] : -1);
			}
			for (int i = from; i < to && i < records.length; i++) {
				out = copyRows(result, bandTop, bandBottom, out, records[i]);
			}
			if (foot) {
				copyRows(result, bandBottom + 1, rowCount - 1, out, -1);
			}
			return finish(result);
		}

		private WorkSheet finish(WorkSheet result) {
			Iterator it = template.floatIterator();
			while (it.hasNext()) {
				try {
					result.addFloatElement((FloatElement) ((FloatElement) it.next()).clone());
				} catch (CloneNotSupportedException e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
			}
			return result;
		}

		/**
		 * Copies template rows first..last to the result from row out, reading data cells from
		 * record (none when -1); gives the next free result row.
		 */
		private int copyRows(WorkSheet result, int first, int last, int out, int record) {
			// While the rows are copied, formulas see the record's columns. The name space is
			// taken off in finally.
			SingleRowNameSpace rowNS = data == null ? null : new SingleRowNameSpace(data, record, null);
			if (rowNS != null) {
				calculator.pushNameSpace(rowNS);
			}
			try {
				for (int t = first; t <= last; t++) {
					int row = out + t - first;
					result.setRowHeight(row, template.getRowHeight(t));
					Iterator it = template.getRow(t);
					while (it.hasNext()) {
						CellElement ce = (CellElement) it.next();
						// Only cells starting on row t are copied, so a cell spanning several rows
						// is copied once.
						if (ce == null || ce.getRow() != t) {
							continue;
						}
						CellElement copy;
						try {
							copy = (CellElement) ce.clone();
						} catch (CloneNotSupportedException e) {
							throw new RuntimeException(e);
						}
						copy.setRow(row);
						result.addCellElement(copy, false);
						copy.setValue(valueOf(ce, record, result, copy));
						dealwith_row_height(copy, result);
					}
				}
			} finally {
				if (rowNS != null) {
					calculator.removeNameSpace(rowNS);
				}
			}
			// An empty range, first above last, leaves out unchanged.
			return out + Math.max(last - first + 1, 0);
		}

		private Object valueOf(CellElement ce, int record, Report result, CellElement copy) {
			Object value = ce.getValue();
			if (value instanceof DSColumn) {
				if (record < 0 || data == null) {
					return null;
				}
				LayerFamilyMember member = genealogy[ce.getRow()][ce.getColumn()];
				int index = member == null ? -1 : member.getColumnIndex(data);
				if (index < 0) {
					return null;
				}
				try {
					return data.getValueAt(record, index);
				} catch (TableDataException e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
					return null;
				}
			}
			if (value instanceof Formula) {
				// A new formula for every copy, so the template's formula keeps no result.
				Formula f = new Formula(((Formula) value).getContent());
				f.setResult(ScriptUtils.executeFormula(calculator, f, result,
						ColumnRow.valueOf(copy.getColumn(), copy.getRow())));
				return f;
			}
			return value;
		}
	}
}
