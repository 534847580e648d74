package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * .....
 * .    .
 * .    .
 */
public class CircleMarker extends Marker   {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -8332687950805358169L;

	public CircleMarker() {

    }

    /**
     * 绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {
        // Full 360-degree outline in a 2*size by 2*size box centred on x,y; only stroked,
        // not filled.
        GraphHelper.drawArc(g, x - size, y - size, 2 * size, 2 * size, 0, 360);
    }

    public String getMarkerType() {
        return "CircleMarker";
    }

}
