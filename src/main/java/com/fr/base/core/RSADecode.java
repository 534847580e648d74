package com.fr.base.core;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;

/**
 * Stand-in for the licence decoder. There is no key here and none is made, so it decodes
 * nothing: every input is refused with an exception and the output stays empty, and each
 * licence check that calls it takes its unlicensed branch.
 */
public class RSADecode {

	private RSADecode() {
	}

	/**
	 * Refuses the input: always throws, writing nothing to out.
	 */
	public static void decode(byte[] input, ByteArrayOutputStream out) throws GeneralSecurityException {
		// The input is never read, and out keeps whatever it held before the call.
		throw new GeneralSecurityException("No licence key is available; the licence cannot be decoded.");
	}
}
