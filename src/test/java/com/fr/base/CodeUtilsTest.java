/*
 * Checks that cjkEncode leaves ASCII as is, writes each other character and each bracket as hex in
 * one bracketed run per group, and that cjkDecode reverses it.
 */
package com.fr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CodeUtilsTest {

	@Test
	public void cjkFormKeepsAsciiAndRoundTrips() {
		String text = "r=\u62a5\u8868[1].cpt";
		String encoded = CodeUtils.cjkEncode(text);
		assertEquals("r=[62a5,8868,5b]1[5d].cpt", encoded);
		assertTrue(CodeUtils.isCJKEncoded(encoded));
		assertFalse(CodeUtils.isCJKEncoded("a[x]"));
		assertEquals(text, CodeUtils.cjkDecode(encoded));
	}
}
