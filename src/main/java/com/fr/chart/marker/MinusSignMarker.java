/*
 * Draws a single horizontal bar through the point.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * ---
 */
public class MinusSignMarker extends Marker   {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5636837216940045675L;

	public MinusSignMarker() {

    }

    /**
     * 绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {
        // The bar spans x-size to x+size at height y, so size 5 at (10,10) runs from 5 to 15. It
        // passes an extra argument, 6, to the drawLine overload.
        GraphHelper.drawLine(g, x - size, y, x + size, y, 6);
    }

    public String getMarkerType() {
        return "MinusSignMarker";
    }
}
