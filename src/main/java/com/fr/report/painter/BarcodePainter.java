/*
 * Draws a barcode into a report cell: paint builds a barcode from this painter, takes the font,
 * foreground and any plain-color background from the preview style, and draws it centered in the
 * given area.
 */
package com.fr.report.painter;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.core.barcode.BarCodeUtils;
import com.fr.report.core.barcode.BarcodeException;
import com.fr.report.core.barcode.BarcodeImpl;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.logging.Level;

/**
 * 条形码
 */
public class BarcodePainter extends AbstractPainter {
	private BarcodeAttr barcodeAttr;
	private String text = null;
	
	
	public BarcodePainter(BarcodeAttr _barcodeAttr, String barcode) {
		this.barcodeAttr = _barcodeAttr;
		setText(barcode);
	}
	
	/**
	 * 条形码参数
	 */
	public BarcodeAttr getBarcodeAttr() {
		return this.barcodeAttr;
	}
	
	public void setBarcodeAttr(BarcodeAttr _barcodeAttr) {
		this.barcodeAttr = _barcodeAttr;
	}

	public String getText() {
		return this.text;
	}

	/**
	 * Text that StringUtils.containChinese flags is stored as null, and paint then draws nothing.
	 */
	public void setText(String text) {
		if (StringUtils.containChinese(text)) {
			this.text = null;
		} else {
			this.text = text;
		}
	}

	public void paint(Graphics g, int width, int height, Style previewStyle) {
		if (this.text == null) {
			return;
		}
		try {
			BarcodeImpl barcode = BarCodeUtils.getBarcodeImpl(this);
			// previewStyle must be non-null here; a missing font or a background that is not a
			// ColorBackground only skips that part of the styling.
			if (previewStyle.getFRFont() != null) {
				barcode.setFont(previewStyle.getFRFont());
				barcode.setForeground(previewStyle.getFRFont().getForeground());
			}
			Background background = previewStyle.getBackground();
			if (background != null && background instanceof ColorBackground) {
				barcode.setBackground(((ColorBackground) background).getColor());
			}
			// For a 200-wide area and a 120-wide barcode, x = (200 - 120) / 2 = 40; a barcode
			// wider than the area gets a negative offset.
			double x = (width - barcode.getWidth()) / 2;
			double y = (height - barcode.getHeight()) / 2;
			
			barcode.draw((Graphics2D) g, (int) x, (int) y);
		} catch (BarcodeException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		return "";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void readXML(XMLableReader reader) {
	}
}
