package com.fr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Font;

import org.junit.Test;

public class StyleTest {

	@Test
	public void deriveChangesOnlyThatAttributeOfANewStyle() {
		Style base = Style.DEFAULT_STYLE;
		Style right = base.deriveHorizontalAlignment(4);
		assertEquals(4, right.getHorizontalAlignment());
		assertEquals(2, base.getHorizontalAlignment());
		assertEquals(base.getFRFont(), right.getFRFont());
		assertEquals(base.getVerticalAlignment(), right.getVerticalAlignment());
		assertEquals(base, right.deriveHorizontalAlignment(2));
	}

	@Test
	public void borderBackgroundNoneClearsAllFourBordersAndTheBackground() {
		Style s = Style.getInstance(FRFont.getInstance("Dialog", Font.BOLD, 13))
				.deriveBorder(1, Color.red, 2, Color.red, 3, Color.red, 5, Color.red)
				.deriveBackground(com.fr.base.background.ColorBackground.getInstance(Color.yellow));
		assertEquals(2, s.getBorderLeft());
		Style none = s.deriveBorderBackgroundNone();
		assertEquals(0, none.getBorderTop() + none.getBorderLeft() + none.getBorderBottom() + none.getBorderRight());
		assertNull(none.getBackground());
		assertEquals(Font.BOLD, none.getFRFont().getStyle());
		assertFalse(none.getBorderStyleCssMap().containsKey("border-top"));
		assertEquals("2px solid #ff0000", s.getBorderStyleCssMap().get("border-left"));
	}
}
