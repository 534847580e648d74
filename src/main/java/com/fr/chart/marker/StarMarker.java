/*
 * Draws an eight-armed star from four strokes through the point: horizontal, vertical and both
 * diagonals. The diagonals reach the corners of the 2*size square, so their arms are about 1.41
 * times longer than the axis arms.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * ....
 * ...
 * ....
 */
public class StarMarker extends Marker   {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 336955905456260322L;

	public StarMarker() {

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
        GraphHelper.drawLine(g, x - size, y, x + size, y);
        //向上绘制
        GraphHelper.drawLine(g, x, y + size, x, y - size);
        //向右下角绘制
        GraphHelper.drawLine(g, x - size, y - size, x + size, y + size);
        //向右上角绘制
        GraphHelper.drawLine(g, x - size, y + size, x + size, y - size);
    }

    /**
     * This is the type string returned for the star.
     */
    public String getMarkerType() {
        return "StarMarker";
    }

}
