package com.fr.util;

/**
 * Which operating system the program runs on, from the "os.name" system property.
 */
public class OperatingSystem {

	private OperatingSystem() {
	}

	public static boolean isWindows() {
		String name = System.getProperty("os.name");
		// Compared in lower case, so any case of "Windows" matches; a missing property gives
		// false.
		return name != null && name.toLowerCase().startsWith("windows");
	}
}
