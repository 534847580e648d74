/*
 * Describes how a series line is stroked. A line attribute object holds color and style, an alpha
 * attribute object holds opacity, and the convenience accessors delegate to both. paint strokes a
 * shape with these settings under a source-over alpha composite and then restores the caller's
 * paint and composite. dealCondition swaps in the attribute objects a series collection supplies
 * for an index. XML is one Attr element, carrying alpha, lineStyle and an optional lineColor,
 * inside a LineStyleInfo wrapper.
 */
package com.fr.chart;

import com.fr.base.XMLable;
import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.SeriesAttrAlpha;
import com.fr.chart.axis.SeriesAttrLine;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.core.ChartUtils;
import com.fr.chart.plot.SeriesCollection;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

/**
 * 线性风格封装
 */
public class LineStyleInfo implements XMLable, GlyphCondition {

    private static final long serialVersionUID = -5616374725367075547L;
    public static final String XML_TAG = "LineStyleInfo";

    private SeriesAttrLine seriesAttrLine = new SeriesAttrLine();
    private SeriesAttrAlpha seriesAttrAlpha = new SeriesAttrAlpha();

    public LineStyleInfo() {

    }

    /**
     * 值域线样式封装
     *
     * @param colIndex 索引
     */
    public LineStyleInfo(int colIndex) {
        // Picks the line color by index from the chart color array through ChartUtils.getObject.
        // The cast requires that lookup to return a Color.
        seriesAttrLine.setSeriesLineColor((Color) ChartUtils.getObject(colIndex, ChartCoreConstants.CHART_COLOR_ARRAY));
    }

    /**
     * 设置透明度
     *
     * @param alpha 透明度
     */
    public void setDefaultAlpha(float alpha) {
        // The "default alpha" accessors simply read and write the alpha attribute object.
        this.getSeriesAttrAlpha().setAlpha(alpha);
    }

    /**
     * 返回透明度
     *
     * @return 透明度
     */
    public float getDefaultAlpha() {
        return this.getSeriesAttrAlpha().getAlpha();
    }

    /**
     * 设置透明度
     *
     * @param alpha 透明度
     */
    public void setSeriesAttrAlpha(SeriesAttrAlpha alpha) {
        this.seriesAttrAlpha = alpha;
    }

    /**
     * 返回透明度
     *
     * @return 透明度
     */
    public SeriesAttrAlpha getSeriesAttrAlpha() {
        return this.seriesAttrAlpha;
    }

    /**
     * 设置线颜色
     *
     * @param lineColor 线颜色
     */
    public void setSeriesLineColor(Color lineColor) {
        this.seriesAttrLine.setSeriesLineColor(lineColor);
    }

    /**
     * 返回线颜色
     *
     * @return 线颜色
     */
    public Color getSeriesLineColor() {
        return this.seriesAttrLine.getSeriesLineColor();
    }

    /**
     * 设置线样式
     *
     * @param i 线样式
     */
    public void setSeriesLineStyle(int i) {
        this.seriesAttrLine.setSeriesLineStyle(i);
    }

    /**
     * 返回线样式
     *
     * @return 线样式
     */
    public int getSeriesLineStyle() {
        return this.seriesAttrLine.getSeriesLineStyle();
    }

    /**
     * 设置Series线条件
     *
     * @param condition 线条件
     */
    public void setSeriesAttrLine(SeriesAttrLine condition) {
        // Replaces the whole object, so the line color and style accessors act on the new
        // instance.
        this.seriesAttrLine = condition;
    }

    /**
     * 返回Series 线条件
     *
     * @return 线条件
     */
    public SeriesAttrLine getSeriesAttrLine() {
        return this.seriesAttrLine;
    }

    /**
     * 绘制线型风格
     *
     * @param g     画笔
     * @param shape 绘制区域
     */
    public void paint(Graphics g, Shape shape) {
        // Nothing is drawn, and the graphics state is untouched, when the shape or color is null
        // or the style is 0.
        if(shape == null || this.getSeriesLineColor() == null || this.getSeriesLineStyle() == 0) {
            return;
        }
        Graphics2D g2D = (Graphics2D) g;
        // Paint and composite are saved here and restored after drawing, so the caller's later
        // drawing is unaffected.
        Paint paint = g2D.getPaint();
        Composite composite = g2D.getComposite();
        g2D.setPaint(this.getSeriesLineColor());
        // AlphaComposite rejects an alpha outside 0..1 with IllegalArgumentException.
        g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.getDefaultAlpha()));

        GraphHelper.draw(g2D, shape, this.getSeriesLineStyle());

        g2D.setPaint(paint);
        g2D.setComposite(composite);
    }

    /**
     * 解析XML
     */
    public void readXML(XMLableReader reader) {
        // Only an Attr child element is read; other tags are ignored.
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if (tag.equals("Attr")) {
                String alpha;
                // Each missing attribute keeps its current value. Malformed numbers throw
                // NumberFormatException.
                if ((alpha = reader.getAttr("alpha")) != null) {
                    this.setDefaultAlpha(Float.parseFloat(alpha));
                }
                String strStyle;
                if ((strStyle = reader.getAttr("lineStyle")) != null) {
                    this.setSeriesLineStyle(Integer.parseInt(strStyle));
                }
                String strColor;
                if ((strColor = reader.getAttr("lineColor")) != null) {
                    // The signed ARGB int from getRGB; the true flag keeps its alpha byte.
                    this.setSeriesLineColor(new Color(Integer.parseInt(strColor), true));
                }
            }
        }
    }

    /**
     * 写XML
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Alpha and lineStyle are always written. lineColor is written only when set, so a null
        // color is simply absent, and reading it back keeps the target's existing color, such as
        // one chosen by LineStyleInfo(int).
        writer.startTAG("Attr").attr("alpha", this.getDefaultAlpha()).attr("lineStyle",
                this.getSeriesLineStyle());
        if (this.getSeriesLineColor() != null) {
            writer.attr("lineColor", this.getSeriesLineColor().getRGB());
        }
        // The first end closes Attr and the second closes the LineStyleInfo wrapper, so the two
        // must stay in this order.
        writer.end();
        writer.end();
    }

    /**
     * 克隆
     */
    public Object clone() throws CloneNotSupportedException {
        // The attribute objects are cloned so edits to the copy do not reach the original.
        LineStyleInfo cloned = (LineStyleInfo) super.clone();
        // A null attribute object stays null in the copy.
        if (this.seriesAttrLine != null) {
            cloned.setSeriesAttrLine((SeriesAttrLine) this.seriesAttrLine.clone());
        }
        if (this.seriesAttrAlpha != null) {
            cloned.setSeriesAttrAlpha((SeriesAttrAlpha) this.seriesAttrAlpha.clone());
        }
        return cloned;
    }

    /**
     * 比较两者内容是否相等
     * @param lsi 对比
     * @return 是否内容相同
     */
    public boolean equals(Object lsi) {
        // Only alpha (compared as an exact float), line style and line color are compared.
        if (!(lsi instanceof LineStyleInfo)) {
            return false;
        }
        LineStyleInfo liss = (LineStyleInfo) lsi;
        if (liss.getDefaultAlpha() != this.getDefaultAlpha()) {
            return false;
        }
        if (liss.getSeriesLineStyle() != this.getSeriesLineStyle()) {
            return false;
        }
        if (!Equals.equals(liss.getSeriesLineColor(), this.getSeriesLineColor())) {
            return false;
        }
        return true;
    }

    /**
     * 解析条件
     */
    public void dealCondition(SeriesCollection serList, int index) {
        // Fresh default objects serve as lookup templates, and the results replace both attribute
        // objects entirely.
        this.setSeriesAttrLine((SeriesAttrLine) serList.getSeriesCondition(new SeriesAttrLine(),
                index));
        this.setSeriesAttrAlpha((SeriesAttrAlpha) serList.getSeriesCondition(new SeriesAttrAlpha(),
                index));

    }
    
    /**
     * Keys are the field names, and null attribute objects are omitted.
     */
    public JSONObject toJSONObject() throws JSONException {
    	JSONObject jo = new JSONObject();
        if (this.seriesAttrAlpha != null) {
        	  jo.put("seriesAttrAlpha", seriesAttrAlpha.toJSONObject());
        }
        if (this.seriesAttrLine != null) {
        	  jo.put("seriesAttrLine", seriesAttrLine.toJSONObject());
        }
        
        return jo;
    }
}
