package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

import java.awt.Dimension;

/**
 * Ends the current line of a header or footer part. On its own (an empty line) it takes the
 * height of a line of the default font.
 */
public class NewLineHFElement extends HFElement {

	public NewLineHFElement() {
	}

	public Dimension getSize() {
		// Zero width, so it adds nothing to the line; the height is that of a blank in the default
		// font.
		return new Dimension(0, new TextHFElement(" ", FRFont.getInstance()).getSize().height);
	}
}
