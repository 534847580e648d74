package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * .....
 * .......
 * .......
 */
public class CircleFilledMarker extends Marker {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6726683053040607621L;

	public CircleFilledMarker() {

    }

    /**
     * 绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {
        // Arc from 0 to 360 degrees, so a full disc. The bounding box is 2*size by 2*size and starts
        // at x-size,y-size.
        GraphHelper.fillArc(g, x - size, y - size, size * 2, size * 2, 0, 360);
    }

    public String getMarkerType() {
        return "CircleFilledMarker";
    }
}
