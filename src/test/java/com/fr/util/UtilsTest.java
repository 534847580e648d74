package com.fr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void numbersFromTextAndBack() {
		assertEquals(Integer.valueOf(12), Utils.string2Number(" 12 "));
		assertEquals(Long.valueOf(3000000000L), Utils.string2Number("3000000000"));
		assertEquals(Double.valueOf(2.5), Utils.string2Number("2.5"));
		assertNull(Utils.string2Number("12a"));
		assertEquals(Integer.valueOf(0), Utils.objectToNumber("x", false));
		assertNull(Utils.objectToNumber("x", true));
		assertEquals("3", Utils.doubleToString(3.0));
		assertEquals("0.1", Utils.doubleToString(0.1));
	}

	@Test
	public void splitKeepsEmptyPieces() {
		assertEquals(3, Utils.splitString("a,,b", ',').length);
		assertEquals(0, Utils.splitString(null, ",").length);
	}
}
