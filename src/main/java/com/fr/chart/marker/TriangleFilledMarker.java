/*
 * Fills a triangle with its apex above the point and its base below, inside the 2*size square.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * .
 * ...
 * .....
 */
public class TriangleFilledMarker extends Marker   {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4905502865369851962L;

	public TriangleFilledMarker() {

    }

    /**
     * 绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {

        // Vertices are the bottom-left, bottom-right and apex. Size 5 at (10,10) gives (5,15),
        // (15,15) and (10,5), since screen y grows downward.
        double[] xs = new double[]{x - size, x + size, x};
        double[] ys = new double[]{y + size, y + size, y - size};
        GeneralPath rect = new GeneralPath(GeneralPath.WIND_NON_ZERO, xs.length);
        // The path starts at the apex, and the loop's last lineTo returns there, closing the three
        // edges before filling.
        rect.moveTo((float) xs[xs.length - 1], (float) ys[xs.length - 1]);

        for (int i = 0; i < xs.length; i++) {
            rect.lineTo((float) xs[i], (float) ys[i]);
        }
        GraphHelper.fill(g, rect);
    }

    public String getMarkerType() {
        return "TriangleFilledMarker";
    }
}
