package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * A piece of text in a header or footer, in a given font. Its size is the size of the text in
 * that font.
 */
public class TextHFElement extends HFElement {
	/**
	 * No transform, with antialiasing and fractional metrics. Sizes are measured with this, not
	 * with the graphics that paints.
	 */
	private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, true, true);

	private String text = "";
	private FRFont frFont = FRFont.getInstance();

	public TextHFElement() {
	}

	public TextHFElement(String text) {
		this(text, FRFont.getInstance());
	}

	public TextHFElement(String text, FRFont frFont) {
		this.text = text;
		setFRFont(frFont);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public FRFont getFRFont() {
		return frFont;
	}

	/**
	 * A null font is taken as the default font.
	 */
	public void setFRFont(FRFont frFont) {
		this.frFont = frFont == null ? FRFont.getInstance() : frFont;
	}

	public Dimension getSize() {
		String t = getText();
		// Empty or null text is measured as a blank, so the element keeps the height of a line...
		Rectangle2D bounds = frFont.getStringBounds(t == null || t.length() == 0 ? " " : t, FONT_RENDER_CONTEXT);
		// ...but takes no width. Sizes round up, so text 12.3 points wide takes 13.
		int width = t == null || t.length() == 0 ? 0 : (int) Math.ceil(bounds.getWidth());
		return new Dimension(width, (int) Math.ceil(bounds.getHeight()));
	}
}
