/*
 * Calls built-in functions by name through a fresh Calculator for each eval. Each test pins one
 * function's edge rules: date rollover and truncation, day-count methods, empty and out-of-range
 * arrays, aggregates over nested arrays and nulls, regular expressions, 1-based positions, and the
 * error primitives returned on bad input. The last test shows the SEQ counters live in the
 * calculator instance.
 */
package com.fr.report.script.function;

import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.UtilEvalError;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The functions' own rules, called by name from formula text.
 */
public class FunctionsTest {

	private static Object eval(String formula) throws UtilEvalError {
		return Calculator.createCalculator().eval(formula);
	}

	/**
	 * Takes a 1-based month and shifts it to Calendar's 0-based month.
	 */
	private static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	private static FArray array(Object[] values) {
		return new FArray(values);
	}

	@Test
	public void testDateRollsOverAndTruncates() throws Exception {
		// Month 25 rolls over two years to January: 2000 + (25 - 1) / 12 = 2002, month (25 - 1) %
		// 12 + 1 = 1.
		assertEquals(date(2002, 1, 2), eval("DATE(2000, 25, 2)"));
		// Day 35 of March rolls over to April 4, since March has 31 days.
		assertEquals(date(2000, 4, 4), eval("DATE(2000, 3, 35)"));
		// The year is accepted as text and month 9.7 is truncated to 9.
		assertEquals(date(2000, 9, 19), eval("DATE(\"2000\", 9.7, 19)"));
		// Too few arguments gives ERROR_NAME rather than an exception.
		assertSame(Primitive.ERROR_NAME, eval("DATE(2000, 1)"));
	}

	@Test
	public void testDateDeltaCrossesYearAndLeapDay() throws Exception {
		// Adding 10 days to December 26 crosses into the next year.
		assertEquals(date(2009, 1, 5), eval("DATEDELTA(\"2008-12-26\", 10)"));
		// -1.9 is truncated to -1, so March 1 steps back onto the leap day.
		assertEquals(date(2008, 2, 29), eval("DATEDELTA(DATE(2008, 3, 1), -1.9)"));
	}

	@Test
	public void testDays360Methods() throws Exception {
		// The 30th to the 1st of the next month counts as 1 day.
		assertEquals(new Integer(1), eval("DAYS360(\"1998/1/30\", \"1998/2/1\")"));
		// U.S.: an end on the 31st after a start before the 30th counts to the 1st of next month
		assertEquals(new Integer(16), eval("DAYS360(\"2008-01-15\", \"2008-01-31\")"));
		// European: every 31st counts as the 30th
		assertEquals(new Integer(60), eval("DAYS360(\"2008-01-30\", \"2008-03-31\", \"TRUE\")"));
		// Date arguments and a Boolean method are taken as they are
		assertEquals(new Integer(60), eval("DAYS360(DATE(2008, 1, 30), DATE(2008, 3, 31), TRUE)"));
	}

	@Test
	public void testDayValueCountsLocalDays() throws Exception {
		assertEquals(new Integer(39668), eval("DAYVALUE(\"2008/08/08\")"));
	}

	@Test
	public void testYearReadsSerialsAndPatterns() throws Exception {
		assertEquals(new Integer(1998), eval("YEAR(35796)"));
		assertEquals(new Integer(2000), eval("YEAR(\"01/02/2000\", \"MM/dd/yyyy\")"));
		assertEquals(date(2008, 8, 8), eval("TODATE(\"2008-08-08\")"));
		assertSame(Primitive.ERROR_VALUE, eval("TODATE(\"no date\")"));
	}

	@Test
	public void testMonthAndQuarterLengths() throws Exception {
		// 1900 is divisible by 100 but not 400, so its February has 28 days; the leap February
		// after it has 29.
		assertEquals(new Integer(28), eval("DAYSOFMONTH(\"1900-02-01\")"));
		assertEquals(new Integer(29), eval("DAYSOFMONTH(\"2008-02-10\")"));
		// The first quarter of a leap year is 31 + 29 + 31 = 91 days; in the following year it is
		// 90.
		assertEquals(new Integer(91), eval("DAYSOFQUARTER(\"2008-02-01\")"));
		assertEquals(new Integer(90), eval("DAYSOFQUARTER(\"2009-02-01\")"));
	}

	@Test
	public void testEmptyArrays() throws Exception {
		assertEquals(new FArray(), eval("SORTARRAY([])"));
		assertEquals(new Integer(0), eval("COUNT([])"));
		assertEquals(new Integer(0), eval("COUNT()"));
		assertEquals(new FArray(), eval("SLICEARRAY([], 1, 3)"));
		assertEquals(new FArray(), eval("REMOVEARRAY([], 1, 2)"));
		// No arguments concatenate to the empty string.
		assertEquals("", eval("CONCATENATE()"));
	}

	@Test
	public void testArrayFunctionsClampAndReject() throws Exception {
		Object i3 = new Integer(3);
		Object i4 = new Integer(4);
		Object i7 = new Integer(7);
		// An end past the array is clamped to its length, so the whole array is returned.
		assertEquals(array(new Object[] {i3, i4}), eval("SLICEARRAY([3, 4], 0, 99)"));
		// Removes 2 elements from 1-based position 4, namely 2 and 6.
		assertEquals(array(new Object[] {i3, i4, i4, i7, new Integer(87)}),
				eval("REMOVEARRAY([3, 4, 4, 2, 6, 7, 87], 4, 2)"));
		assertSame(Primitive.ERROR_VALUE, eval("SLICEARRAY(\"abc\", 1)"));
		// A non-array argument to SLICEARRAY, or an extra argument to SORTARRAY, gives
		// ERROR_VALUE.
		assertSame(Primitive.ERROR_VALUE, eval("SORTARRAY([2, 1], 1)"));
		// elements that do not compare leave the copy in its order
		assertEquals(array(new Object[] {"b", i3, "a"}), eval("SORTARRAY([\"b\", 3, \"a\"])"));
	}

	@Test
	public void testAggregatesFlattenArraysAndSkipEmptyValues() throws Exception {
		// Nested arrays are flattened and null skipped: 1 + 2.5 + 4 = 7.5.
		assertEquals(new Double(7.5), eval("SUM([1, 2.5], 4, null)"));
		// With null skipped, the average is (1 + 2 + 3) / 3 = 2, and a whole result is an Integer.
		assertEquals(new Integer(2), eval("AVERAGE([1, [2, 3]], null)"));
		assertEquals(new Integer(7), eval("MAX(1, [7, 3])"));
		assertEquals(new Integer(1), eval("MIN([4, 1], 3)"));
		// MAX of no values gives Primitive.NULL.
		assertSame(Primitive.NULL, eval("MAX([])"));
		assertEquals(new Integer(0), eval("SUM()"));
	}

	@Test
	public void testSplitUsesRegularExpressions() throws Exception {
		// The Java literal reads as \d+ in formula text, so runs of digits split the string.
		assertEquals(array(new Object[] {"a", "b", "c"}), eval("SPLIT(\"a1b22c\", \"\\\\d+\")"));
		// REGEXP matches the whole string: "a*c" cannot match "abc".
		assertEquals(Boolean.FALSE, eval("REGEXP(\"abc\", \"a*c\")"));
		// Flag 2 is the value of Pattern.CASE_INSENSITIVE, so "ABC" matches "abc".
		assertEquals(Boolean.TRUE, eval("REGEXP(\"ABC\", \"abc\", 2)"));
	}

	@Test
	public void testReplaceCanReplaceTheLastCharacter() throws Exception {
		// Position 3 is 1-based, so the last character is replaced.
		assertEquals("abx", eval("REPLACE(\"abc\", 3, 1, \"x\")"));
	}

	@Test
	public void testNumberResultsAndErrors() throws Exception {
		// Whole number results come back as Integer.
		assertEquals(new Integer(90), eval("DEGREES(3.141592653589793 / 2)"));
		assertEquals(new Integer(0), eval("SIN(0)"));
		assertSame(Primitive.ERROR_NAME, eval("COS(\"x\")"));
		// COMBIN returns a Long; choosing 6 from 5 is impossible, giving ERROR_VALUE.
		assertEquals(new Long(10), eval("COMBIN(5, 2)"));
		assertSame(Primitive.ERROR_VALUE, eval("COMBIN(5, 6)"));
		// an error value passes through the operators
		assertSame(Primitive.ERROR_VALUE, eval("COMBIN(5, 6) + 1"));
	}

	@Test
	public void testSeqCountsPerCalculator() throws Exception {
		Calculator calculator = Calculator.createCalculator();
		// Each calculator keeps its own SEQ counter per name: the unnamed one counts 1, 2, "other"
		// starts at 1, and a fresh calculator starts at 1 again.
		assertEquals(new Integer(1), calculator.eval("SEQ()"));
		assertEquals(new Integer(2), calculator.eval("SEQ()"));
		assertEquals(new Integer(1), calculator.eval("SEQ(\"other\")"));
		assertEquals(new Integer(1), eval("SEQ()"));
	}
}
