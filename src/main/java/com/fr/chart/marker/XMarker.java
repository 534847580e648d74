package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * X \ .. / X
 * X ..X  X
 * X \/   X
 */
public class XMarker extends Marker    {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -2810635911387462572L;

	public XMarker() {

    }

    /**
     * 绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {
        //向右下方绘制
        GraphHelper.drawLine(g, x - size, y - size, x + size, y + size);
        //向右上方绘制
        GraphHelper.drawLine(g, x - size, y + size, x + size, y - size);
    }

    public String getMarkerType() {
        return "XMarker";
    }
}
