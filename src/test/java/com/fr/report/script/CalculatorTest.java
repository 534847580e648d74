/*
 * Evaluates formula text through a Calculator whose current report is a small executed sheet and
 * whose name-space stack starts with a parameter map. Tests push and remove further name spaces to
 * show how names resolve: data-set rows, the current value, and last pushed first. They also cover
 * which error type each kind of failure throws. Other tests use the calculator's static helpers:
 * listing the cells and parameters a formula refers to, rewriting references after rows or columns
 * are inserted or deleted, rendering ${} templates, and the thread's current static calculator.
 */
package com.fr.report.script;

import com.fr.base.ColumnRow;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.InterpreterError;
import com.fr.report.script.core.parser.UtilEvalError;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Formula text evaluated the way cells and conditions evaluate it.
 */
public class CalculatorTest {

	/**
	 * Rebuilt before each test, so name spaces pushed by one test do not leak into another.
	 */
	private Calculator calculator;

	@Before
	public void setUp() {
		// the cells of a computed report: A1=1, A2=2, A3=3, B1="x"
		WorkSheet sheet = new WorkSheet();
		for (int i = 0; i < 3; i++) {
			sheet.addCellElement(new DefaultCellElement(0, i, new Integer(i + 1)));
		}
		sheet.addCellElement(new DefaultCellElement(1, 0, "x"));
		calculator = Calculator.createCalculator();
		// Cell references in formulas resolve against the executed copy of the sheet, not the
		// template.
		calculator.setCurrentReport(((WorkBook) new WorkBook(sheet).execute(new HashMap())).getReport(0));
		Map parameters = new HashMap();
		parameters.put("year", new Integer(2008));
		parameters.put("name", "Tom");
		// Parameters are reached with a $ prefix, as in $name and $year.
		calculator.pushNameSpace(ParameterMapNameSpace.create(parameters));
	}

	private Object eval(String formula) throws UtilEvalError {
		return calculator.eval(formula);
	}

	@Test
	public void testEvaluateFormulaText() throws Exception {
		// arithmetic and precedence
		assertEquals(new Integer(7), eval("=1+2*3"));
		assertEquals(new Integer(9), eval("(1+2)*3"));
		// Integer division that does not come out even gives a Double: 10 / 4 = 2.5.
		assertEquals(new Double(2.5), eval("10/4"));
		// comparison and logic
		assertEquals(Boolean.TRUE, eval("1 < 2 && 3 >= 3 || false"));
		// <> is the not-equal operator, so !(2 <> 3) is false.
		assertEquals(Boolean.FALSE, eval("!(2 <> 3)"));
		// strings
		assertEquals("Tom-2008", eval("$name + \"-\" + $year"));
		// arrays
		assertEquals(new FArray(new Object[] {new Integer(2), new Integer(4)}), eval("[1, 2] * 2"));
		// cells and ranges
		assertEquals(new Integer(4), eval("A1 + A3"));
		assertEquals(new FArray(new Object[] {new Integer(1), new Integer(2), new Integer(3)}), eval("A1:A3"));
		assertEquals(new Integer(3), eval("COUNT(A1:A3)"));
		// A string plus a number concatenates: "x" + 1 gives "x1".
		assertEquals("x1", eval("B1 + A1"));
		// An empty cell evaluates to Primitive.NULL, not to an error.
		assertEquals(Primitive.NULL, eval("C9"));
		// functions by name, in any case
		assertEquals("Tom2008", eval("concatenate($name, $year)"));
		assertEquals(new Integer(1), eval("WEEKNUM(DATE(2008, 1, 1))"));
		// keywords and unknown parameters
		assertEquals(Boolean.TRUE, eval("true"));
		assertEquals(Primitive.NULL, eval("$undefined"));
	}

	@Test
	public void testDataSetColumnsOfOneRow() throws Exception {
		EmbeddedTableData data = new EmbeddedTableData();
		data.addColumn("name");
		data.addColumn("AGE");
		data.addRow(new Object[] {"Tom", new Integer(30)});
		data.addRow(new Object[] {"Ann", null});
		// The third argument is the current value, read as $$$; row 0 is Tom's row.
		SingleRowNameSpace row = new SingleRowNameSpace(data, 0, "group");
		calculator.pushNameSpace(row);
		// name reads column "name" of the current row; #2 reads the second column, 30; $$$ gives
		// "group". Together: "Tom" + 30 + "group".
		assertEquals("Tom30group", eval("name + #2 + $$$"));
		// column names match in any case
		assertEquals(Boolean.TRUE, eval("age >= 18"));
		row.setRowIndex(1);
		// Ann's age is null in the data, which evaluates to Primitive.NULL.
		assertEquals(Primitive.NULL, eval("age"));
		calculator.removeNameSpace(row);
		// After removal, $name again resolves through the parameter map pushed in setUp.
		assertEquals("Tom", eval("$name"));
	}

	@Test
	public void testSyntaxErrorEndsInUtilEvalError() {
		try {
			eval("1 + * 2");
			fail();
		} catch (UtilEvalError e) {
			// The syntax error's message carries the formula text, so the failing formula can be
			// located.
			assertTrue(e.getMessage(), e.getMessage().indexOf("1 + * 2") >= 0);
		}
		try {
			eval("\"open");
			fail();
		} catch (UtilEvalError e) {
			// an unterminated string is a syntax error too
		}
	}

	@Test
	public void testUnknownFunctionEndsInUtilEvalError() {
		try {
			eval("NOSUCHFUNCTION(1)");
			fail();
		} catch (UtilEvalError e) {
			assertTrue(e.getMessage().indexOf("NOSUCHFUNCTION") >= 0);
		}
	}

	@Test
	public void testUnresolvedNameIsInterpreterError() throws Exception {
		try {
			// A bare name that no pushed name space resolves throws InterpreterError, not
			// UtilEvalError.
			eval("nosuchcolumn + 1");
			fail();
		} catch (InterpreterError e) {
			assertTrue(e.getMessage().indexOf("nosuchcolumn") >= 0);
		}
	}

	@Test
	public void testLastPushedNameSpaceWins() throws Exception {
		CurrentValueNameSpace current = new CurrentValueNameSpace(new Integer(5));
		calculator.pushNameSpace(current);
		assertEquals(new Integer(6), eval("$$$ + 1"));
		calculator.removeNameSpace(current);
		// With the current-value name space removed, $$$ resolves to Primitive.NULL.
		assertEquals(Primitive.NULL, eval("$$$"));
		// A name set directly on the calculator is returned as stored.
		calculator.set("$$page_number", "$$page_number");
		assertEquals("$$page_number", eval("$$page_number"));
	}

	@Test
	public void testRelatedCellsAndParameters() throws Exception {
		// A1:B2 expands to its four cells, listed column by column. The other-sheet reference
		// Sheet2!D4 and the parameter $p are not cell references of this sheet and are left out.
		List cells = Arrays.asList(Calculator.relatedColumnRowArray("=SUM(A1:B2) + C3 + Sheet2!D4 + $p"));
		assertEquals(Arrays.asList(new ColumnRow[] {ColumnRow.valueOf("A1"), ColumnRow.valueOf("A2"),
				ColumnRow.valueOf("B1"), ColumnRow.valueOf("B2"), ColumnRow.valueOf("C3")}), cells);
		// $p is listed once despite appearing twice, and $$$ is not a parameter.
		assertEquals(Arrays.asList(new String[] {"$p", "$q"}),
				Arrays.asList(Calculator.relatedParameters("$p + $$$ + $q + $p")));
	}

	@Test
	public void testInsertAndRemoveRowsMoveReferences() {
		// a row inserted before row 3 (index 2) moves A3 and A5 down, not A1 nor the function LOG10
		assertEquals("SUM(A1:B4) + A6 + LOG10(2) + Sheet1!A4",
				calculator.onAddDeleteColumnOrRow("SUM(A1:B3) + A5 + LOG10(2) + Sheet1!A4", 2, 1, -1, 0));
		// column B removed: C1 moves left, B1 keeps its place
		assertEquals("B1+B1", calculator.onAddDeleteColumnOrRow("B1+C1", -1, 0, 1, -1));
		// A row inserted at index 0 moves both the &-prefixed B2 and the plain B2 down to B3.
		assertEquals("&B3 + B3", calculator.onAddDeleteColumnOrRow("&B2 + B2", 0, 1, -1, 0));
	}

	@Test
	public void testRenderTemplate() {
		// Each ${} is evaluated and replaced; one whose evaluation fails, like ${NOPE()}, stays as
		// written.
		assertEquals("Tom is 2009, ${NOPE()}", calculator.renderTpl("${$name} is ${$year + 1}, ${NOPE()}"));
	}

	@Test
	public void testStaticCalculatorIsCurrentUntilReleased() {
		// Creating a static calculator makes it current; release clears it, after which
		// currentCalculator returns null.
		Calculator c = Calculator.createStaticCalculator();
		assertSame(c, Calculator.currentCalculator());
		c.release();
		assertNull(Calculator.currentCalculator());
	}

	@Test
	public void testDateArithmetic() throws Exception {
		// Adding a number to a date adds days: February 28 of a leap year plus 2 passes the 29th
		// and lands on March 1.
		Date d = (Date) eval("DATE(2008, 2, 28) + 2");
		assertEquals(new GregorianCalendar(2008, Calendar.MARCH, 1).getTime(), d);
		// Subtracting two dates gives the day count as an Integer.
		assertEquals(new Integer(2), eval("DATE(2008, 3, 1) - DATE(2008, 2, 28)"));
	}
}
