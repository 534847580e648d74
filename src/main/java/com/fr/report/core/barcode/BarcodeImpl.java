package com.fr.report.core.barcode;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.output.OutputException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * An encoded barcode ready to draw: its bars, the text under them when asked for, and the
 * colours and font to draw with.
 */
public class BarcodeImpl {

	private Barcode barcode;

	/**
	 * @param barcode the encoded bars
	 */
	public BarcodeImpl(Barcode barcode) {
		this.barcode = barcode;
		// Transparent by default, so the bars are drawn over the cell's own background.
		barcode.setOpaque(false);
	}

	/**
	 * The text encoded.
	 */
	public String getData() {
		return barcode.getData();
	}

	public void setFont(Font font) {
		barcode.setFont(font);
	}

	public void setForeground(Color color) {
		// A null colour keeps the current one.
		if (color != null) {
			barcode.setForeground(color);
		}
	}

	/**
	 * Sets the colour behind the bars; the bars are then drawn on it rather than on what lies
	 * beneath.
	 */
	public void setBackground(Color color) {
		// A null colour leaves the barcode transparent.
		if (color != null) {
			barcode.setBackground(color);
			barcode.setOpaque(true);
		}
	}

	/**
	 * The width of the bars and quiet zones, in pixels.
	 */
	public int getWidth() {
		return barcode.getWidth();
	}

	/**
	 * The height of the bars and the text, in pixels.
	 */
	public int getHeight() {
		return barcode.getHeight();
	}

	/**
	 * Draws the barcode with its top left corner at x, y.
	 */
	public void draw(Graphics2D g2d, int x, int y) throws BarcodeException {
		try {
			barcode.draw(g2d, x, y);
		} catch (OutputException e) {
			// The output error of barbecue is wrapped, as in BarCodeUtils.
			throw new BarcodeException(e.getMessage(), e);
		}
	}
}
