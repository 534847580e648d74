/*
 * Builds worksheets whose cells hold data set columns, formulas and text over a five-row sales
 * table, runs SE on sheet 0 with a parameter map, and checks the expanded report cell by cell. The
 * static helpers build the table, attach it to a workbook as ds, and make cells with an expand
 * direction and an optional fixed left parent; value() and number() read a result cell, taking a
 * formula's result. The cases cover list, grouped, cross and filtered expansion, sons following
 * their parent's copies, empty data, highlights per copy, and a left parent that would close a
 * loop.
 */
package com.fr.report.core.cal;

import com.fr.base.ColumnRow;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.util.function.SumFunction;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.FunctionGrouper;
import com.fr.report.cellElement.core.RecordGrouper;
import com.fr.report.cellElement.core.SummaryGrouper;
import com.fr.report.highlight.AbstractHighlightAction;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.highlight.RowHeightHighlightAction;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Computes list, grouped and cross reports over an embedded data set.
 */
public class SETest {

	static EmbeddedTableData sales() {
		EmbeddedTableData td = new EmbeddedTableData();
		td.addColumn("region");
		td.addColumn("product");
		td.addColumn("amount");
		td.addRow(new Object[]{"East", "A", new Integer(10)});
		td.addRow(new Object[]{"East", "B", new Integer(20)});
		td.addRow(new Object[]{"West", "A", new Integer(5)});
		td.addRow(new Object[]{"West", "C", new Integer(7)});
		td.addRow(new Object[]{"West", "B", new Integer(3)});
		return td;
	}

	static WorkSheet sheet(EmbeddedTableData td) {
		WorkSheet ws = new WorkSheet();
		// The sheet is placed in a workbook so that columns naming ds can find the table.
		WorkBook book = new WorkBook(ws);
		book.putTableData("ds", td);
		return ws;
	}

	static DSColumn column(String name, RecordGrouper grouper) {
		DSColumn c = new DSColumn();
		c.setDSName("ds");
		c.setColumnName(name);
		c.setGrouper(grouper);
		return c;
	}

	static FunctionGrouper mode(int mode) {
		FunctionGrouper g = new FunctionGrouper();
		g.setDivideMode(mode);
		return g;
	}

	/**
	 * The direction is stored as a byte; in these tests 0 expands down, 1 expands across and 2
	 * marks a cell that is not expanded.
	 */
	static CellElement cell(int col, int row, int colSpan, int rowSpan, Object value, int direction) {
		CellElement ce = new DefaultCellElement(col, row, colSpan, rowSpan, value);
		CellExpandAttr attr = new CellExpandAttr();
		attr.setDirection((byte) direction);
		ce.setCellExpandAttr(attr);
		return ce;
	}

	static CellElement leftParent(CellElement ce, int col, int row) {
		// Turning the default off makes the given column and row the cell's fixed left parent.
		ce.getCellExpandAttr().setLeftParentDefault(false);
		ce.getCellExpandAttr().setLeftParentColumnRow(ColumnRow.valueOf(col, row));
		return ce;
	}

	static Object value(Report report, int col, int row) {
		CellElement ce = report.getCellElement(col, row);
		assertNotNull("no cell at " + col + "," + row, ce);
		Object v = ce.getValue();
		// A formula cell keeps its computed value in the formula, so the result is returned
		// instead of the formula.
		return v instanceof Formula ? ((Formula) v).getResult() : v;
	}

	static double number(Report report, int col, int row) {
		// A cell that holds no number fails here, by a cast error or on null.
		return ((Number) value(report, col, row)).doubleValue();
	}

	@Test
	public void testListReportWithFormulaPerCopy() {
		WorkSheet ws = sheet(sales());
		ws.addCellElement(cell(0, 0, 1, 1, "Region", 2));
		ws.addCellElement(cell(1, 0, 1, 1, "Amount", 2));
		ws.addCellElement(cell(0, 1, 1, 1, column("region", mode(FunctionGrouper.LIST_MODE)), 0));
		ws.addCellElement(cell(1, 1, 1, 1, column("amount", mode(FunctionGrouper.LIST_MODE)), 0));
		// In each copy, B2 is expected to refer to that copy's amount: East's 10 gives 20 in row
		// 1, and the last row's 3 gives 6 in row 5.
		ws.addCellElement(cell(2, 1, 1, 1, new Formula("=B2*2"), 2));

		Report result = new SE(ws, new HashMap()).execute(0);

		// One header row plus five data rows.
		assertEquals(6, result.getRowCount());
		assertEquals("Region", value(result, 0, 0));
		assertEquals("East", value(result, 0, 1));
		assertEquals("West", value(result, 0, 5));
		assertEquals(7, number(result, 1, 4), 0);
		assertEquals(20, number(result, 2, 1), 0);
		assertEquals(6, number(result, 2, 5), 0);
	}

	@Test
	public void testGroupedReportWithSubTotals() {
		WorkSheet ws = sheet(sales());
		// The region cell spans two rows, so each group copy carries its products and a Total row;
		// East's span grows to 3 (two products plus the total).
		ws.addCellElement(cell(0, 1, 1, 2, column("region", mode(FunctionGrouper.GROUPING_MODE)), 0));
		ws.addCellElement(cell(1, 1, 1, 1, column("product", mode(FunctionGrouper.LIST_MODE)), 0));
		ws.addCellElement(cell(2, 1, 1, 1, column("amount", mode(FunctionGrouper.LIST_MODE)), 0));
		ws.addCellElement(cell(1, 2, 1, 1, "Total", 2));
		// SUM(C2) is expected to add only the amounts within its own region: 10 + 20 = 30 for East
		// and 5 + 7 + 3 = 15 for West.
		ws.addCellElement(cell(2, 2, 1, 1, new Formula("=SUM(C2)"), 2));

		Report result = new SE(ws, new HashMap()).execute(0);

		// East: rows 1-2 products, row 3 total; West: rows 4-6 products, row 7 total
		assertEquals("East", value(result, 0, 1));
		assertEquals(3, result.getCellElement(0, 1).getRowSpan());
		assertEquals("Total", value(result, 1, 3));
		assertEquals(30, number(result, 2, 3), 0);
		assertEquals("West", value(result, 0, 4));
		assertEquals("C", value(result, 1, 5));
		assertEquals("Total", value(result, 1, 7));
		assertEquals(15, number(result, 2, 7), 0);
	}

	@Test
	public void testDataSetSelectEvaluatesAnExpressionPerRow() {
		WorkSheet ws = sheet(sales());
		// select evaluates amount * 2 for each West row: 10 + 14 + 6 = 30.
		ws.addCellElement(cell(0, 0, 1, 1, new Formula("=SUM(ds.select(amount * 2, region = \"West\"))"), 2));

		Report result = new SE(ws, new HashMap()).execute(0);

		assertEquals(30, number(result, 0, 0), 0);
	}

	@Test
	public void testCrossReport() {
		WorkSheet ws = sheet(sales());
		// Products expand across row 0 and regions down column 0; the summed amount cell is not
		// expanded and takes its value from both headers.
		ws.addCellElement(cell(1, 0, 1, 1, column("product", mode(FunctionGrouper.GROUPING_MODE)), 1));
		ws.addCellElement(cell(0, 1, 1, 1, column("region", mode(FunctionGrouper.GROUPING_MODE)), 0));
		SummaryGrouper sum = new SummaryGrouper();
		sum.setFunction(new SumFunction());
		ws.addCellElement(cell(1, 1, 1, 1, column("amount", sum), 2));

		Report result = new SE(ws, new HashMap()).execute(0);

		assertEquals("A", value(result, 1, 0));
		assertEquals("B", value(result, 2, 0));
		assertEquals("C", value(result, 3, 0));
		assertEquals("East", value(result, 0, 1));
		assertEquals("West", value(result, 0, 2));
		assertEquals(10, number(result, 1, 1), 0);
		assertEquals(20, number(result, 2, 1), 0);
		assertEquals(5, number(result, 1, 2), 0);
		assertEquals(3, number(result, 2, 2), 0);
		// Each crossing sums the rows that match both its region and its product, e.g. West and C
		// is the single 7.
		assertEquals(7, number(result, 3, 2), 0);
	}

	@Test
	public void testParameterFiltersRows() {
		WorkSheet ws = sheet(sales());
		DSColumn product = column("product", mode(FunctionGrouper.LIST_MODE));
		// $r is read from the parameter map given to SE, so only the West rows remain, in data
		// order A, C, B.
		product.setCondition(new FormulaCondition("region = $r"));
		ws.addCellElement(cell(0, 0, 1, 1, product, 0));
		Map parameters = new HashMap();
		parameters.put("r", "West");

		Report result = new SE(ws, parameters).execute(0);

		assertEquals(3, result.getRowCount());
		assertEquals("A", value(result, 0, 0));
		assertEquals("C", value(result, 0, 1));
		assertEquals("B", value(result, 0, 2));
	}

	@Test
	public void testSonsFollowTheirParentCopy() {
		WorkSheet ws = sheet(sales());
		ws.addCellElement(cell(0, 0, 1, 1, column("region", mode(FunctionGrouper.GROUPING_MODE)), 0));
		ws.addCellElement(cell(1, 0, 1, 1, column("product", mode(FunctionGrouper.LIST_MODE)), 0));
		// The note is not expanded but stands to the right of product, and the test expects it on
		// East's B row.
		ws.addCellElement(cell(2, 0, 1, 1, "note", 2));
		ws.addCellElement(cell(0, 1, 1, 1, "end", 2));

		Report result = new SE(ws, new HashMap()).execute(0);

		// products of each region stay inside that region's rows, the static son follows each copy,
		// and the row below the band comes after all of them
		assertEquals("East", value(result, 0, 0));
		assertEquals("B", value(result, 1, 1));
		assertEquals("note", value(result, 2, 1));
		assertEquals("West", value(result, 0, 2));
		assertEquals("B", value(result, 1, 4));
		// The end cell lies below the band, so it moves past all five expanded rows.
		assertEquals("end", value(result, 0, 5));
	}

	@Test
	public void testEmptyDataKeepsOneBlankCopy() {
		EmbeddedTableData empty = new EmbeddedTableData();
		empty.addColumn("region");
		WorkSheet ws = sheet(empty);
		ws.addCellElement(cell(0, 0, 1, 1, column("region", mode(FunctionGrouper.LIST_MODE)), 0));
		ws.addCellElement(cell(1, 0, 1, 1, "x", 2));
		ws.addCellElement(cell(0, 1, 1, 1, "end", 2));

		Report result = new SE(ws, new HashMap()).execute(0);

		// With no rows the region cell still yields one blank copy, so x stays on row 0 and end
		// stays on row 1.
		assertNull(value(result, 0, 0));
		assertEquals("x", value(result, 1, 0));
		assertEquals("end", value(result, 0, 1));
	}

	@Test
	public void testHighlightConditionPerCopy() {
		WorkSheet ws = sheet(sales());
		CellElement amount = cell(0, 0, 1, 1, column("amount", mode(FunctionGrouper.LIST_MODE)), 0);
		// $$$ is the cell's own value in each copy: 10 and 20 in rows 0 and 1 are above 8 and get
		// height 40, while row 2's 5 keeps 19.
		amount.setHighlightGroup(new HighlightGroup(new Highlight[]{new DefaultHighlight("big",
				new FormulaCondition("$$$ > 8"), new AbstractHighlightAction[]{new RowHeightHighlightAction(40)})}));
		ws.addCellElement(amount);

		Report result = new SE(ws, new HashMap()).execute(0);

		assertEquals(40, result.getRowHeight(0));
		assertEquals(40, result.getRowHeight(1));
		assertEquals(19, result.getRowHeight(2));
	}

	/** A default left parent that would close a cycle through fixed left parents is not given. */
	@Test
	public void testDefaultLeftParentNeverClosesACycle() {
		WorkSheet ws = sheet(sales());
		// The fixed parents of a, b and d are c, a and b in turn, so giving c a default parent of
		// a or b would make the chain loop back to c; the run must still finish with c and d in
		// place.
		ws.addCellElement(leftParent(cell(0, 1, 1, 1, "a", 0), 2, 2));
		ws.addCellElement(leftParent(cell(1, 1, 1, 1, "b", 0), 0, 1));
		ws.addCellElement(cell(2, 2, 1, 1, "c", 0));
		ws.addCellElement(leftParent(cell(3, 3, 1, 1, "d", 0), 1, 1));

		Report result = new SE(ws, new HashMap()).execute(0);

		assertEquals("c", value(result, 2, 2));
		assertEquals("d", value(result, 3, 3));
	}
}
