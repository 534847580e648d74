package com.fr.base.core.list;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class IntListTest {

	@Test
	public void testGrowsPastItsInitialCapacity() {
		IntList list = new IntList(1);
		for (int i = 0; i < 100; i++) {
			list.add(i * 2);
		}
		assertEquals(100, list.size());
		assertEquals(198, list.get(99));
		assertEquals(50, list.indexOf(100));
	}

	@Test
	public void testSortAndRemoveEqualOfParsedPages() {
		IntList list = IntList.toIntListDecimal("5, 2,x,5,1", ',');
		list.sort();
		list.removeEqual();
		assertEquals("[1, 2, 5]", list.toString());
	}

	@Test
	public void testUnionArrayIsSortedAndDistinct() {
		int[] union = IntList.unionArray(new int[]{0, 3, 4}, new int[]{1, 3});
		assertEquals("[0, 1, 3, 4]", IntList.asList(union).toString());
	}

	@Test
	public void testGetPastSizeFails() {
		IntList list = new IntList();
		list.add(1);
		try {
			list.get(1);
			fail();
		} catch (IndexOutOfBoundsException e) {
			// expected
		}
	}
}
