/*
 * Supplies an ellipse that fills the w by h box, for the base painter to fill and outline.
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Paints an oval.
 */
public class OvalShapePainter extends AbstractShapePainter {
	public Shape getShape(double w, double h) {
		return new Ellipse2D.Double(0, 0, w, h);
	}
}
