package com.fr.report.core.headerfooter;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Paints one header or footer element at the location ReportHF gives it; the location is the
 * top-left corner of the element's box.
 */
public abstract class HFPaintable {
	private HFElement hfElement;
	/**
	 * Stays at the origin until ReportHF places the element; the point given is kept as is, not
	 * copied.
	 */
	private Point2D paintLocation = new Point2D.Double(0, 0);

	protected HFPaintable(HFElement hfElement) {
		this.hfElement = hfElement;
	}

	public HFElement getHFElement() {
		return hfElement;
	}

	public Point2D getPaintLocation() {
		return paintLocation;
	}

	public void setPaintLocation(Point2D paintLocation) {
		this.paintLocation = paintLocation;
	}

	public abstract void paint(Graphics2D g2d);
}
