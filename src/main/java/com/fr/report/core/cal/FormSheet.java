package com.fr.report.core.cal;

import com.fr.base.ColumnRow;
import com.fr.base.core.list.IntList;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.core.FormException;
import com.fr.report.core.FormReport;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.AbstractNameSpace;
import com.fr.report.script.Calculator;
import com.fr.report.script.Function;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.script.core.parser.UtilEvalError;
import com.fr.report.write.ValueVerifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The sheet that a write or form execution computes: the cells of the template expanded, each
 * remembering the template cell it was copied from and the copies that are its left and up
 * parents. A cell reference in a formula (or in the write configuration) names a template cell
 * and resolves to its copies that go with the current cell. Rows are appended and deleted
 * (deleted rows are marked, so that the submit can remove them from the database) and the value
 * verifiers of the report's write attributes are checked here.
 */
public class FormSheet extends WorkSheet implements FormReport {

	private static final long serialVersionUID = 1L;

	/**
	 * result cell (by identity) to its member
	 */
	private Map memberMap = new IdentityHashMap();
	/**
	 * template ColumnRow to the list of the members copied from it
	 */
	private Map originMap = new HashMap();

	/**
	 * Takes the settings of the computed template; the cells come later through
	 * {@link #addMember}.
	 *
	 * @param template the template sheet being computed
	 */
	public FormSheet(WorkSheet template) {
		setWorkBook(template.getWorkBook());
		setReportSettings(template.getReportSettings());
		setReportPageAttr(template.getReportPageAttr());
		setReportWriteAttr(template.getReportWriteAttr());
		setWorkSheetAttr(template.getWorkSheetAttr());
		// Copies the header and the footer of every type from 0 to 3.
		for (int type = 0; type < 4; type++) {
			setHeader(type, template.getHeader(type));
			setFooter(type, template.getFooter(type));
		}
		// Cell references in formulas evaluated on this sheet go through FormNameSpace, which
		// resolves them to the copies that go with the current cell.
		setNameSpace(new FormNameSpace());
	}

	/**
	 * Records a result cell as a copy of a template cell, under the copies of its parents.
	 *
	 * @param ce     the cell of this sheet
	 * @param origin the template cell's position
	 * @param left   the copy of the left parent, or null
	 * @param up     the copy of the up parent, or null
	 * @param data   whether the template cell is a data column (a new row takes its insert value)
	 */
	public void addMember(CellElement ce, ColumnRow origin, CellElement left, CellElement up, boolean data) {
		Member m = new Member(ce, member(left), member(up), origin, data);
		register(m);
	}

	private void register(Member m) {
		// The map is keyed by identity, so two result cells that are equal by equals still stay
		// separate members.
		memberMap.put(m.current, m);
		List list = (List) originMap.get(m.origin);
		if (list == null) {
			list = new ArrayList();
			originMap.put(m.origin, list);
		}
		list.add(m);
		addSon(m.leftParent, m);
		// When the left and up parent are one member, it gets the son only once, so walks over
		// sons do not visit it twice.
		if (m.upParent != m.leftParent) {
			addSon(m.upParent, m);
		}
	}

	private static void addSon(FamilyMember parent, FamilyMember son) {
		if (parent != null) {
			if (parent.sons == null) {
				parent.sons = new ArrayList();
			}
			parent.sons.add(son);
		}
	}

	private Member member(CellElement ce) {
		return ce == null ? null : (Member) memberMap.get(ce);
	}

	private Member memberAt(ColumnRow cr) {
		return cr == null ? null : member(getCellElement(cr.column, cr.row));
	}

	// ------------------------------------------------------------------ families

	private static Map ancestors(FamilyMember m) {
		// Keyed by template cell. The first copy met for an origin is kept, and a later one is
		// skipped, so a shared ancestor is walked only once.
		Map map = new HashMap();
		List todo = new ArrayList();
		todo.add(m);
		while (!todo.isEmpty()) {
			Member a = (Member) todo.remove(todo.size() - 1);
			// Missing parents are pushed as null and dropped here.
			if (a == null || map.containsKey(a.origin)) {
				continue;
			}
			map.put(a.origin, a);
			todo.add(a.leftParent);
			todo.add(a.upParent);
		}
		return map;
	}

	/**
	 * Two copies go together when they descend from no two different copies of one template cell.
	 */
	private static boolean related(Map mine, Member other) {
		Iterator it = ancestors(other).values().iterator();
		while (it.hasNext()) {
			Member a = (Member) it.next();
			Object m = mine.get(a.origin);
			if (m != null && m != a) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The copies of a template cell that go with the current member (all of them without one),
	 * in the order of their rows and columns.
	 */
	private List copies(ColumnRow origin, Member current) {
		List list = (List) originMap.get(origin);
		List res = new ArrayList();
		if (list == null) {
			return res;
		}
		// With no current member every copy counts.
		Map mine = current == null ? null : ancestors(current);
		for (int i = 0; i < list.size(); i++) {
			Member m = (Member) list.get(i);
			if (mine == null || related(mine, m)) {
				res.add(m);
			}
		}
		Collections.sort(res, POSITION);
		return res;
	}

	private static final Comparator POSITION = new Comparator() {
		public int compare(Object o1, Object o2) {
			CellElement a = ((Member) o1).current;
			CellElement b = ((Member) o2).current;
			// Rows first, then columns within a row.
			return a.getRow() != b.getRow() ? a.getRow() - b.getRow() : a.getColumn() - b.getColumn();
		}
	};

	private static ColumnRow position(CellElement ce) {
		return ColumnRow.valueOf(ce.getColumn(), ce.getRow());
	}

	/**
	 * Each item is a ColumnRow[] of the same length as columnRows: the copies of those template
	 * cells that make one record, led by the cell with the most copies. With a current cell only
	 * the copies that go with it count. Cells never copied stay where the template has them.
	 */
	public List getExtendedColumnRowList(ColumnRow[] columnRows, ColumnRow columnRow) {
		List res = new ArrayList();
		if (columnRows == null || columnRows.length == 0) {
			return res;
		}
		Member current = memberAt(columnRow);
		List[] candidates = new List[columnRows.length];
		int driver = -1;
		for (int i = 0; i < columnRows.length; i++) {
			candidates[i] = copies(columnRows[i], current);
			// The strict > gives a tie to the earlier template cell.
			if (driver < 0 || candidates[i].size() > candidates[driver].size()) {
				driver = i;
			}
		}
		// Nothing was copied, so there is one record of the template positions themselves.
		if (candidates[driver].isEmpty()) {
			res.add(columnRows.clone());
			return res;
		}
		for (int d = 0; d < candidates[driver].size(); d++) {
			Member lead = (Member) candidates[driver].get(d);
			Map mine = ancestors(lead);
			ColumnRow[] record = new ColumnRow[columnRows.length];
			for (int i = 0; i < columnRows.length; i++) {
				if (i == driver) {
					record[i] = position(lead.current);
					continue;
				}
				// Takes the first related copy in row and column order. A cell with no related
				// copy leaves null in the record.
				for (int k = 0; k < candidates[i].size(); k++) {
					Member m = (Member) candidates[i].get(k);
					if (related(mine, m)) {
						record[i] = position(m.current);
						break;
					}
				}
			}
			res.add(record);
		}
		return res;
	}

	/**
	 * Runs the action once for every record of the given template cells, the calculator set on
	 * this sheet at the record's leading cell, so that cell references name the record's copies.
	 * Records that were appended and then deleted are skipped.
	 *
	 * @return the number of records run
	 */
	public int setCurrentColumnRow(ColumnRow[] columnRows, ColumnRow currentColumnRow, Calculator calculator, Action action) throws Exception {
		List records = getExtendedColumnRowList(columnRows, currentColumnRow);
		Report oldReport = calculator.getCurrentReport();
		ColumnRow oldColumnRow = calculator.getCurrentColumnRow();
		int count = 0;
		try {
			for (int i = 0; i < records.size(); i++) {
				ColumnRow[] record = (ColumnRow[]) records.get(i);
				ColumnRow lead = null;
				// The lead is the first non-null entry of the record. It may be another cell than
				// the one with the most copies.
				for (int k = 0; k < record.length && lead == null; k++) {
					lead = record[k];
				}
				CellElement ce = lead == null ? null : getCellElement(lead.column, lead.row);
				// A deleted copy that came from the data still runs. Only one that was both
				// appended and deleted here is skipped, and it does not count.
				if (ce != null && Boolean.TRUE.equals(ce.getAttribute(CellElementAttribute.DEL))
						&& Boolean.TRUE.equals(ce.getAttribute(CellElementAttribute.INSERT_NEW))) {
					continue;
				}
				calculator.setCurrentReport(this);
				calculator.setCurrentColumnRow(lead);
				action.run(count++, calculator);
			}
		} finally {
			calculator.setCurrentReport(oldReport);
			calculator.setCurrentColumnRow(oldColumnRow);
		}
		return count;
	}

	/**
	 * The value of a template range seen from a cell of this sheet: its copies that go with that
	 * cell, one value or an array. Deleted copies count only for a deleted current cell.
	 */
	public Object resolveColumnRowRange(ColumnRowRange range, ColumnRow cr) {
		return resolve(range, cr, null);
	}

	private Object resolve(ColumnRowRange range, ColumnRow cr, Calculator calculator) {
		// A range with no target resolves to NULL.
		if (range == null || range.getFrom() == null || range.getFrom().getTargetColumnRow() == null) {
			return Primitive.NULL;
		}
		ColumnRow from = range.getFrom().getTargetColumnRow();
		// Without an end the range is the single cell at from.
		ColumnRow to = range.getTo() == null || range.getTo().getTargetColumnRow() == null ? from : range.getTo().getTargetColumnRow();
		Member current = memberAt(cr);
		CellElement currentCell = cr == null ? null : getCellElement(cr.column, cr.row);
		boolean inDeleted = currentCell != null && Boolean.TRUE.equals(currentCell.getAttribute(CellElementAttribute.DEL));
		List values = new ArrayList();
		// Min and max let a range written backwards work. Values come row by row, and left to
		// right within a row.
		for (int r = Math.min(from.row, to.row); r <= Math.max(from.row, to.row); r++) {
			for (int c = Math.min(from.column, to.column); c <= Math.max(from.column, to.column); c++) {
				ColumnRow origin = ColumnRow.valueOf(c, r);
				List cells = new ArrayList();
				// A template cell that was never copied is read at the same position of this
				// sheet.
				if (originMap.containsKey(origin)) {
					List list = copies(origin, current);
					for (int i = 0; i < list.size(); i++) {
						cells.add(((Member) list.get(i)).current);
					}
				} else if (getCellElement(c, r) != null) {
					cells.add(getCellElement(c, r));
				}
				for (int i = 0; i < cells.size(); i++) {
					CellElement ce = (CellElement) cells.get(i);
					// Deleted copies are left out, unless the current cell is deleted too.
					if (!inDeleted && Boolean.TRUE.equals(ce.getAttribute(CellElementAttribute.DEL))) {
						continue;
					}
					values.add(valueOf(ce, calculator));
				}
			}
		}
		if (values.isEmpty()) {
			return Primitive.NULL;
		}
		// One value comes back bare, not as an array. A null value becomes NULL.
		if (values.size() == 1) {
			return values.get(0) == null ? Primitive.NULL : values.get(0);
		}
		return new FArray(values);
	}

	private Object valueOf(CellElement ce, Calculator calculator) {
		Object value = ce.getValue();
		if (!(value instanceof Formula)) {
			return value;
		}
		Formula formula = (Formula) value;
		// A formula is evaluated at most once, on demand. Without a calculator, as from
		// resolveColumnRowRange, only its stored result is returned, which may be null.
		if (formula.getResult() == null && calculator != null) {
			Report oldReport = calculator.getCurrentReport();
			ColumnRow oldColumnRow = calculator.getCurrentColumnRow();
			// The calculator is put back after executeFormula runs at ce's position, so the
			// resolution that asked goes on at its own cell.
			try {
				formula.setResult(ScriptUtils.executeFormula(calculator, formula, this, position(ce)));
			} finally {
				calculator.setCurrentReport(oldReport);
				calculator.setCurrentColumnRow(oldColumnRow);
			}
		}
		return formula.getResult();
	}

	/**
	 * The rows (after a -1 marking them as rows) that the copies descending from the cell at cr
	 * take below it, for the tree node buttons that fold them.
	 */
	public IntList getColumnRowRangeRowList(ColumnRow cr) {
		IntList list = new IntList();
		list.add(-1);
		Member m = memberAt(cr);
		if (m == null) {
			return list;
		}
		List todo = new ArrayList();
		if (m.sons != null) {
			todo.addAll(m.sons);
		}
		while (!todo.isEmpty()) {
			// Breadth first over all descendants. A row is listed once, and never the row of the
			// cell itself.
			Member son = (Member) todo.remove(0);
			int row = son.current.getRow();
			if (row != m.current.getRow() && !list.contain(row)) {
				list.add(row);
			}
			if (son.sons != null) {
				todo.addAll(son.sons);
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ verify

	/**
	 * Checks every value verifier of the report's write attributes once for each record (each copy
	 * of the template cell copied most). A verifier that is not TRUE for some record comes back
	 * with ERROR; one whose formula cannot be evaluated with WARNING.
	 */
	public ValueVerifier[] checkValueVerifiers() {
		if (getReportWriteAttr() == null || getReportWriteAttr().getValueVerifierCount() == 0) {
			return new ValueVerifier[0];
		}
		List leads = new ArrayList();
		// The records are the copies of the template cell copied most. On a tie the first list met
		// wins, and HashMap order decides which that is.
		Iterator it = originMap.values().iterator();
		while (it.hasNext()) {
			List list = (List) it.next();
			if (list.size() > leads.size()) {
				leads = list;
			}
		}
		Calculator calculator = Calculator.createCalculator();
		calculator.setAttribute(ScriptUtils.REC_CE_LIST, new java.util.LinkedList());
		calculator.setCurrentReport(this);
		int count = getReportWriteAttr().getValueVerifierCount();
		ValueVerifier[] res = new ValueVerifier[count];
		for (int i = 0; i < count; i++) {
			try {
				res[i] = (ValueVerifier) getReportWriteAttr().getValueVerifier(i).clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
			// Every verifier starts as SUCCESS. One without a formula stays SUCCESS.
			res[i].setType(ValueVerifier.SUCCESS);
			if (res[i].getFormula() == null) {
				continue;
			}
			String content = res[i].getFormula().getContent();
			// A leading "=" is dropped before eval.
			content = content.startsWith("=") ? content.substring(1) : content;
			// Stops at the first record that fails. With no copies at all, the formula is still
			// evaluated once, with no current cell.
			for (int k = 0; k < Math.max(leads.size(), 1) && res[i].getType() == ValueVerifier.SUCCESS; k++) {
				CellElement lead = leads.isEmpty() ? null : ((Member) leads.get(k)).current;
				// Deleted records are not verified.
				if (lead != null && Boolean.TRUE.equals(lead.getAttribute(CellElementAttribute.DEL))) {
					continue;
				}
				calculator.setCurrentColumnRow(lead == null ? null : position(lead));
				try {
					Object result = calculator.eval(content);
					if (!Boolean.TRUE.equals(result)) {
						res[i].setType(ValueVerifier.ERROR);
					}
				} catch (UtilEvalError e) {
					res[i].setType(ValueVerifier.WARNING);
				} catch (RuntimeException e) {
					res[i].setType(ValueVerifier.WARNING);
				}
			}
		}
		calculator.release();
		return res;
	}

	// ------------------------------------------------------------------ append and delete

	/**
	 * The rows of the cell at cr with those of every copy that descends from it.
	 */
	private int[] recordRows(ColumnRow cr, boolean simple) throws FormException {
		CellElement ce = cr == null ? null : getCellElement(cr.column, cr.row);
		if (ce == null) {
			// Also thrown for a null cr, with "null" in the message.
			throw new FormException("No cell at " + cr);
		}
		int r0 = ce.getRow();
		// The span counts. A cell at row 3 with a row span of 2 covers rows 3 to 4. If a
		// descendant sits at row 6, the record covers 3 to 6.
		int r1 = ce.getRow() + ce.getRowSpan() - 1;
		Member m = member(ce);
		if (!simple && m != null) {
			List todo = new ArrayList();
			if (m.sons != null) {
				todo.addAll(m.sons);
			}
			while (!todo.isEmpty()) {
				Member son = (Member) todo.remove(0);
				r0 = Math.min(r0, son.current.getRow());
				r1 = Math.max(r1, son.current.getRow() + son.current.getRowSpan() - 1);
				if (son.sons != null) {
					todo.addAll(son.sons);
				}
			}
		}
		return new int[]{r0, r1};
	}

	/**
	 * Appends count copies of the record of the cell at columnRow, after it (or before it).
	 *
	 * @return the copy of that cell in the first new record
	 */
	public ColumnRow appendData(ColumnRow columnRow, boolean add, int op) throws FormException {
		return append(columnRow, add, op, false);
	}

	/**
	 * Appends count copies of the rows of the cell at columnRow, after them (or before them).
	 *
	 * @return the copy of that cell in the first new rows
	 */
	public ColumnRow simpleAppendData(ColumnRow columnRow, boolean add, int op) throws FormException {
		return append(columnRow, add, op, true);
	}

	private ColumnRow append(ColumnRow columnRow, boolean before, int count, boolean simple) throws FormException {
		int[] rows = recordRows(columnRow, simple);
		int r0 = rows[0];
		int n = rows[1] - rows[0] + 1;
		// A count of 0 or less still appends one copy.
		count = Math.max(count, 1);
		int at = before ? r0 : rows[1] + 1;
		List sources = new ArrayList();
		Iterator it = cellIterator();
		while (it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			// Only cells lying wholly inside the rows are copied. A cell reaching outside them is
			// not.
			if (ce.getRow() >= r0 && ce.getRow() + ce.getRowSpan() - 1 <= rows[1]) {
				sources.add(ce);
			}
		}
		int[] offsets = new int[sources.size()];
		for (int i = 0; i < offsets.length; i++) {
			// Offsets are taken before moveRows. When appending before, moveRows moves the sources
			// themselves down.
			offsets[i] = ((CellElement) sources.get(i)).getRow() - r0;
		}
		CellElement target = getCellElement(columnRow.column, columnRow.row);
		int[] heights = new int[n];
		for (int i = 0; i < n; i++) {
			// Heights are read before moveRows shifts them.
			heights[i] = getRowHeight(r0 + i);
		}
		// Everything at or below at moves down by n * count rows to make room.
		moveRows(at, n * count);
		ColumnRow res = null;
		for (int k = 0; k < count; k++) {
			Map copies = new IdentityHashMap();
			List pairs = new ArrayList();
			for (int i = 0; i < sources.size(); i++) {
				CellElement source = (CellElement) sources.get(i);
				CellElement copy;
				try {
					copy = (CellElement) source.clone();
				} catch (CloneNotSupportedException e) {
					throw new FormException(e.getMessage(), e);
				}
				// For example, at 10, n 3, the second copy (k 1) and offset 2 put the copy at row
				// 15.
				copy.setRow(at + k * n + offsets[i]);
				copy.removeAttribute(CellElementAttribute.ORIGINAL);
				copy.removeAttribute(CellElementAttribute.DEL);
				copy.removeAttribute(CellElementAttribute.HTML_ID);
				// The mark makes setCurrentColumnRow skip this copy once it is deleted again.
				copy.setAttribute(CellElementAttribute.INSERT_NEW, Boolean.TRUE);
				copy.setValue(insertValue(source));
				addCellElement(copy, false);
				copies.put(source, copy);
				pairs.add(source);
				// Only the first new record gives the result.
				if (source == target && res == null) {
					res = position(copy);
				}
			}
			// Members are registered only after the whole record is copied, so parentCopy can find
			// parents that were copied with it.
			for (int i = 0; i < pairs.size(); i++) {
				CellElement source = (CellElement) pairs.get(i);
				Member m = member(source);
				if (m == null) {
					continue;
				}
				CellElement copy = (CellElement) copies.get(source);
				register(new Member(copy, parentCopy(m.leftParent, copies), parentCopy(m.upParent, copies), m.origin, m.data));
			}
		}
		for (int i = 0; i < n * count; i++) {
			setRowHeight(at + i, heights[i % n]);
		}
		// When the cell at columnRow was not among the copied cells, its own position comes back.
		return res == null ? columnRow : res;
	}

	private Member parentCopy(FamilyMember parent, Map copies) {
		if (parent == null) {
			return null;
		}
		CellElement copy = (CellElement) copies.get(parent.current);
		// A parent inside the copied rows is replaced by its copy. A parent outside stays, so the
		// new record hangs under the same parent as the one it was copied from.
		return copy == null ? (Member) parent : member(copy);
	}

	/**
	 * A new copy of a data or editable cell starts with its insert policy's value; formulas are
	 * evaluated again; other cells keep their value.
	 */
	private Object insertValue(CellElement source) {
		Object value = source.getValue();
		if (value instanceof Formula) {
			// A fresh formula has no result, so it is evaluated again.
			return new Formula(((Formula) value).getContent());
		}
		Member m = member(source);
		if ((m != null && m.data) || source.getWidget() != null) {
			Object original = source.getAttribute(CellElementAttribute.ORIGINAL);
			CellInsertPolicyAttr policy = source.getCellInsertPolicyAttr();
			// The insert value is computed from the ORIGINAL attribute when present, else from the
			// value. Without an insert policy the new cell is empty.
			return policy == null ? null : policy.getInsertValue(original == null ? value : original);
		}
		return value;
	}

	/**
	 * Moves every cell at or below row down by count rows, with the row heights.
	 */
	private void moveRows(int row, int count) {
		List moved = new ArrayList();
		Iterator it = cellIterator();
		while (it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			if (ce.getRow() >= row) {
				moved.add(ce);
			}
		}
		// All cells are removed before any is added back, so a cell placed at its new row does not
		// meet one still waiting to move.
		for (int i = 0; i < moved.size(); i++) {
			removeCellElement((CellElement) moved.get(i));
		}
		for (int i = 0; i < moved.size(); i++) {
			CellElement ce = (CellElement) moved.get(i);
			ce.setRow(ce.getRow() + count);
			addCellElement(ce, false);
		}
		if (row < rowHeightList_DEC.size()) {
			rowHeightList_DEC.insert(row, count);
		}
	}

	/**
	 * Marks the record of the cell as deleted; the submit deletes it from the database.
	 */
	public void deleteData(ColumnRow columnRow) throws FormException {
		markDeleted(recordRows(columnRow, false), Boolean.TRUE);
	}

	/**
	 * Marks the rows of the cell as deleted.
	 */
	public void simpleDeleteData(ColumnRow columnRow) throws FormException {
		markDeleted(recordRows(columnRow, true), Boolean.TRUE);
	}

	/**
	 * Takes back the deletion of the record of the cell.
	 */
	public void unDeleteData(ColumnRow columnRow) throws FormException {
		markDeleted(recordRows(columnRow, false), null);
	}

	/**
	 * A null mark removes the deletion. Only cells lying wholly inside the rows change.
	 */
	private void markDeleted(int[] rows, Boolean mark) {
		Iterator it = cellIterator();
		while (it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			if (ce.getRow() >= rows[0] && ce.getRow() + ce.getRowSpan() - 1 <= rows[1]) {
				if (mark == null) {
					ce.removeAttribute(CellElementAttribute.DEL);
				} else {
					ce.setAttribute(CellElementAttribute.DEL, mark);
				}
			}
		}
	}

	/**
	 * A copy of a template cell: where it came from and whether that was a data column.
	 */
	private static class Member extends FamilyMember {
		ColumnRow origin;
		boolean data;

		Member(CellElement current, Member leftParent, Member upParent, ColumnRow origin, boolean data) {
			super(current, leftParent, upParent);
			this.origin = origin;
			this.data = data;
		}
	}

	/**
	 * Resolves cell references, which name template cells, to the copies that go with the
	 * calculator's current cell.
	 */
	private class FormNameSpace extends AbstractNameSpace {
		public Object getVariable(Object var, Calculator calculator) {
			if (var instanceof ColumnRow) {
				// A single cell becomes a one-cell range, so both forms go through resolve.
				var = ColumnRowRange.columnRow2Range((ColumnRow) var);
			}
			// Only a calculator working on this sheet gets copies resolved.
			if (var instanceof ColumnRowRange && calculator.getCurrentReport() == FormSheet.this) {
				return resolve((ColumnRowRange) var, calculator.getCurrentColumnRow(), calculator);
			}
			return null;
		}

		public Object getCellElementAttribute(ColumnRow cr, Object key, Calculator calculator) {
			return null;
		}

		public Function getMethod(Object fname, Calculator calculator) {
			return null;
		}
	}
}
