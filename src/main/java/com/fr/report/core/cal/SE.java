package com.fr.report.core.cal;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.chart.ChartCollection;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.util.function.CurrentContextDataSetFunction;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.Group;
import com.fr.report.core.DeathCycleException;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.SheetUtils;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.script.AbstractNameSpace;
import com.fr.report.script.Calculator;
import com.fr.report.script.Function;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.script.core.parser.UtilEvalError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Sheet executer: expands every data column cell of a template over the rows of its data set.
 * A cell is copied once for every copy of its left and up parent cells; a data column cell is
 * further split into one copy per group of the rows its parents leave to it. Copies of a cell that
 * expands down are stacked below each other, copies of a cell that expands across side by side,
 * and every parent copy grows to hold the copies of its sons. Formulas are evaluated per copy, a
 * cell reference in a formula naming the copies of that cell that belong to the same parents.
 */
public class SE extends SheetExecuter {

	private static final int DOWN = 0;
	private static final int ACROSS = 1;

	private WorkSheet template;
	private WorkSheet result;
	private int executeType = 0;
	private Map tableDataMap = new HashMap();
	private Node[][] nodeGrid;
	private List nodeList = new ArrayList();
	private Node vRoot;
	private Node hRoot;
	private Box rootBox;
	private Box currentBox;

	/**
	 * @param ws           the sheet to compute, already a copy of the template
	 * @param parameterMap parameter values by name
	 */
	public SE(WorkSheet ws, Map parameterMap) {
		this.template = ws;
		this.parameterMap = parameterMap == null ? new HashMap() : parameterMap;

		calculator = Calculator.createCalculator();
		calculator.setCurrentReport(ws);
		calculator.setAttribute(ScriptUtils.REC_CE_LIST, new LinkedList());
		calculator.setAttribute(CurrentContextDataSetFunction.CUR_DSNAME, new LinkedList());
		calculator.pushNameSpace(ParameterMapNameSpace.create(this.parameterMap));
		calculator.pushNameSpace(new BoxNameSpace());
	}

	/**
	 * The calculator of this executer, used by the data set functions of formulas.
	 *
	 * @return the calculator
	 */
	public Calculator getCurrentCalculator() {
		return calculator;
	}

	/**
	 * Computes the sheet.
	 *
	 * @param type 0 plain, 1 write, 2 form
	 * @return the computed sheet
	 */
	public Report execute(int type) {
		this.executeType = type;
		// Registered against this thread for the whole run; the finally removes it even when a
		// step throws, so a later run on the thread does not see this one.
		SynchronizedSEList.put(Thread.currentThread(), this);
		try {
			// a data column cell without expand settings expands down, as one put in by the designer
			Iterator it = template.cellIterator();
			while (it.hasNext()) {
				CellElement ce = (CellElement) it.next();
				if (ce.getCellExpandAttr() == null && ce.getValue() instanceof DSColumn) {
					ce.setCellExpandAttr(new CellExpandAttr());
				}
			}
			SheetUtils.calculateDefaultParent(template);
			buildNodes();
			buildBoxes();
			layout();
			buildResult();
			return result;
		} finally {
			SynchronizedSEList.removeSheetExecuter(Thread.currentThread());
			// Cached table data is released only after a plain computation of a sheet that belongs
			// to a workbook.
			if (type == 0 && template.getWorkBook() != null) {
				releaseTableData(template);
			}
		}
	}

	// ------------------------------------------------------------------ template tree

	private void buildNodes() {
		int rowCount = template.getRowCount();
		int columnCount = template.getColumnCount();
		// At least one row and column, so nodeGrid[0] exists even for an empty sheet; the root
		// bounds may then end at -1, and measure gives them no rows.
		nodeGrid = new Node[Math.max(rowCount, 1)][Math.max(columnCount, 1)];
		vRoot = new Node(null);
		vRoot.vTop = 0;
		vRoot.vBottom = rowCount - 1;
		hRoot = new Node(null);
		hRoot.hLeft = 0;
		hRoot.hRight = columnCount - 1;

		Iterator it = template.cellIterator();
		while (it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			Node node = new Node(ce);
			nodeGrid[ce.getRow()][ce.getColumn()] = node;
			nodeList.add(node);
		}
		for (int i = 0; i < nodeList.size(); i++) {
			Node node = (Node) nodeList.get(i);
			CellExpandAttr attr = node.ce.getCellExpandAttr();
			if (attr != null) {
				node.left = nodeAt(attr.getLeftParentColumnRow());
				node.up = nodeAt(attr.getUpParentColumnRow());
				node.direction = attr.getDirection();
			}
			// A cell naming itself as parent counts as having none; left in place, order would
			// report it as a cycle.
			if (node.left == node) {
				node.left = null;
			}
			if (node.up == node) {
				node.up = null;
			}
			(node.left == null ? vRoot : node.left).leftSons.add(node);
			(node.up == null ? hRoot : node.up).upSons.add(node);
		}
		// parents first, so every copy of a parent exists before its sons are expanded
		List ordered = new ArrayList();
		for (int i = 0; i < nodeList.size(); i++) {
			// Each start gets a fresh path, while ordered is shared, so every node is added once
			// and after both its parents. A parent chain that comes back to a node throws with the
			// chain in the message.
			order((Node) nodeList.get(i), ordered, new ArrayList());
		}
		nodeList = ordered;
		// Grows each parent's area to cover its sons' areas, sons first; the roots keep the sheet
		// bounds. A parent in row 2 with a son spanning rows 2 to 4 gets vTop 2 and vBottom 4.
		refreshVertical(vRoot);
		refreshHorizontal(hRoot);
	}

	private Node nodeAt(ColumnRow cr) {
		if (cr == null || cr.row < 0 || cr.column < 0
				|| cr.row >= nodeGrid.length || cr.column >= nodeGrid[0].length) {
			return null;
		}
		return nodeGrid[cr.row][cr.column];
	}

	private void order(Node node, List ordered, List path) {
		if (node == null || ordered.contains(node)) {
			return;
		}
		if (path.contains(node)) {
			path.add(node.ce);
			throw new DeathCycleException("Death cycle exists when calculate parent: " + path);
		}
		path.add(node);
		order(node.left, ordered, path);
		order(node.up, ordered, path);
		path.remove(node);
		ordered.add(node);
	}

	private void refreshVertical(Node node) {
		for (int i = 0; i < node.leftSons.size(); i++) {
			Node son = (Node) node.leftSons.get(i);
			refreshVertical(son);
			if (node.ce != null) {
				node.vTop = Math.min(node.vTop, son.vTop);
				node.vBottom = Math.max(node.vBottom, son.vBottom);
			}
		}
	}

	private void refreshHorizontal(Node node) {
		for (int i = 0; i < node.upSons.size(); i++) {
			Node son = (Node) node.upSons.get(i);
			refreshHorizontal(son);
			if (node.ce != null) {
				node.hLeft = Math.min(node.hLeft, son.hLeft);
				node.hRight = Math.max(node.hRight, son.hRight);
			}
		}
	}

	// ------------------------------------------------------------------ expansion

	private void buildBoxes() {
		rootBox = new Box(null, null, null);
		for (int i = 0; i < nodeList.size(); i++) {
			Node node = (Node) nodeList.get(i);
			// A missing parent is a one-element list holding null, so the loops still run once.
			// Parents come earlier in nodeList, so all their copies are made by now.
			List lefts = node.left == null ? single(null) : node.left.boxes;
			List ups = node.up == null ? single(null) : node.up.boxes;
			for (int l = 0; l < lefts.size(); l++) {
				for (int u = 0; u < ups.size(); u++) {
					Box lb = (Box) lefts.get(l);
					Box ub = (Box) ups.get(u);
					// Each consistent pair of parent copies gives the cell its own set of copies.
					if (consistent(lb, ub)) {
						expand(node, lb, ub);
					}
				}
			}
		}
	}

	private static List single(Object o) {
		List list = new ArrayList();
		list.add(o);
		return list;
	}

	/**
	 * A left and an up parent copy go together only if they do not descend from two different
	 * copies of one cell.
	 */
	private boolean consistent(Box lb, Box ub) {
		if (lb == null || ub == null) {
			return true;
		}
		// Example: a left parent under copy A1 of cell A and an up parent under copy A2 of A are
		// rejected; both under A1, or one not under A at all, are kept.
		Map map = ancestors(lb);
		List list = new ArrayList();
		collectAncestors(ub, list);
		for (int i = 0; i < list.size(); i++) {
			Box a = (Box) list.get(i);
			Box m = (Box) map.get(a.node);
			if (m != null && m != a) {
				return false;
			}
		}
		return true;
	}

	private void expand(Node node, Box lb, Box ub) {
		Object value = node.ce.getValue();
		if (!(value instanceof DSColumn)) {
			addBox(new Box(node, lb, ub), null);
			return;
		}
		DSColumn column = (DSColumn) value;
		Box context = new Box(node, lb, ub);
		TableData data = tableData(column.getDSName());
		Group[] groups = new Group[0];
		Box old = currentBox;
		// Set while groups are computed, so references in the cell's conditions see the copies
		// that go with these parents; restored in finally.
		currentBox = context;
		try {
			int[] rows = parentRows(context, column.getDSName());
			// No parent copy over the same data set: the cell takes every row, e.g. {0, 1, 2} for
			// three rows.
			if (rows == null) {
				rows = range(data.getRowCount());
			}
			int columnIndex = column.getColumn() == null ? -1 : column.getColumn().getColumnIndex(data, calculator);
			groups = column.dealwith_condition_group_sort_select_result(data, columnIndex, rows, calculator);
		} catch (TableDataException e) {
			// On a data failure groups stays empty, and the cell gets one empty copy below.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		} finally {
			currentBox = old;
		}
		// Example: group "a" over rows {0, 2} and group "b" over {1} become one group "a,b" over
		// {0, 2, 1}.
		if (node.direction != DOWN && node.direction != ACROSS && groups.length > 1) {
			// a data cell that does not expand shows all its values in one copy
			StringBuffer sb = new StringBuffer();
			List rowList = new ArrayList();
			for (int i = 0; i < groups.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(groups[i].getValue());
				int[] a = groups[i].getArray();
				for (int j = 0; a != null && j < a.length; j++) {
					rowList.add(new Integer(a[j]));
				}
			}
			int[] all = new int[rowList.size()];
			for (int i = 0; i < all.length; i++) {
				all[i] = ((Integer) rowList.get(i)).intValue();
			}
			groups = new Group[]{new Group(sb.toString(), all)};
		}
		// Even with no groups one copy is made, with no rows, so sons still get a parent copy and
		// sons over the same data set get no rows from it.
		if (groups.length == 0) {
			Box box = new Box(node, lb, ub);
			box.dsName = column.getDSName();
			box.rows = new int[0];
			addBox(box, null);
			return;
		}
		for (int i = 0; i < groups.length; i++) {
			Box box = new Box(node, lb, ub);
			box.dsName = column.getDSName();
			box.rows = groups[i].getArray();
			addBox(box, groups[i].getValue());
		}
	}

	private void addBox(Box box, Object value) {
		// Primitive.NULL is kept as plain null in the copy.
		box.value = value == Primitive.NULL ? null : value;
		box.node.boxes.add(box);
		// Copies without a parent on a side hang under the root copy on that side.
		Box lb = box.left == null ? rootBox : box.left;
		Box ub = box.up == null ? rootBox : box.up;
		sonList(lb.vSons, box.node).add(box);
		sonList(ub.hSons, box.node).add(box);
	}

	private static List sonList(Map map, Node node) {
		List list = (List) map.get(node);
		if (list == null) {
			list = new ArrayList();
			map.put(node, list);
		}
		return list;
	}

	/**
	 * The rows a data cell may use: those of its nearest parent copies over the same data set,
	 * or null when none of them use it.
	 */
	private int[] parentRows(Box box, String dsName) {
		List list = new ArrayList();
		collectAncestors(box.left, list);
		collectAncestors(box.up, list);
		int[] rows = null;
		for (int i = 0; i < list.size(); i++) {
			Box a = (Box) list.get(i);
			if (a.rows != null && dsName != null && dsName.equals(a.dsName)) {
				// Intersects the rows of all ancestors over the same data set: {0, 1, 2, 3} and
				// {1, 3, 5} give {1, 3}. Copies of cells that are not data cells have null rows
				// and limit nothing.
				rows = rows == null ? a.rows : intersect(rows, a.rows);
			}
		}
		return rows;
	}

	/**
	 * Keeps the order of a, and any repeats of a value in a; the cost is the product of the
	 * lengths.
	 */
	private static int[] intersect(int[] a, int[] b) {
		List list = new ArrayList();
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i] == b[j]) {
					list.add(new Integer(a[i]));
					break;
				}
			}
		}
		int[] res = new int[list.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = ((Integer) list.get(i)).intValue();
		}
		return res;
	}

	private static int[] range(int count) {
		int[] res = new int[Math.max(count, 0)];
		for (int i = 0; i < res.length; i++) {
			res[i] = i;
		}
		return res;
	}

	private TableData tableData(String name) {
		TableData data = (TableData) tableDataMap.get(name);
		// A null result is stored, but get gives null again, so the name is looked up once more
		// next time.
		if (data == null) {
			data = __us_name2TableData(name);
			tableDataMap.put(name, data);
		}
		return data;
	}

	private static void collectAncestors(Box box, List list) {
		// Stops at the root copies, which have no node, and at copies already listed, so an
		// ancestor reached through both parents is listed once.
		if (box == null || box.node == null || list.contains(box)) {
			return;
		}
		list.add(box);
		collectAncestors(box.left, list);
		collectAncestors(box.up, list);
	}

	/**
	 * Maps each template cell to its copy among box and its ancestors.
	 */
	private static Map ancestors(Box box) {
		List list = new ArrayList();
		collectAncestors(box, list);
		Map map = new HashMap();
		for (int i = 0; i < list.size(); i++) {
			Box a = (Box) list.get(i);
			map.put(a.node, a);
		}
		return map;
	}

	// ------------------------------------------------------------------ layout

	private void layout() {
		// Sizes come before positions, since place reads the start offsets and sizes from measure;
		// rows and columns are worked out independently.
		measure(rootBox, true);
		measure(rootBox, false);
		place(rootBox, 0, true);
		place(rootBox, 0, false);
	}

	/**
	 * Works out how many result rows (or columns) a copy takes, and where each template row of
	 * its area lands inside it.
	 */
	private void measure(Box box, boolean vertical) {
		Map sonMap = vertical ? box.vSons : box.hSons;
		Iterator it = sonMap.values().iterator();
		while (it.hasNext()) {
			List sons = (List) it.next();
			for (int i = 0; i < sons.size(); i++) {
				// Sons first, since contribution reads their heights and widths.
				measure((Box) sons.get(i), vertical);
			}
		}
		Node node = box.node == null ? (vertical ? vRoot : hRoot) : box.node;
		int t0 = vertical ? node.vTop : node.hLeft;
		int t1 = vertical ? node.vBottom : node.hRight;
		int n = Math.max(t1 - t0 + 1, 0);
		int[] start = new int[n];
		int[] end = new int[n];
		boolean[] inGroup = new boolean[n];
		List sonNodes = vertical ? node.leftSons : node.upSons;
		// spans of the sons, merged where they overlap
		int[][] spans = new int[sonNodes.size()][];
		for (int i = 0; i < sonNodes.size(); i++) {
			Node s = (Node) sonNodes.get(i);
			spans[i] = vertical ? new int[]{s.vTop, s.vBottom} : new int[]{s.hLeft, s.hRight};
		}
		int offset = 0;
		int r = t0;
		// A template row where no son's area starts takes one result row. A row where one starts
		// opens a group that grows while another son's area starts inside it and reaches beyond
		// it.
		while (r <= t1) {
			int g1 = -1;
			for (int i = 0; i < spans.length; i++) {
				if (spans[i][0] == r) {
					g1 = Math.max(g1, spans[i][1]);
				}
			}
			if (g1 < 0) {
				start[r - t0] = offset;
				end[r - t0] = offset;
				offset++;
				r++;
				continue;
			}
			boolean grown = true;
			while (grown) {
				grown = false;
				for (int i = 0; i < spans.length; i++) {
					if (spans[i][0] > r && spans[i][0] <= g1 && spans[i][1] > g1) {
						g1 = spans[i][1];
						grown = true;
					}
				}
			}
			int g0 = r;
			int gh = g1 - g0 + 1;
			// Example: rows 3 to 4 form a group whose son spans row 3 and has five copies of
			// height 1 stacked down, so gh = max(2, 0 + 5 + 1) = 6. Row 3 starts at offset and
			// ends at offset + 4; row 4 starts at offset + 1 and ends at offset + 5. A cell uses
			// the start of its first row and the end of its last.
			for (int i = 0; i < sonNodes.size(); i++) {
				if (spans[i][0] >= g0 && spans[i][1] <= g1) {
					Node s = (Node) sonNodes.get(i);
					int size = contribution(box, s, vertical, spans[i][1] - spans[i][0] + 1);
					gh = Math.max(gh, (spans[i][0] - g0) + size + (g1 - spans[i][1]));
				}
			}
			for (int k = g0; k <= g1; k++) {
				start[k - t0] = offset + (k - g0);
				end[k - t0] = offset + gh - 1 - (g1 - k);
				// Rows in a group are left to the copies of the sons when template row heights are
				// copied.
				inGroup[k - t0] = true;
			}
			offset += gh;
			r = g1 + 1;
		}
		if (vertical) {
			box.vStart = start;
			box.vEnd = end;
			box.vFixed = inGroup;
			box.height = offset;
		} else {
			box.hStart = start;
			box.hEnd = end;
			box.hFixed = inGroup;
			box.width = offset;
		}
	}

	/**
	 * The rows (or columns) the copies of a son take inside one parent copy: stacked copies add
	 * up, copies placed side by side take the largest.
	 */
	private int contribution(Box box, Node son, boolean vertical, int templateSize) {
		List boxes = (List) (vertical ? box.vSons : box.hSons).get(son);
		// No copies under this parent copy: the son keeps its template size.
		if (boxes == null || boxes.isEmpty()) {
			return templateSize;
		}
		int stackDirection = vertical ? DOWN : ACROSS;
		Map sums = new HashMap();
		int max = 0;
		for (int i = 0; i < boxes.size(); i++) {
			Box b = (Box) boxes.get(i);
			int size = vertical ? b.height : b.width;
			// Copies stacked in the measured direction add up per parent on the other side, while
			// copies under different parents on that side lie side by side. Example: heights 1+1+1
			// under up parent A and 1+1 under B give 3.
			if (son.direction == stackDirection) {
				Object key = vertical ? (Object) b.up : (Object) b.left;
				key = key == null ? (Object) "" : key;
				Integer sum = (Integer) sums.get(key);
				int total = (sum == null ? 0 : sum.intValue()) + size;
				sums.put(key, new Integer(total));
				max = Math.max(max, total);
			} else {
				max = Math.max(max, size);
			}
		}
		return max;
	}

	private void place(Box box, int pos, boolean vertical) {
		Node node = box.node == null ? (vertical ? vRoot : hRoot) : box.node;
		int t0 = vertical ? node.vTop : node.hLeft;
		int[] start = vertical ? box.vStart : box.hStart;
		if (vertical) {
			box.y = pos;
		} else {
			box.x = pos;
		}
		Map sonMap = vertical ? box.vSons : box.hSons;
		Iterator it = sonMap.keySet().iterator();
		while (it.hasNext()) {
			Node son = (Node) it.next();
			List boxes = (List) sonMap.get(son);
			int begin = pos + start[(vertical ? son.vTop : son.hLeft) - t0];
			Map cursors = new HashMap();
			for (int i = 0; i < boxes.size(); i++) {
				Box b = (Box) boxes.get(i);
				// Mirrors contribution: stacked copies follow one another per parent on the other
				// side, from the son's first template row on; the other copies all start at that
				// row.
				if (son.direction == (vertical ? DOWN : ACROSS)) {
					Object key = vertical ? (Object) b.up : (Object) b.left;
					key = key == null ? (Object) "" : key;
					Integer cursor = (Integer) cursors.get(key);
					int at = cursor == null ? begin : cursor.intValue();
					place(b, at, vertical);
					cursors.put(key, new Integer(at + (vertical ? b.height : b.width)));
				} else {
					place(b, begin, vertical);
				}
			}
		}
	}

	// ------------------------------------------------------------------ result

	private void buildResult() {
		// a write or form sheet keeps where each cell came from, to edit and submit its rows
		FormSheet form = executeType == 0 ? null : new FormSheet(template);
		try {
			result = form != null ? form : (WorkSheet) template.deriveClearReportWithReadOnlyAttr();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		// The root copy sizes the rows and columns outside every cell's area.
		sizes(rootBox);
		// Every copy gets its result cell before any formula runs, since a reference may read any
		// copy. Parents precede sons in nodeList, so box.left.result and box.up.result are already
		// set for addMember.
		for (int i = 0; i < nodeList.size(); i++) {
			Node node = (Node) nodeList.get(i);
			for (int j = 0; j < node.boxes.size(); j++) {
				Box box = (Box) node.boxes.get(j);
				box.result = createCell(box);
				sizes(box);
				result.addCellElement(box.result, false);
				if (form != null) {
					form.addMember(box.result, ColumnRow.valueOf(node.ce.getColumn(), node.ce.getRow()),
							box.left == null ? null : box.left.result, box.up == null ? null : box.up.result,
							node.ce.getValue() instanceof DSColumn);
				}
			}
		}
		for (int i = 0; i < nodeList.size(); i++) {
			Node node = (Node) nodeList.get(i);
			for (int j = 0; j < node.boxes.size(); j++) {
				evaluate((Box) node.boxes.get(j));
			}
		}
		// conditions (highlights) and hyperlink parameters, per copy, against the result
		for (int i = 0; i < nodeList.size(); i++) {
			Node node = (Node) nodeList.get(i);
			for (int j = 0; j < node.boxes.size(); j++) {
				Box box = (Box) node.boxes.get(j);
				// Highlights run after every formula, with currentBox set so that their references
				// pick the copies that go with this one.
				currentBox = box;
				calculator.setCurrentReport(result);
				calculator.setCurrentColumnRow(ColumnRow.valueOf(box.result.getColumn(), box.result.getRow()));
				HighlightGroup highlights = box.result.getHighlightGroup();
				for (int k = 0; highlights != null && k < highlights.size(); k++) {
					highlights.getHighlight(k).action(box.result, calculator);
				}
				SEAssist.preprocessorJavaScriptParameter(box.result, calculator, executeType != 0);
			}
		}
		currentBox = null;
		Iterator fit = template.floatIterator();
		while (fit.hasNext()) {
			FloatElement fe = (FloatElement) fit.next();
			try {
				FloatElement copy = (FloatElement) fe.clone();
				if (copy.getValue() instanceof ChartCollection) {
					// Charts in float elements are computed with no current copy, so their
					// references see every copy of a cell.
					copy.setValue(chartPainter(null, (ChartCollection) copy.getValue()));
				}
				result.addFloatElement(copy);
			} catch (CloneNotSupportedException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
		SEAssist.preprocessorFloatElementHyperlink(result, calculator);
		calculator.setCurrentReport(result);
	}

	/**
	 * Copies the template row heights and column widths onto the result rows and columns that a
	 * copy lays out itself (those not taken by the copies of its sons).
	 */
	private void sizes(Box box) {
		Node vNode = box.node == null ? vRoot : box.node;
		Node hNode = box.node == null ? hRoot : box.node;
		for (int k = 0; box.vStart != null && k < box.vStart.length; k++) {
			if (!box.vFixed[k]) {
				result.setRowHeight(box.y + box.vStart[k], template.getRowHeight(vNode.vTop + k));
			}
		}
		for (int k = 0; box.hStart != null && k < box.hStart.length; k++) {
			if (!box.hFixed[k]) {
				result.setColumnWidth(box.x + box.hStart[k], template.getColumnWidth(hNode.hLeft + k));
			}
		}
	}

	private CellElement createCell(Box box) {
		CellElement ce = box.node.ce;
		// r0, c0 and r1, c1 are the cell's first and last row and column inside its node's area.
		int r0 = ce.getRow() - box.node.vTop;
		int r1 = ce.getRow() + ce.getRowSpan() - 1 - box.node.vTop;
		int c0 = ce.getColumn() - box.node.hLeft;
		int c1 = ce.getColumn() + ce.getColumnSpan() - 1 - box.node.hLeft;
		int row = box.y + box.vStart[r0];
		int column = box.x + box.hStart[c0];
		CellElement copy;
		try {
			copy = (CellElement) ce.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		copy.setColumn(column);
		copy.setRow(row);
		// The span runs from the start of the first row to the end of the last, so a cell
		// stretches over the rows its sons' copies added; e.g. start 0 and end 4 give five rows.
		copy.setColumnSpan(box.x + box.hEnd[c1] - column + 1);
		copy.setRowSpan(box.y + box.vEnd[r1] - row + 1);
		Object value = ce.getValue();
		if (value instanceof DSColumn) {
			copy.setValue(box.value);
		} else if (value instanceof Formula) {
			// A new Formula for each copy, so each copy holds its own result.
			copy.setValue(new Formula(((Formula) value).getContent()));
		}
		return copy;
	}

	private void evaluate(Box box) {
		Object value = box.result.getValue();
		if (value instanceof ChartCollection) {
			box.result.setValue(chartPainter(box, (ChartCollection) value));
			return;
		}
		if (!(value instanceof Formula) || box.evaluated) {
			return;
		}
		// A formula that reaches back to a copy still being evaluated is a cycle.
		if (box.evaluating) {
			throw new DeathCycleException("Death cycle exists when calculate : " + box.node.ce);
		}
		box.evaluating = true;
		Box old = currentBox;
		currentBox = box;
		try {
			CellElement ce = box.node.ce;
			Formula formula = (Formula) value;
			// Evaluated at the template cell's position; currentBox picks which copies a reference
			// reads.
			Object res = ScriptUtils.executeFormula(calculator, formula, template,
					ColumnRow.valueOf(ce.getColumn(), ce.getRow()));
			formula.setResult(res);
		} finally {
			currentBox = old;
			box.evaluating = false;
			// Set even when evaluation throws, so the formula is not run again.
			box.evaluated = true;
		}
	}

	/**
	 * The charts computed for a copy (null: for the whole sheet): report cells as they go with the
	 * copy, table data by name from this workbook, which the thread's current calculator gives.
	 */
	private Object chartPainter(Box box, ChartCollection collection) {
		Box old = currentBox;
		currentBox = box;
		Calculator current = Calculator.createStaticCalculator();
		current.setCurrentReport(template);
		try {
			return collection.createChartPainter(calculator);
		} catch (UtilEvalError e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return collection;
		} finally {
			current.release();
			currentBox = old;
		}
	}

	/**
	 * The value a copy shows, its formula evaluated first when needed.
	 */
	private Object valueOf(Box box) {
		// Before the result cells exist, during expansion, a data copy gives its group value and
		// any other cell its template value, with formulas unevaluated.
		if (box.result == null) {
			return box.node.ce.getValue() instanceof DSColumn ? box.value : box.node.ce.getValue();
		}
		evaluate(box);
		Object v = box.result.getValue();
		if (v instanceof Formula) {
			v = ((Formula) v).getResult();
		}
		return v;
	}

	/**
	 * The copies of a template cell that go with the current copy: those that descend from no
	 * other copy of a cell the current copy descends from.
	 */
	private List relatedBoxes(Node target) {
		// Without a current copy, as for float element charts, every copy of the cell is related.
		if (currentBox == null || currentBox.node == null) {
			return target.boxes;
		}
		Map mine = ancestors(currentBox);
		if (currentBox.left != null || currentBox.up != null) {
			// the copy being expanded is not yet among its node's copies
			if (!currentBox.node.boxes.contains(currentBox)) {
				mine.remove(currentBox.node);
			}
		}
		List res = new ArrayList();
		for (int i = 0; i < target.boxes.size(); i++) {
			Box b = (Box) target.boxes.get(i);
			List list = new ArrayList();
			collectAncestors(b, list);
			boolean ok = true;
			for (int j = 0; j < list.size() && ok; j++) {
				Box a = (Box) list.get(j);
				Box m = (Box) mine.get(a.node);
				// A copy is kept when every cell it descends from is either absent from the
				// current copy's ancestors or present there as the same copy.
				ok = m == null || m == a;
			}
			if (ok) {
				res.add(b);
			}
		}
		return res;
	}

	/**
	 * Resolves cell references of formulas to the values of the matching copies.
	 */
	private class BoxNameSpace extends AbstractNameSpace {
		/**
		 * Only cell references are resolved here; other names are left to the name spaces below.
		 */
		public Object getVariable(Object var, Calculator cal) {
			if (var instanceof ColumnRow || var instanceof ColumnRowRange) {
				return super.getVariable(var, cal);
			}
			return null;
		}

		public Object getCellElementAttribute(ColumnRow cr, Object key, Calculator cal) {
			return null;
		}

		public Function getMethod(Object fname, Calculator cal) {
			return null;
		}

		protected Object resolveColumnRowIntersect(Calculator cal, int column, int row, int columnSpan, int rowSpan) {
			// Before the grid is built, references resolve the default way.
			if (nodeGrid == null) {
				return super.resolveColumnRowIntersect(cal, column, row, columnSpan, rowSpan);
			}
			List values = new ArrayList();
			for (int r = row; r < row + rowSpan && r < nodeGrid.length; r++) {
				for (int c = column; c < column + columnSpan && c < nodeGrid[r].length; c++) {
					Node node = nodeGrid[r][c];
					if (node == null) {
						continue;
					}
					List boxes = relatedBoxes(node);
					for (int i = 0; i < boxes.size(); i++) {
						values.add(valueOf((Box) boxes.get(i)));
					}
				}
			}
			// No copies give Primitive.NULL, one copy gives its value (null as Primitive.NULL),
			// and several give an FArray in row, then column, then copy order.
			if (values.isEmpty()) {
				return Primitive.NULL;
			}
			if (values.size() == 1) {
				return values.get(0) == null ? Primitive.NULL : values.get(0);
			}
			return new FArray(values);
		}
	}

	/**
	 * A template cell with its parents and sons.
	 */
	private static class Node {
		CellElement ce;
		Node left;
		Node up;
		/**
		 * Kept when the cell has no expand settings; being neither DOWN nor ACROSS, it means no
		 * expansion.
		 */
		int direction = 2;
		List leftSons = new ArrayList();
		List upSons = new ArrayList();
		List boxes = new ArrayList();
		int vTop;
		int vBottom;
		int hLeft;
		int hRight;

		Node(CellElement ce) {
			this.ce = ce;
			if (ce != null) {
				// The area starts as the cell's own span: row 2 with row span 3 gives vTop 2 and
				// vBottom 4. The refresh methods widen it to cover the sons.
				vTop = ce.getRow();
				vBottom = ce.getRow() + ce.getRowSpan() - 1;
				hLeft = ce.getColumn();
				hRight = ce.getColumn() + ce.getColumnSpan() - 1;
			}
		}

		public String toString() {
			return String.valueOf(ce);
		}
	}

	/**
	 * One copy of a template cell.
	 */
	private static class Box {
		Node node;
		Box left;
		Box up;
		String dsName;
		/**
		 * Null for copies of cells that are not data cells, so they limit no son's rows; empty
		 * when the data cell found no groups.
		 */
		int[] rows;
		Object value;
		/**
		 * Insertion order, so sons are measured and placed in nodeList order.
		 */
		Map vSons = new java.util.LinkedHashMap();
		Map hSons = new java.util.LinkedHashMap();
		int[] vStart;
		int[] vEnd;
		boolean[] vFixed;
		int[] hStart;
		int[] hEnd;
		boolean[] hFixed;
		int height;
		int width;
		int x;
		int y;
		CellElement result;
		boolean evaluated;
		boolean evaluating;

		Box(Node node, Box left, Box up) {
			this.node = node;
			this.left = left;
			this.up = up;
		}
	}
}
