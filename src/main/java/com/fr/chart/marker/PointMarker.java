/*
 * Plots a 5 by 5 grid of single dots around the point, always in black.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * 此Marker只画点，即
 */
public class PointMarker extends Marker {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5518044363983838120L;

	public PointMarker() {

    }

    public String getMarkerType() {
        return "PointMarker";
    }

    //paint
    protected void paintMarker(Graphics2D g, double x, double y) {
        // Column i sits at x-size+2*size*i/5, and rows work the same way. Size 5 at x=10 gives
        // columns 5, 7, 9, 11 and 13, so the grid does not reach x+size.
        int num = 5;
        for (int i = 0; i < num; i++) {
            for (int j = 0; j < num; j++) {
                // Black is set on every dot and overrides any marker color. Marker.paint puts the
                // caller's paint back afterwards.
                g.setPaint(Color.black);
                double paintX = x - size + 2 * size * i / num;
                double paintY = y - size + 2 * size * j / num;
                // A zero-length line marks a single point.
                GraphHelper.drawLine(g, paintX, paintY, paintX, paintY);
            }
        }
    }
}
