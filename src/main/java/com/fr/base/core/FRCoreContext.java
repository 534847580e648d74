package com.fr.base.core;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.util.Consts;
import com.fr.util.Utils;

import java.io.InputStream;

/**
 * Stand-in for the core context: loads classes by name and hands out the licence file's bytes.
 * It reads the licence file, when the current environment holds one, and nothing else: no key,
 * no licence data of its own. The licence checks decode these bytes with {@link RSADecode},
 * which refuses every input.
 */
public class FRCoreContext {

	/** Name of the licence file among the environment's resources. */
	private static final String LICENCE_FILE = Consts.APP_NAME + ".lic";

	private FRCoreContext() {
	}

	/**
	 * Loads a class by its full name, through the thread's context class loader first,
	 * then the loader of this class.
	 */
	public static Class classForName(String className) throws ClassNotFoundException {
		// The thread's loader comes first, because it can see classes that this class's loader
		// cannot.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader != null) {
			try {
				return Class.forName(className, true, loader);
			} catch (ClassNotFoundException e) {
				// tried below with this class's loader
			}
		}
		// Class.forName with one argument uses this class's loader and initializes the class.
		return Class.forName(className);
	}

	/**
	 * The bytes of the licence file of the current environment, or null when there is none
	 * or it cannot be read.
	 */
	public static byte[] getBytes() {
		Env env = FRContext.getCurrentEnv();
		if (env == null) {
			return null;
		}
		try {
			// A missing file gives null without reading anything.
			InputStream in = env.readResource(LICENCE_FILE);
			return in == null ? null : Utils.inputStream2Bytes(in);
		} catch (Exception e) {
			return null;
		}
	}
}
