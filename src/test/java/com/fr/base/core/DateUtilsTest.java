package com.fr.base.core;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DateUtilsTest {

	@Test
	public void testReadsCommonDateForms() {
		Date expected = DateUtils.createDate(2008, 8, 8);
		assertEquals(expected, DateUtils.object2Date("2008-08-08", false));
		assertEquals(expected, DateUtils.object2Date("2008/08/08", false));
		Date withTime = DateUtils.string2Date("2008-08-08 14:30:05", true);
		Calendar c = new GregorianCalendar();
		c.setTime(withTime);
		assertEquals(14, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, c.get(Calendar.SECOND));
	}

	@Test
	public void testUnreadableTextGivesNull() {
		assertNull(DateUtils.object2Date("2008-13-45", false));
		assertNull(DateUtils.object2Date("hello", false));
	}

	@Test
	public void testNumbersAreSerialDaysUnlessTextOnly() {
		assertEquals(new Date(0), DateUtils.object2Date(Integer.valueOf(25569), false));
		assertNull(DateUtils.object2Date(Integer.valueOf(2008), true));
	}

	@Test
	public void testCreateDateRollsOverAndSubtractCountsDays() {
		assertEquals(DateUtils.createDate(2009, 1, 1), DateUtils.createDate(2008, 13, 1));
		assertEquals(30, DateUtils.subtractDate(DateUtils.createDate(2008, 5, 4), DateUtils.createDate(2008, 4, 4), "d"));
	}
}
