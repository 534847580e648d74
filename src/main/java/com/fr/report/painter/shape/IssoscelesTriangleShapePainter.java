/*
 * Builds a closed triangle with its apex at the top center and its base along the bottom edge,
 * which the base painter then fills and outlines.
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Paints an isosceles triangle.
 */
public class IssoscelesTriangleShapePainter extends AbstractShapePainter {
	public Shape getShape(double w, double h) {
		double [] x = {0, w / 2, w};
		double [] y = {h, 0, h};
		
		// For example, w=10 and h=6 give the points (0,6), (5,0) and (10,6).
		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, x.length);
		path.moveTo((float) x[0], (float) y[0]);
		for (int i = 1; i < x.length; i++) {
			path.lineTo((float) x[i], (float) y[i]);
		}
		path.closePath();
		
		return path;
	}
}
