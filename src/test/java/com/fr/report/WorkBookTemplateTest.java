/*
 * Checks that ReportParameterAttr keeps one parameter per name: adding a second "year" replaces
 * the first, leaving a single parameter that holds 2008.
 */
package com.fr.report;

import static org.junit.Assert.assertEquals;

import com.fr.report.parameter.Parameter;

import org.junit.Test;

public class WorkBookTemplateTest {

	@Test
	public void parameterOfTheSameNameReplacesTheOldOne() {
		ReportParameterAttr attr = new ReportParameterAttr();
		attr.addParameter(new Parameter("year", new Integer(2007)));
		attr.addParameter(new Parameter("year", new Integer(2008)));

		assertEquals(1, attr.getParameters().length);
		assertEquals(new Integer(2008), attr.getParameters()[0].getValue());
	}
}
