package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * no visible
 * ..--------
 * no visible
 */
public class DowJonesMarker extends Marker   {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -143189903187388876L;

	public DowJonesMarker() {

    }

    /**
     * 绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {
        // With the default size 5 the stroke is 2.5 long, drawn with width 2.
        double halfSize = size / 2;
        //不可见一半

        //向右绘制
        GraphHelper.drawLine(g, x, y, x + halfSize, y, 2);
    }

    public String getMarkerType() {
        return "DowJonesMarker";
    }
}
