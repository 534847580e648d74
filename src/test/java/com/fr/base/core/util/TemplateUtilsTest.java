package com.fr.base.core.util;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TemplateUtilsTest {

	@Test
	public void testRenderFillsEachPlaceholderFromTheMap() {
		Map map = new HashMap();
		map.put("servletURL", "/app/report");
		map.put("reportlet", "a.cpt");
		assertEquals("/app/report?reportlet=a.cpt&op=form",
				TemplateUtils.render("${servletURL}?reportlet=${reportlet}&op=form", map));
	}

	@Test
	public void testMissingValueRendersEmptyAndPlainDollarStays() {
		assertEquals("$.ajax(); x=;", TemplateUtils.render("$.ajax(); x=${none};", new HashMap()));
	}

	@Test
	public void testRenderWithKeyArrays() {
		assertEquals("DELETE FROM T ", TemplateUtils.render("DELETE FROM ${table} ${where}",
				new String[]{"table", "where"}, new String[]{"T", ""}));
	}
}
