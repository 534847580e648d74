package com.fr.report.painter;

import java.awt.geom.Line2D;
import java.io.Serializable;

/**
 * One diagonal line of a bias (slash) cell, from its start to its end point in cell
 * coordinates.
 */
public class BiasLineElement implements Cloneable, Serializable {
	private double startX;
	private double startY;
	private double endX;
	private double endY;

	public BiasLineElement() {
	}

	public BiasLineElement(double startX, double startY, double endX, double endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	public double getStartX() {
		return startX;
	}

	public double getStartY() {
		return startY;
	}

	public double getEndX() {
		return endX;
	}

	public double getEndY() {
		return endY;
	}

	/**
	 * A new line on each call; changing it does not move this element.
	 */
	public Line2D toLine() {
		return new Line2D.Double(startX, startY, endX, endY);
	}

	/**
	 * Every field is a primitive double, so the shallow copy shares nothing with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
