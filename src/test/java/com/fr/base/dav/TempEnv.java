package com.fr.base.dav;

import java.io.File;
import java.nio.file.Files;

import com.fr.base.FRContext;

/**
 * For tests: a fresh env folder with its resources/ and the given reportlets folder, set as the
 * current env, and its removal afterwards.
 */
public class TempEnv {

	/**
	 * Makes the folder, sets it as the current env and returns it.
	 */
	public static File start(String reportletsPath) throws Exception {
		File home = Files.createTempDirectory("env").toFile();
		new File(home, "resources").mkdirs();
		new File(home, reportletsPath).mkdirs();
		FRContext.setCurrentEnv(new LocalEnv(home.getAbsolutePath()));
		return home;
	}

	/**
	 * Clears the current env and deletes the folder with all it holds.
	 */
	public static void stop(File home) {
		FRContext.setCurrentEnv(null);
		deleteAll(home);
	}

	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteAll(children[i]);
		}
		f.delete();
	}
}
