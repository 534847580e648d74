package com.fr.chart.marker;

import java.awt.Graphics2D;

/**
 * 空白的标签
 *
 */
public class NullMarker extends Marker   {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7259293964503351201L;

	/**
	 * Stands for "no marker": paint() still saves and restores the paint, but nothing is drawn.
	 */
	public NullMarker() {

    }

    /**
     * 不绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {
    }

    public String getMarkerType() {
        return "NullMarker";
    }
}
