/*
 * Supplies a rectangle covering the w by h box from the origin, for the base painter to fill and
 * outline.
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Paints a rectangle.
 */
public class RectangleShapePainter extends AbstractShapePainter {
	public Shape getShape(double w, double h) {
		return new Rectangle2D.Double(0, 0, w, h);
	}
}
