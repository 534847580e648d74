package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;

/**
 * Paints the text of a TextHFElement in its font and colour, the top of the text at the paint
 * location.
 */
public class TextHFPaintable extends HFPaintable {

	public TextHFPaintable(TextHFElement textHFElement) {
		super(textHFElement);
	}

	public void paint(Graphics2D g2d) {
		TextHFElement element = (TextHFElement) getHFElement();
		String text = element.getText();
		// Empty text paints nothing, though getSize still gives it the height of a line.
		if (text == null || text.length() == 0) {
			return;
		}
		FRFont font = element.getFRFont();
		Color foreground = font.getForeground();
		g2d.setFont(font);
		g2d.setPaint(foreground == null ? Color.black : foreground);
		LineMetrics metrics = font.getLineMetrics(text, g2d.getFontRenderContext());
		// drawString takes the baseline, so the ascent is added to put the top of the text at the
		// location: y 10 with ascent 9 gives baseline 19.
		g2d.drawString(text, (float) getPaintLocation().getX(), (float) (getPaintLocation().getY() + metrics.getAscent()));
	}
}
