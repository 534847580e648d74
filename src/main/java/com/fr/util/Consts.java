package com.fr.util;

import java.io.File;

/**
 * The program's name, version and home directory.
 */
public class Consts {
	public static final String APP_NAME = "Program";

	public static final String Main_Version = "1";
	public static final String Minor_Version = "0";
	/**
	 * The version that licence files name ("main.minor").
	 */
	public static final String VERSION = Main_Version + "." + Minor_Version;

	/**
	 * Where the "purchase" link of the unregistered note points.
	 */
	public static final String WEBSITE_URL = "#";

	private Consts() {
	}

	/**
	 * The directory of the program's own working files (caches, attachments): the system
	 * property "program.home" when set, else ".program" under the user's home directory.
	 */
	public static String getEnvHome() {
		// A blank property is ignored, as if unset.
		String home = System.getProperty("program.home");
		if (home != null && home.trim().length() > 0) {
			return home;
		}
		// For example a user home of "/home/u" gives "/home/u/.program".
		return new File(System.getProperty("user.home"), ".program").getPath();
	}
}
