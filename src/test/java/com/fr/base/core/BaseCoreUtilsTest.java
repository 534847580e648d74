package com.fr.base.core;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BaseCoreUtilsTest {

	@Test
	public void testColumnLetters() {
		assertEquals("A", BaseCoreUtils.convertIntToABC(1));
		assertEquals("Z", BaseCoreUtils.convertIntToABC(26));
		assertEquals("AA", BaseCoreUtils.convertIntToABC(27));
		assertEquals(703, BaseCoreUtils.convertABCToInt("aaa"));
	}

	@Test
	public void testPathJoinUsesSingleSlashes() {
		assertEquals("/WEB-INF/resources/a.cpt", BaseCoreUtils.pathJoin(new String[]{"/", "WEB-INF", "resources", "/a.cpt"}));
	}

	@Test
	public void testLicenceDecoderRefusesEveryInput() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			RSADecode.decode(new byte[]{1, 2, 3}, out);
			fail();
		} catch (Exception e) {
			assertEquals(0, out.size());
		}
	}
}
