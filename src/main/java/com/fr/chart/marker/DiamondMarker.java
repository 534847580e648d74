/*
 * Strokes the outline of a diamond whose four tips lie size away from the point to the left, top,
 * right and bottom.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * ..
 * .  .
 * ..
 */
public class DiamondMarker extends Marker  {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8177739107741710586L;

	public DiamondMarker() {

    }

    /**
     * 绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {
        // Vertices in order left, top, right, bottom. Size 5 at (10,10) gives (5,10), (10,5),
        // (15,10) and (10,15).
        double[] xs = new double[]{x - size, x, x + size, x};
        double[] ys = new double[]{y, y - size, y, y + size};
        GeneralPath rect = new GeneralPath(GeneralPath.WIND_NON_ZERO, xs.length);
        // Starting at the bottom tip and ending the loop there draws all four edges. The outline
        // is stroked with draw, not filled.
        rect.moveTo((float) xs[xs.length - 1], (float) ys[xs.length - 1]);

        for (int i = 0; i < xs.length; i++) {
            rect.lineTo((float) xs[i], (float) ys[i]);
        }
        GraphHelper.draw(g, rect);
    }

    public String getMarkerType() {
        return "DiamondMarker";
    }
}
