/*
 * Fills a square centred on the point.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * ....
 * ....
 * ....
 */
public class SquareFilledMarker extends Marker    {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -1895809052881779349L;

	public SquareFilledMarker() {
    }

    /**
     * 绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {
        // The side is size, not 2*size as in the line-drawn markers. Size 5 at (10,10) covers 7.5
        // to 12.5 on both axes.
        GraphHelper.fillRect(g, x - size / 2, y - size / 2, size, size);
    }

    public String getMarkerType() {
        return "SquareFilledMarker";
    }

}
