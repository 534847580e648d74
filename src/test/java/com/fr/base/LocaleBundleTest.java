package com.fr.base;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Once the bundle loads, Inter.getLocText throws for a key it lacks, so every literal key the
 * sources ask for must be in it.
 */
public class LocaleBundleTest {

	@Test
	public void bundleHoldsEveryKeyTheSourcesAskFor() throws IOException {
		ResourceBundle bundle = ResourceBundle.getBundle("com/fr/base/locale/fr");
		Pattern call = Pattern.compile("getLocText\\(\\s*\"([^\"]*)\"");
		List missing = new ArrayList();
		List files = new ArrayList();
		collect(new File("src/main/java"), files);
		assertTrue(files.size() > 0);
		for (int i = 0; i < files.size(); i++) {
			String text = new String(Files.readAllBytes(((File) files.get(i)).toPath()), StandardCharsets.UTF_8);
			Matcher m = call.matcher(text);
			while (m.find()) {
				if (!bundle.containsKey(m.group(1))) {
					missing.add(m.group(1));
				}
			}
		}
		assertTrue("keys missing from fr.properties: " + missing, missing.isEmpty());
	}

	private static void collect(File dir, List files) {
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				collect(children[i], files);
			} else if (children[i].getName().endsWith(".java")) {
				files.add(children[i]);
			}
		}
	}
}
