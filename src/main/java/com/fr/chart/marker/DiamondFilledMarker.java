/*
 * Fills a diamond whose four tips lie size away from the point to the left, top, right and bottom.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * ...
 * ..
 * ...
 */
public class DiamondFilledMarker extends Marker  {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7279284137400248019L;

	public DiamondFilledMarker() {

    }

    /**
     * 绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {
        // Vertices in order left, top, right, bottom. With size 5 at (10,10) they are (5,10),
        // (10,5), (15,10) and (10,15).
        double[] xs = new double[]{x - size, x, x + size, x};
        double[] ys = new double[]{y, y - size, y, y + size};
        GeneralPath rect = new GeneralPath(GeneralPath.WIND_NON_ZERO, xs.length);
        // The path starts at the last vertex, and the loop's final lineTo returns to it, so the
        // four edges form a closed outline before filling.
        rect.moveTo((float) xs[xs.length - 1], (float) ys[xs.length - 1]);

        for (int i = 0; i < xs.length; i++) {
            rect.lineTo((float) xs[i], (float) ys[i]);
        }
        GraphHelper.fill(g, rect);
    }

    public String getMarkerType() {
        return "DiamondFilledMarker";
    }
}
