package com.fr.web.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A template's entry keeps one computed cache for each set of parameters while the cache time
 * lasts, and none when the time is 0.
 */
public class ReportEntryTest {

	private static Map params(String value) {
		Map map = new HashMap();
		map.put("area", value);
		return map;
	}

	@Test
	public void testCacheIsSharedForEqualParametersOnly() {
		ReportEntry entry = new ReportEntry("/hello.cpt");
		ReportCache east = entry.getReportCache(params("east"), 60);
		// A fresh map with equal contents finds the same cache, so the key is compared by Map
		// equality.
		assertSame(east, entry.getReportCache(params("east"), 60));
		assertNotSame(east, entry.getReportCache(params("west"), 60));
		assertEquals(2, entry.getReportCacheCount());
	}

	@Test
	public void testNoCacheTimeKeepsNothing() {
		ReportEntry entry = new ReportEntry("/hello.cpt");
		ReportCache first = entry.getReportCache(params("east"), 0);
		// With cache time 0, every call hands out a new cache and none is stored.
		assertNotSame(first, entry.getReportCache(params("east"), 0));
		assertEquals(0, entry.getReportCacheCount());
	}
}
