package com.fr.base.core.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ListMapTest {

	@Test
	public void testIndexedPutRenamesInPlace() {
		ListMap map = new ListMap();
		map.put("a", "1");
		map.put("b", "2");
		map.put("c", "3");
		map.put(map.indexOf("b"), "x", map.get("b"));
		assertEquals("[a, x, c]", map.keySet().toString());
		assertEquals("2", map.getByIndex(1));
	}
}
