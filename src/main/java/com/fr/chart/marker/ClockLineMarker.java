/*
 * Strokes seven parallel hatch lines inside the 2*size square around the point, each rising to the
 * right at 45 degrees in screen coordinates.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * \\\\\\\
 * \\\\\\\
 * \\\\\\\
 */
public class ClockLineMarker extends Marker   {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5302789021492728232L;

	public ClockLineMarker() {

    }

    public String getMarkerType() {
        return "ClockLineMarker";
    }

    //paint
    protected void paintMarker(Graphics2D g, double x, double y) {
        // Along each segment x plus y stays constant. Going down the list, the offsets from the
        // centre's value step from -1.5 to +1.5 times size in halves, so the lines are half a size
        // apart and the fourth runs corner to corner.
        GraphHelper.drawLine(g, x - size, y - size * 0.5, x - size * 0.5, y - size);
        GraphHelper.drawLine(g, x - size, y, x, y - size);
        GraphHelper.drawLine(g, x - size, y + size * 0.5, x + size * 0.5, y - size);
        GraphHelper.drawLine(g, x - size, y + size, x + size, y - size);
        GraphHelper.drawLine(g, x - size * 0.5, y + size, x + size, y - size * 0.5);
        GraphHelper.drawLine(g, x, y + size, x + size, y);
        GraphHelper.drawLine(g, x + size * 0.5, y + size, x + size, y + size * 0.5);
    }

}
