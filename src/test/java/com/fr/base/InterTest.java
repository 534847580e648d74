package com.fr.base;

import static org.junit.Assert.assertEquals;

import java.awt.Font;

import org.junit.Test;

public class InterTest {

	@Test
	public void fontStyleNamesComeFromTheLocaleBundle() {
		assertEquals("Bold", FRFont.getInstance("Dialog", Font.BOLD, 12).getStyleName());
		assertEquals("Plain", FRFont.getInstance("Dialog", Font.PLAIN, 12).getStyleName());
	}
}
