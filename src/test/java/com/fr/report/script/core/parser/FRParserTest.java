/*
 * Parses formula text and checks its syntax tree and literal values through Calculator. One test
 * checks that a tree prints back to exactly the text it was parsed from. Another checks that a
 * chained comparison is rejected. The rest evaluate string, number and array literals.
 */
package com.fr.report.script.core.parser;

import antlr.ANTLRException;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.FArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The grammar of formula text as FRParser reads the tokens of FRLexer.
 */
public class FRParserTest {

	private static Object eval(String formula) throws UtilEvalError {
		return Calculator.createCalculator().eval(formula);
	}

	@Test
	public void testTreePrintsAsFormulaText() throws Exception {
		// Covers filtered and sliced references, data-set select, empty arguments, an escaped
		// quote, # and @ references, &-prefixed cells, sheet-qualified cells and an array with an
		// empty slot. Each must print back unchanged.
		String text = "A1[A2:-1, B1:+2;!0]{B1 > 2}[1::2] + ds1.select(name, age >= 18) + SUM(A1:B3, , \"a\\\"b\") + #2 + @1 + &B3 + Sheet2!C4 + [1, , 3]";
		assertEquals(text, Calculator.parse(text).toString());
	}

	@Test
	public void testOnlyOneComparisonPerRelation() {
		try {
			Calculator.parse("1 < 2 < 3");
			fail();
		} catch (ANTLRException e) {
			// the second "<" is left over and EOF does not match
		}
	}

	@Test
	public void testLiterals() throws Exception {
		// Single-quoted strings accept escapes: \' gives a quote, \n a newline, and double quotes
		// inside need no escape.
		assertEquals("it's \"x\"\n", eval("'it\\'s \"x\"\\n'"));
		assertEquals("\u4e2d", eval("\"\\u4e2d\""));
		assertEquals(new Double(150), eval("1.5e2"));
		assertEquals(new Double(0.5), eval(".5"));
		// A whole number beyond the int range is read as a Long.
		assertEquals(new Long(3000000000L), eval("3000000000"));
	}

	@Test
	public void testArraysKeepEmptySlots() throws Exception {
		// An empty array slot becomes null, not a dropped element.
		assertEquals("[1, null, 3]", eval("[1,,3]").toString());
		assertEquals(0, ((FArray) eval("[]")).length());
	}
}
