/*
 * Draws a plus shape of two strokes reaching size from the point on each side. It is the only
 * marker here that overrides the XML methods, adding its own element around the base output.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Graphics2D;

/**
 * ...
 * ...
 * ...
 */
public class CrossMarker extends Marker {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7044531976270117593L;

	/**
	 * Name of the outer element that writeXML writes around the base class's Marker element.
	 */
	public static final String XML_TAG="CrossMarker";
    
    public CrossMarker() {

    }

    /**
     * 绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    public void paintMarker(Graphics2D g, double x, double y) {
        // 横
        GraphHelper.drawLine(g, x - size, y, x + size, y);
        // 竖
        GraphHelper.drawLine(g, x, y + size, x, y - size);
    }

    /**
     * 从xml文件中读取
     *
     * @param reader xml读取流
     */
    public void readXML(XMLableReader reader) {
        // Delegates entirely: size and color are read by the base class from the Style child.
        super.readXML(reader);
    }

    /**
     * 输出到xml流文件中
     *
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // The order matters. The outer tag opens first, super writes Marker with its Style child,
        // and end then closes CrossMarker, giving CrossMarker > Marker > Style.
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.end();
    }


    public String getMarkerType() {
        return "CrossMarker";
    }

}
