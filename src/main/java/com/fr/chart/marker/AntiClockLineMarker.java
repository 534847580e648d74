/*
 * Strokes seven parallel hatch lines inside the 2*size square around the point, each running down
 * and to the right at 45 degrees in screen coordinates.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * ///////
 * ///////
 * ///////
 */
public class AntiClockLineMarker extends Marker {

    /**
     * serialVersionUID
     *
     */
    private static final long serialVersionUID = 5887968219855186811L;

    public AntiClockLineMarker() {

    }

    public String getMarkerType() {
        return "AntiClockLineMarker";
    }

    //paint
    protected void paintMarker(Graphics2D g, double x, double y) {
        // Along each segment y minus x stays constant. The offsets from the centre's value are
        // -0.5, -1, 0, -1.5, +0.5, +1 and +1.5 times size, so the lines are half a size apart and
        // cut off at the square's edges.
        GraphHelper.drawLine(g, x - size * 0.5, y - size, x + size, y + size * 0.5);
        GraphHelper.drawLine(g, x, y - size, x + size, y);
        GraphHelper.drawLine(g, x - size, y - size, x + size, y + size);
        GraphHelper.drawLine(g, x + size * 0.5, y - size, x + size, y - size * 0.5);
        GraphHelper.drawLine(g, x - size, y - size * 0.5, x + size * 0.5, y + size);
        GraphHelper.drawLine(g, x - size, y, x, y + size);
        GraphHelper.drawLine(g, x - size, y + size * 0.5, x - size * 0.5, y + size);
    }

}
