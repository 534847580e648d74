/*
 * Marker subclass that strokes three parallel horizontal lines, each centred on the given point.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * :::::
 * ::::::
 * ::::::
 */
public class AllEqualMarker extends Marker {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1448835883408725981L;

    public AllEqualMarker() {

    }

    public String getMarkerType() {
        return "AllEqualMarker";
    }

    //paint
    protected void paintMarker(Graphics2D g, double x, double y) {
        // Each line spans x-size to x+size, and the rows sit at y-size, y and y+size. Size 5 at
        // (10,10) gives rows at 5, 10 and 15, each running from 5 to 15.
        GraphHelper.drawLine(g, x - size, y - size, x + size, y - size);
        GraphHelper.drawLine(g, x - size, y, x + size, y);
        GraphHelper.drawLine(g, x - size, y + size, x + size, y + size);
    }

}
