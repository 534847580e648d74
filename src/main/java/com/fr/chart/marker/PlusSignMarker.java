/*
 * Draws a plus sign: a horizontal and a vertical stroke that each reach size from the point on
 * both sides.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

/**
 * ..
 * ..
 * ------
 * ..
 * ..
 */
public class PlusSignMarker extends Marker   {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8264701741625200605L;

	public PlusSignMarker() {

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
    }

    /**
     * This draws the same two strokes as CrossMarker, so only the type string, the class and
     * CrossMarker's XML wrapper tell the two apart.
     */
    public String getMarkerType() {
        return "PlusSignMarker";
    }

}
