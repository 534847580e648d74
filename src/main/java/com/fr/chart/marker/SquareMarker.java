package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * ....
 * .  .
 * ....
 */
public class SquareMarker extends Marker   {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6304299012901718784L;

	public SquareMarker() {

    }

    /**
     * 绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {
        // Outline of side size centred on the point x,y.
        GraphHelper.drawRect(g, x - size / 2.0, y - size / 2.0, size, size);
    }

    public String getMarkerType() {
        return "SquareMarker";
    }
}
