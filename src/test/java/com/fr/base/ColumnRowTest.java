package com.fr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ColumnRowTest {

	@Test
	public void a1FormReadsAndWritesColumnLettersAndOneBasedRows() {
		ColumnRow cr = ColumnRow.valueOf("ab10");
		assertEquals(27, cr.getColumn());
		assertEquals(9, cr.getRow());
		assertEquals("AB10", cr.toString());
		assertEquals("Z1", ColumnRow.valueOf(25, 0).toString());
		assertEquals("AA1", ColumnRow.valueOf(26, 0).toString());
		assertSame(ColumnRow.valueOf(0, 0), ColumnRow.valueOf("A1"));
	}

	@Test
	public void textThatIsNoAddressGivesMinusOne() {
		// the chart data ranges skip such pieces by their -1 column and row
		ColumnRow cr = BaseUtils.convertCellStringToColumnRow("A0");
		assertEquals(-1, cr.getColumn());
		assertEquals(-1, cr.getRow());
		assertEquals(-1, ColumnRow.valueOf("1A").getRow());
	}
}
