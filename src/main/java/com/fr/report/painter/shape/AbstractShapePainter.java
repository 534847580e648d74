package com.fr.report.painter.shape;

import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.painter.AbstractPainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Base class for painters that fill and outline a shape.
 */
public abstract class AbstractShapePainter extends AbstractPainter implements ShapePainter {
	
	/**
	 * Fills the shape with the style background and draws its outline in the font color.
	 */
	public void paint(Graphics g, int w, int h, Style style) {
		Graphics2D g2d = (Graphics2D)g;
		
		if(style == null){
			style = Style.DEFAULT_STYLE;
		}

		// One is subtracted from each side so the outline's right and bottom edges stay within the
		// w by h area.
		Shape shape = getShape(w - 1, h - 1);

		
		Background bg = style.getBackground();
		if (bg != null) {
			bg.paint(g2d, shape);
		}

		// The outline colour comes from the font foreground of the style. A null style falls back
		// to the default style.
		g2d.setPaint(style.getFRFont().getForeground());
		GraphHelper.draw(g2d, shape);
	}

	/**
	 * The base class keeps no state, so it reads and writes no XML.
	 */
	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
