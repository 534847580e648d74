/*
 * Base class for chart point markers, holding a size and an optional color. It also reads and
 * writes them as XML and JSON. Callers use paint, which swaps in the marker's color, calls the
 * subclass's paintMarker at the given centre, and then restores the caller's paint. Subclasses
 * read size as the half-extent or the side of their shape.
 */
package com.fr.chart.marker;

import com.fr.base.XMLable;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.ChartUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * 点的中心以及点的大小
 *
 */
public abstract class Marker implements XMLable {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 6913605407851388493L;

	public static final String XML_TAG="Marker";

    //大小
    protected double size = 5;
    /**
     * Optional override of the paint. When it is null, drawing uses whatever paint the Graphics2D
     * already has.
     */
    protected Color color;

    public Marker() {

    }

    public double getSize() {
        return this.size;
    }

    /**
     * The value is stored without any check, so zero or negative sizes reach paintMarker as they
     * are.
     */
    public void setSize(double size) {
        this.size = size;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor(){
        return this.color;
    }
    /**
     * 设置颜色后调用对应类的绘制方法，绘制完成后恢复原画笔
     *
     * @param g
     *            Graphics对象
     * @param x
     *            位置x坐标
     * @param y
     *            位置y坐标
     */
    public void paint(Graphics2D g, double x, double y) {
        // The caller's paint is saved and set back after drawing, so the marker's color does not
        // carry over into later drawing on the same Graphics2D.
        Paint p = g.getPaint();

        if(this.color != null) {
            g.setPaint(this.color);
        }

        paintMarker(g, x, y);
        g.setPaint(p);
    }

    /**
     * 不同的标记各自子类绘制
     *
     * @param g stageGraphics
     * @param x 位置x坐标
     * @param y 位置y坐标
     */
    protected abstract void paintMarker(Graphics2D g, double x, double y);

    /**
     * 从xml文件中读取
     *
     * @param reader xml读取流
     */
    public void readXML(XMLableReader reader) {
         // This only acts when the current node is a child Style element. The color is parsed as
         // an int with alpha, matching the ARGB int from getRGB in writeXML, so opaque red is
         // stored and read as -65536. A malformed number throws NumberFormatException.
         if (reader.isChildNode() && "Style".equals(reader.getTagName())) {
             String size;
             if ((size = reader.getAttr("size")) != null) {
                 this.size = Double.parseDouble(size);
             }

             String color;
             if ((color = reader.getAttr("color")) != null ) {
                 this.color = new Color(Integer.parseInt(color), true);
             }
         }
     }

   

    /**
     * 输出到xml流文件中
     *
     * @param writer xml输出流
     */
     public void writeXML(XMLPrintWriter writer) {
         // Writes Marker > Style. Size is always written, but color only when it is set, so
         // reading an uncolored marker back leaves color at its null default.
         writer.startTAG(XML_TAG);
         writer.startTAG("Style").attr("size", size);
         if (this.color != null) {
             writer.attr("color", this.color.getRGB());
         }
         writer.end();
         writer.end();
     }

    /**
     * 同一类的标记即视为相等
     */
    public boolean equals(Object o){
        // Equality depends only on class. Size and color are ignored. The test is one-way: a
        // base-typed marker can equal a subclass instance, but not the reverse.
        return getClass().isInstance(o);
    }

    /**
     * 判断当前的点是什么么样子
     * ................
     * ................
     * ................
     * ................
     * ................
     * <p/>
     * 标识符的类型
     *
     * @return markerID:空点, 方点, 星点.....
     */
    public abstract String getMarkerType();

    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    public JSONObject toJSONObject() throws JSONException{
        // Only size and color go into the JSON; no marker type is included. Color goes through
        // ChartUtils.color2JS even when it is null.
        JSONObject jo = new JSONObject();

        jo.put("size", this.size);
        jo.put("color", ChartUtils.color2JS(this.color));

        return jo;
    }
}
