package com.fr.report.painter.shape;

import com.fr.base.Painter;

import java.awt.Shape;

/**
 * Implementations return a shape in local coordinates starting at 0,0.
 */
public interface ShapePainter extends Painter {
	/**
	 *  Returns the shape for the given width and height.
	 */
	public Shape getShape(double w, double h);
}
