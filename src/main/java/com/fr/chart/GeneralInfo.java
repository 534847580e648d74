/*
 * Holds the fill, border and opacity settings for one chart glyph, kept in three series-attribute
 * objects that the convenience getters and setters read and write through, plus an optional shadow
 * held directly. paint sets the opacity as a source-over composite, fills the background shifted
 * by the border's line width, strokes the border and then the shadow, and finally puts back the
 * caller's composite and paint. dealCondition replaces the three attribute objects with those the
 * series collection gives for a series index, so values set earlier through the setters are
 * dropped. readXML is handed one child element at a time (Background, Border, Alpha), and writeXML
 * writes those elements but leaves out a border style of 2 and an alpha of 1.
 */
package com.fr.chart;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.SeriesAttrAlpha;
import com.fr.chart.axis.SeriesAttrBackground;
import com.fr.chart.axis.SeriesAttrBorder;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.Shadow;
import com.fr.chart.plot.SeriesCollection;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

/**
 * 样式信息
 */
public class GeneralInfo implements XMLable, GlyphCondition {

    private static final long serialVersionUID = 8432362457441903617L;
    public static final String XML_TAG = "GI";
    private SeriesAttrAlpha seriesAttrAlpha = new SeriesAttrAlpha();
    private SeriesAttrBorder seriesAttrBorder = new SeriesAttrBorder();
    private SeriesAttrBackground seriesAttrBackground = new SeriesAttrBackground();
    /**
     * Null means paint draws no shadow. This field takes no part in equals, XML or JSON.
     */
    Shadow shadow = null;//阴影


    public GeneralInfo() {
    }

    /**
     * Writes into the attribute objects already built by the field initializers, which Java runs
     * before this constructor body.
     */
    public GeneralInfo(Background background, Color borderColor,
                       int borderStyle, float alpha) {
        this.getSeriesAttrBackground().setSeriesBackground(background);
        this.getSeriesAttrBorder().setBorderColor(borderColor);
        this.getSeriesAttrBorder().setBorderStyle(borderStyle);
        this.getSeriesAttrAlpha().setAlpha(alpha);
    }

    /**
     * 返回背景
     *
     * @return 背景
     */
    public Background getBackground() {
        return this.getSeriesAttrBackground().getSeriesBackground();
    }

    /**
     * 设置背景
     *
     * @param background 背景
     */
    public void setBackground(Background background) {
        this.getSeriesAttrBackground().setSeriesBackground(background);
    }

    /**
     * 设置透明度
     *
     * @param condition 透明度
     */
    public void setSeriesAttrAlpha(SeriesAttrAlpha condition) {
        // Replaces the whole object, so getAlpha and setAlpha act on this new instance from then
        // on.
        this.seriesAttrAlpha = condition;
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
     * 设置边框条件
     *
     * @param condition 边框条件
     */
    public void setSeriesAttrBorder(SeriesAttrBorder condition) {
        this.seriesAttrBorder = condition;
    }

    /**
     * 返回边框条件
     *
     * @return 边框条件
     */
    public SeriesAttrBorder getSeriesAttrBorder() {
        return this.seriesAttrBorder;
    }

    /**
     * 设置背景条件
     *
     * @param condition 背景条件
     */
    public void setSeriesAttrBackground(SeriesAttrBackground condition) {
        this.seriesAttrBackground = condition;
    }

    /**
     * 返回背景条件
     *
     * @return 背景条件
     */
    public SeriesAttrBackground getSeriesAttrBackground() {
        return this.seriesAttrBackground;
    }

    /**
     * 返回阴影
     *
     * @return 阴影
     */
    public Shadow getShadow() {
        return this.shadow;
    }

    /**
     * 设置阴影
     *
     * @param s 阴影
     */
    public void setShadow(Shadow s) {
        this.shadow = s;
    }


    /**
     * 返回边框风格
     *
     * @return 边框风格
     */
    public int getBorderStyle() {
        return this.getSeriesAttrBorder().getBorderStyle();
    }

    /**
     * 设置边框风格
     *
     * @param borderStyle 边框风格
     */
    public void setBorderStyle(int borderStyle) {
        this.getSeriesAttrBorder().setBorderStyle(borderStyle);
    }

    /**
     * 返回边框颜色
     *
     * @return 边框颜色
     */
    public Color getBorderColor() {
        return this.getSeriesAttrBorder().getBorderColor();
    }

    /**
     * 设置边框颜色
     *
     * @param borderColor 边框颜色
     */
    public void setBorderColor(Color borderColor) {
        this.getSeriesAttrBorder().setBorderColor(borderColor);
    }

    /**
     * 返回透明度
     *
     * @return 透明度
     */
    public float getAlpha() {
        return this.getSeriesAttrAlpha().getAlpha();
    }

    /**
     * 设置透明度
     *
     * @param alpha 透明度
     */
    public void setAlpha(float alpha) {
        this.getSeriesAttrAlpha().setAlpha(alpha);
    }

    /**
     * 渲染样式
     *
     * @param g     图片
     * @param shape 图形区域
     */
    public void paint(Graphics g, Shape shape) {
        // A null shape draws nothing and leaves the graphics state untouched.
        if (shape == null) {
            return;
        }

        Graphics2D g2D = (Graphics2D) g;

        // The composite and paint are saved so they can be put back at the end. Without this, the
        // caller's later drawing would keep this glyph's alpha and border color.
        Composite composite = g2D.getComposite();
        Paint paint = g2D.getPaint();
        // One alpha applies to background, border and shadow alike. AlphaComposite rejects values
        // outside 0..1 with IllegalArgumentException.
        g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.getAlpha()));

        int borderStyle = this.getBorderStyle();
        //背景
        if (this.getBackground() != null) {
            // The fill is moved by the border's line width and moved back afterwards, so later
            // drawing keeps the original origin. For example, a width of 2 draws the background 2
            // units right and 2 units down.
            int lineStyleWidth = GraphHelper.getLineStyleSize(borderStyle);
            g2D.translate(lineStyleWidth, lineStyleWidth);
            this.getBackground().paint(g2D, shape);
            g2D.translate(-lineStyleWidth, -lineStyleWidth);
        }
        // Style 0 means no border is stroked. The background is still painted.
        if (borderStyle != 0) {//边框
            g2D.setPaint(this.getBorderColor());
            GraphHelper.draw(g2D, shape, borderStyle);
        }

        //阴影
        Shadow shadow = this.getShadow();
        if (shadow != null) {
            // The shape is set on the shadow before each paint, so a shared Shadow follows
            // whichever shape was painted last.
            shadow.setShape(shape);
            shadow.paint(g2D);
        }


        g2D.setComposite(composite);
        g2D.setPaint(paint);
    }

    /**
     * 处理条件
     */
    public void dealCondition(SeriesCollection serList, int index) {
        // Each call passes a fresh default attribute object as a template for the lookup. The
        // casts require getSeriesCondition to return an object of the same type.
        this.setSeriesAttrAlpha((SeriesAttrAlpha) serList.getSeriesCondition(new SeriesAttrAlpha(),
                index));
        this.setSeriesAttrBackground((SeriesAttrBackground) serList.getSeriesCondition(new SeriesAttrBackground(),
                index));
        this.setSeriesAttrBorder((SeriesAttrBorder) serList.getSeriesCondition(new SeriesAttrBorder(),
                index));
    }

    /**
     * 比较
     *
     * @param map 对比
     * @return 是否对象相等
     */
    public boolean equals(Object map) {
        // Null or any other type is unequal.
        if (!(map instanceof GeneralInfo)) {
            return false;
        }

        GeneralInfo mm = (GeneralInfo) map;

        // Only background, alpha, border color and border style are compared, all through the
        // convenience getters. Two infos that differ only in shadow count as equal.
        if (!Equals.equals(mm.getBackground(), this.getBackground())) {
            return false;
        }
        // An exact float comparison.
        if (mm.getAlpha() != this.getAlpha()) {
            return false;
        }
        if (!Equals.equals(mm.getBorderColor(), this.getBorderColor())) {
            return false;
        }
        if (mm.getBorderStyle() != this.getBorderStyle()) {
            return false;
        }

        return true;
    }

    /**
     * 读取XML
     */
    public void readXML(XMLableReader reader) {
        // Only child elements are handled, and any tag other than the three below is ignored.
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if (name.equals("Background")) {
                this.setBackground(BaseXMLUtils.readBackground(reader));
            } else if (name.equals("Border")) {
                String borderStyle;
                // A missing attribute keeps the current value. A malformed number throws
                // NumberFormatException.
                if ((borderStyle = reader.getAttr("style")) != null) {
                    this.setBorderStyle(Integer.parseInt(borderStyle));
                }
                String borderColor;
                if ((borderColor = reader.getAttr("color")) != null) {
                    // The value is the signed ARGB int that writeXML produces with getRGB. The
                    // true flag keeps the alpha byte, so -16777216 reads back as opaque black.
                    this.setBorderColor(new Color(Integer.parseInt(borderColor), true));
                }

            } else if (name.equals("Alpha")) {
                String str;

                if ((str = reader.getAttr("value")) != null) {
                    this.setAlpha(Float.parseFloat(str));
                }
            }
        }
    }

    /**
     * 写XML
     */
    public void writeXML(XMLPrintWriter writer) {
        // readXML does not handle this GI wrapper itself; it receives only the elements nested
        // inside it.
        writer.startTAG(XML_TAG);
        if (this.getBackground() != null) {
            BaseXMLUtils.writeBackground(writer, this.getBackground());
        }
        // The Border element is written only when the style is not 2 or a color is set. With style
        // 2 and a null color, nothing is written, and reading back keeps whatever style the target
        // object already had.
        if (this.getBorderStyle() != 2 || this.getBorderColor() != null) {
            writer.startTAG("Border");
            if (this.getBorderStyle() != 2) {
                writer.attr("style", this.getBorderStyle());
            }
            if (this.getBorderColor() != null) {
                writer.attr("color", this.getBorderColor().getRGB());
            }
            writer.end();
        }

        // An alpha of exactly 1 is omitted, and reading it back keeps the target's current alpha.
        if (this.getAlpha() != 1) {
            writer.startTAG("Alpha").attr("value", this.getAlpha()).end();
        }

        writer.end();
    }

    /**
     * 克隆
     *
     * @throws CloneNotSupportedException 异常
     * @return 克隆的对象
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the copy shares the same Shadow. The three
        // attribute objects are then replaced with their own clones, and any that are null stay
        // null.
        GeneralInfo cloned = (GeneralInfo) super.clone();

        if (this.seriesAttrBackground != null) {
            cloned.setSeriesAttrBackground((SeriesAttrBackground) this.seriesAttrBackground.clone());
        }
        if (this.seriesAttrAlpha != null) {
            cloned.setSeriesAttrAlpha((SeriesAttrAlpha) this.seriesAttrAlpha.clone());
        }
        if (this.seriesAttrBorder != null) {
            cloned.setSeriesAttrBorder((SeriesAttrBorder) this.seriesAttrBorder.clone());
        }
        return cloned;
    }
    
    /**
     * Only the three attribute objects are included, each under its field name. Null ones are left
     * out, and the shadow is never included.
     */
    public JSONObject toJSONObject() throws JSONException {
    	JSONObject jo = new JSONObject();
    

    	if (this.seriesAttrAlpha != null) {
    		jo.put("seriesAttrAlpha", seriesAttrAlpha.toJSONObject());
        }
        if (this.seriesAttrBorder != null) {
        	  jo.put("seriesAttrBorder", seriesAttrBorder.toJSONObject());
        }
        if (this.seriesAttrBackground != null) {
        	  jo.put("seriesAttrBackground", seriesAttrBackground.toJSONObject());
        }
        
        return jo;
    }
}
