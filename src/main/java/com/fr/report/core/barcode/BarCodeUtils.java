package com.fr.report.core.barcode;

import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.painter.BarcodePainter;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeFactory;

/**
 * Encodes the text of a barcode painter in the symbology, bar size and text setting of its
 * barcode attributes.
 */
public class BarCodeUtils {

	private BarCodeUtils() {
	}

	/**
	 * The barcode of a painter.
	 *
	 * @param painter the painter, with its text and attributes
	 * @return the encoded barcode
	 * @throws BarcodeException when the text has no valid encoding in the symbology
	 */
	public static BarcodeImpl getBarcodeImpl(BarcodePainter painter) throws BarcodeException {
		// A painter without attributes uses the defaults.
		BarcodeAttr attr = painter.getBarcodeAttr() == null ? new BarcodeAttr() : painter.getBarcodeAttr();
		String text = painter.getText();
		if (text == null || text.length() == 0) {
			throw new BarcodeException("Empty barcode text");
		}
		Barcode barcode;
		try {
			switch (attr.getType()) {
				case BarcodeAttr.TYPE_CODE39:
					// false asks barbecue for no checksum character.
					barcode = BarcodeFactory.createCode39(text, false);
					break;
				case BarcodeAttr.TYPE_CODE128A:
					barcode = BarcodeFactory.createCode128A(text);
					break;
				case BarcodeAttr.TYPE_CODE128B:
					barcode = BarcodeFactory.createCode128B(text);
					break;
				case BarcodeAttr.TYPE_CODE128C:
					barcode = BarcodeFactory.createCode128C(text);
					break;
				case BarcodeAttr.TYPE_EAN13:
					barcode = BarcodeFactory.createEAN13(text);
					break;
				case BarcodeAttr.TYPE_UPCA:
					barcode = BarcodeFactory.createUPCA(text);
					break;
				case BarcodeAttr.TYPE_CODABAR:
					barcode = BarcodeFactory.createCodabar(text);
					break;
				// An unknown type falls back to Code 128.
				default:
					barcode = BarcodeFactory.createCode128(text);
			}
		} catch (net.sourceforge.barbecue.BarcodeException e) {
			throw new BarcodeException(e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new BarcodeException("Can not encode \"" + text + "\": " + e.getMessage(), e);
		}
		// The width is rounded and kept at least 1: 0.4 gives 1, 2.5 gives 3.
		barcode.setBarWidth(Math.max(1, (int) Math.round(attr.getBarWidth())));
		barcode.setBarHeight(attr.getBarHeight());
		barcode.setDrawingText(attr.isDrawingText());
		return new BarcodeImpl(barcode);
	}
}
