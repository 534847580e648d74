package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * Paints a rectangle with rounded corners.
 */
public class RoundedRectangleShapePainter extends AbstractShapePainter {
	public Shape getShape(double w, double h) {
		// corner arc is 24% of the shorter side
		double arcs = Math.min(w, h) * 24 / 100;
		// For example, w = 100 and h = 50 give arcs of 12.
		return new RoundRectangle2D.Double(0, 0, w, h, arcs, arcs);
	}
}
