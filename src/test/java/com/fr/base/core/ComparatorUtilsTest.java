package com.fr.base.core;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ComparatorUtilsTest {

	@Test
	public void testNumbersCompareByValueAcrossClasses() {
		assertTrue(ComparatorUtils.equals(Integer.valueOf(1), Double.valueOf(1.0)));
		assertTrue(ComparatorUtils.compare(Integer.valueOf(5), Double.valueOf(3.5)) > 0);
		assertTrue(ComparatorUtils.compare(null, "a") < 0);
		assertFalse(ComparatorUtils.equals("a", null));
	}

	@Test
	public void testColumnNamesIgnoreCase() {
		assertTrue(ComparatorUtils.tableDataColumnNameEquals("Name", "NAME"));
		assertFalse(ComparatorUtils.tableDataColumnNameEquals("Name", null));
	}
}
