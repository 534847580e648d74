/*
 * Paints a Code 128 barcode onto a white image and counts the light and dark changes along one
 * line. It also checks that EAN-13 turns letters away with a BarcodeException from
 * BarCodeUtils.getBarcodeImpl, and that a larger bar width makes a Code 39 code wider.
 */
package com.fr.report.core.barcode;

import com.fr.base.Style;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.painter.BarcodePainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A barcode cell paints its bars; a text its symbology cannot hold is refused.
 */
public class BarcodeTest {

	@Test
	public void testBarcodeCellPaintsBars() {
		BarcodePainter painter = new BarcodePainter(new BarcodeAttr(BarcodeAttr.TYPE_CODE128), "FR-12345");
		BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// The white background makes any dark pixel on the line a bar.
		g.setColor(Color.white);
		g.fillRect(0, 0, 300, 100);
		painter.paint(g, 300, 100, Style.DEFAULT_STYLE);
		g.dispose();

		// bars alternate along the middle line
		int changes = 0;
		boolean dark = false;
		for (int x = 0; x < 300; x++) {
			// Only the low byte, the blue channel, is tested; on a black and white image any
			// channel would tell bar from space.
			boolean d = (image.getRGB(x, 40) & 0xff) < 128;
			if (d != dark) {
				changes++;
				dark = d;
			}
		}
		// A blank image gives no changes at all, so more than 20 shows bars were drawn.
		assertTrue(changes > 20);
	}

	@Test
	public void testLettersAreRefusedByEan13() {
		BarcodePainter painter = new BarcodePainter(new BarcodeAttr(BarcodeAttr.TYPE_EAN13), "ABC");
		try {
			BarCodeUtils.getBarcodeImpl(painter);
			fail("EAN-13 holds digits only");
		} catch (BarcodeException e) {
			assertTrue(e.getMessage() != null);
		}
	}

	@Test
	public void testWiderBarsMakeAWiderCode() throws BarcodeException {
		BarcodeAttr attr = new BarcodeAttr(BarcodeAttr.TYPE_CODE39);
		int narrow = BarCodeUtils.getBarcodeImpl(new BarcodePainter(attr, "ABC123")).getWidth();
		// Both painters share this attr; the second is built after the width changes to 2, so only
		// it sees the wider bars.
		attr.setBarWidth(2);
		int wide = BarCodeUtils.getBarcodeImpl(new BarcodePainter(attr, "ABC123")).getWidth();
		assertTrue(wide > narrow);
	}
}
