/*
 * Writes a Formula to XML inside a Formula tag and reads it back into an empty Formula. The copy
 * must compare equal, keep the reserve-in-web flag, and not carry the computed result.
 */
package com.fr.report.cellElement;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import org.junit.Test;

import java.io.StringWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A cell's formula value survives its XML form.
 */
public class FormulaTest {

	@Test
	public void testXMLRoundTrip() throws Exception {
		// The content holds <, & and quotes, which writing has to escape and reading has to
		// restore for the equality check to pass.
		Formula formula = new Formula("=IF(A1 < 3, \"a&b\", $p)");
		formula.setReserveInWeb(true);
		// The result is set only to show that it is not written, since the copy reads back with a
		// null result.
		formula.setResult("ignored");
		StringWriter out = new StringWriter();
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		writer.startTAG("Formula");
		formula.writeXML(writer);
		writer.end();
		writer.flush();

		Formula read = new Formula();
		XMLableReader.createXMLableReader(out.toString()).readXMLObject(read);
		assertEquals(formula, read);
		assertTrue(read.isReserveInWeb());
		assertFalse(read.isReserveExecute());
		assertEquals(null, read.getResult());
	}
}
