/*
 * Checks the parameters found in one SQL text that uses two parameter forms, how given values and
 * defaults fill them in, and the WHERE clause that the query processor builds from conditions and
 * a value map.
 */
package com.fr.report.core;

import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.processor.SQLQueryCondition;
import com.fr.report.parameter.processor.SQLQueryUnitProcessor;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Finds the parameters an SQL text names and fills them in.
 */
public class ParameterHelperTest {

	/**
	 * '[?region|East?]' names region with the default East, and ${$min} names min with no default.
	 */
	private static final String SQL = "select * from sales where region = '[?region|East?]' and amount > ${$min}";

	@Test
	public void testParametersOfBothForms() {
		Parameter[] ps = ParameterHelper.analyze4Parameters(SQL);
		assertEquals(2, ps.length);
		assertEquals("region", ps[0].getName());
		assertEquals("East", ps[0].getValue());
		assertEquals("min", ps[1].getName());
	}

	@Test
	public void testFillsValuesAndDefaults() {
		// Only min is given, so region falls back to its default East.
		String sql = ParameterHelper.analyze4Templatee(SQL, new Parameter[]{new Parameter("min", new Integer(5))});
		assertEquals("select * from sales where region = 'East' and amount > 5", sql);
		sql = ParameterHelper.analyze4Templatee(SQL, new Parameter[]{new Parameter("region", "West"), new Parameter("min", new Integer(1))});
		assertEquals("select * from sales where region = 'West' and amount > 1", sql);
	}

	@Test
	public void testQueryProcessorQuotesTheValuesGiven() {
		SQLQueryUnitProcessor processor = new SQLQueryUnitProcessor();
		processor.getConditionList().add(new SQLQueryCondition("name", "=", new Parameter("name")));
		SQLQueryCondition like = new SQLQueryCondition("AND", "city", "LIKE", new Parameter("city"));
		like.setLikeEnd("%");
		processor.getConditionList().add(like);
		processor.getConditionList().add(new SQLQueryCondition("AND", "amount", ">", new Parameter("min")));
		Map params = new HashMap();
		params.put("name", "O'Brien");
		params.put("city", "Kil'");
		params.put("min", new Integer(5));
		// Quotes inside strings are doubled, the LIKE suffix % goes inside the quotes after the
		// value, and the number 5 stays unquoted.
		assertEquals(" WHERE name = 'O''Brien' AND city LIKE 'Kil''%' AND amount > 5", processor.process(params));
	}
}
