/*
 * Strokes a triangle outline with three separate lines: a base at y+size from x-size to x+size,
 * and two sides meeting at the apex (x, y-size). Size 5 at (10,10) gives a base from (5,15) to
 * (15,15) and an apex at (10,5).
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * .
 * . .
 * .....
 */
public class TriangleMarker extends Marker   {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8943318754625175013L;

	public TriangleMarker() {

    }

    /**
     * 绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {
        //向右绘制
        GraphHelper.drawLine(g, x - size, y + size, x + size, y + size);
        //斜向绘制
        GraphHelper.drawLine(g, x - size, y + size, x, y - size);
        //斜向绘制
        GraphHelper.drawLine(g, x, y - size, x + size, y + size);
    }

    /**
     * This is the type string for the outlined triangle; the filled one returns its own.
     */
    public String getMarkerType() {
        return "TriangleMarker";
    }
}
