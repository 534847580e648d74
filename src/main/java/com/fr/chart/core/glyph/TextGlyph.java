/*
 * A rectangle glyph that paints a text string inside its bounds, styled by a TextAttr that
 * supplies font, direction, rotation and alignment. draw lets the superclass paint the rectangle
 * first, forces fully opaque compositing, hands the text to the static drawLabel, then restores
 * the previous paint and composite. Preferred size comes from calculateTextDimension, which
 * measures the rotated text and pads it. Equality, XML and JSON output each add the text and the
 * TextAttr to the superclass state, and dealCondition copies a per-series alpha onto the glyph.
 */
package com.fr.chart.core.glyph;

import com.fr.base.FRFont;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.GlyphCondition;
import com.fr.chart.axis.SeriesAttrAlpha;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.RectangleGlyph;
import com.fr.chart.plot.SeriesCollection;
import com.fr.report.core.PaintUtils;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;

/**
 * 表示一个可以绘制文字的矩形Glyph
 */
public class TextGlyph extends RectangleGlyph implements GlyphCondition {

    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = -3597929707303851528L;
    public static final String XML_TAG = "TextGlyph";

    /**
     * May be null or empty, in which case drawLabel paints nothing and the preferred size is 0 by
     * 0.
     */
    private String text;
    /**
     * May be null; drawing and measuring then fall back to a default TextAttr and the default
     * font.
     */
    private TextAttr textAttr;

    /**
     * 构造函数
     */
    public TextGlyph() {
        super();
    }

    /**
     * 构造函数
     *
     * @param text     字符串
     * @param textAttr 绘制文字属性
     */
    public TextGlyph(String text, TextAttr textAttr) {
        this.text = text;
        this.textAttr = textAttr;
    }

    /**
     * 设置文字
     *
     * @param text 字符串
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 返回文字
     *
     * @return 字符串
     */
    public String getText() {
        return text;
    }

    /**
     * 返回TextAttr对象
     *
     * @return 绘制文字属性
     */
    public TextAttr getTextAttr() {
        return textAttr;
    }

    /**
     * 设置TextAttr对象
     *
     * @param textAttr 绘制文字属性
     */
    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    /**
     * 获取所有子节点
     *
     * @return 迭代器
     */
    public Iterator selectableChildren() {
        // Text has no selectable parts, so this always yields an empty iterator.
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * 绘制文字到Graphics
     *
     * @param g 画笔
     */
    public void draw(Graphics g) {
        super.draw(g);
        Graphics2D g2d = (Graphics2D) g;
        Paint oldp = g2d.getPaint();
        Composite oldc = g2d.getComposite();

        // Opacity 1.0 keeps the text fully opaque even when the rectangle was drawn with a reduced
        // alpha; the old composite is put back once the label is drawn.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

        drawLabel(g2d, getText(), getTextAttr(), getBounds());
        g2d.setPaint(oldp);
        g2d.setComposite(oldc);
    }

    /**
     * 在Graphics2D绘制字符串
     *
     * @param g2d      画笔
     * @param text     字符串
     * @param textAttr 文字绘制属性
     * @param bounds   文字绘制范围
     */
    public static void drawLabel(Graphics g2d, String text, TextAttr textAttr, Rectangle2D bounds) {
        Graphics2D g = (Graphics2D) g2d;
        // Returning before the translate means an empty label leaves the graphics origin
        // untouched.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        if (textAttr == null) {
            // Only the local parameter is replaced, so the caller's glyph keeps its null TextAttr.
            textAttr = new TextAttr();
        }
        // Moves the origin to the bounds corner so paintContent can lay out from 0,0; the matching
        // negative translate at the end restores the caller's coordinates.
        g.translate(bounds.getX(), bounds.getY());
        Style intent = null;
        if (textAttr.getFRFont() != null) {
            intent = Style.getInstance(textAttr.getFRFont());
        } else {
            intent = Style.getInstance();
        }
        // Builds one Style from every layout field of the TextAttr, starting from the font-based
        // or default instance chosen above.
        intent = intent.deriveTextDirection(textAttr.getDirection()).deriveRotation(
                textAttr.getRotation()).deriveHorizontalAlignment(
                textAttr.getHorizontalAlignment()).deriveVerticalAlignment(
                textAttr.getVerticalAlignment()).deriveVerticalText(
                textAttr.getAlignText());
        // Width is truncated to int and widened by 4, so a 50.7 wide bounds gives a 54 pixel
        // layout area; height is only truncated.
        PaintUtils.paintContent(g, text, intent, (int) bounds.getWidth() + 4, (int) bounds.getHeight());
        g.translate(-bounds.getX(), -bounds.getY());
    }


    /**
     * 返回首选矩形大小
     *
     * @return Dimension2D对象
     */
    public Dimension2D preferredDimension() {
        return calculateTextDimension(text, textAttr);
    }

    /**
     * 获取文本首先矩形大小
     *
     * @param text     文本
     * @param textAttr 绘制文字属性
     * @return Dimension2D对象
     */
    public static Dimension2D calculateTextDimension(String text, TextAttr textAttr) {
        if (StringUtils.isEmpty(text)) {
            // Empty or null text measures as 0 by 0, with no padding added.
            return new Dimension(0, 0);
        }
        FRFont frFont = null;
        if (textAttr != null) {
            frFont = textAttr.getFRFont();
        }
        if (frFont == null) {
            frFont = FRFont.getInstance();
        }
        if (textAttr == null) {
            textAttr = new TextAttr();
        }

        // Measurement honours the rotation, so a rotated label reports the size of its rotated
        // extent.
        Dimension2D dim = GraphHelper.stringDimension(text, frFont, textAttr.getRotation(), BaseCoreConstants.DEFAULT_FRC);
        // Adds 2 to each side length, so a measured 40 by 12 string reports 42 by 14.
        dim.setSize(dim.getWidth() + 2, dim.getHeight() + 2);
        return dim;
    }

    /**
     * 处理条件属性
     *
     * @param plotSeriesCollection 序列集合
     * @param index                序列索引
     */
    public void dealCondition(SeriesCollection plotSeriesCollection, int index) {
        // Looks up the alpha condition for the series at index and applies its value to this
        // glyph.
        SeriesAttrAlpha alpha = (SeriesAttrAlpha) plotSeriesCollection.getSeriesCondition(new SeriesAttrAlpha(), index);
        setAlpha(alpha.getAlpha());
    }

    /**
     * 是否相等
     *
     * @param obj 要比较的对象
     * @return 是否相等
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof TextGlyph)) {
            return false;
        }
        TextGlyph textGlyph = (TextGlyph) obj;
        // Superclass state must match before the text and TextAttr are compared.
        if (!super.equals(textGlyph)) {
            return false;
        }
        if (!Equals.equals(textGlyph.getText(), getText())) {
            return false;
        }
        if (!Equals.equals(textGlyph.getTextAttr(), getTextAttr())) {
            return false;
        }
        return true;
    }

    /**
     * 读取xml文件
     *
     * @param reader xml读取流
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // readXML is called for each node under this element; only the Text and TextAttr children
        // are handled here, everything else is left to the superclass.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Text")) {
                String str = reader.getAttr("text");
                // A Text element without a text attribute leaves the current text unchanged.
                if (str != null) {
                    this.setText(str);
                }
            }
            if (tagName.equals("TextAttr")) {
                this.textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
            }
        }
    }

    /**
     * 写入xml文件
     *
     * @param writer xml写入流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Superclass content is written inside the TextGlyph element, followed by the Text child
        // and, if present, the TextAttr.
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("Text").attr("text", this.getText()).end();
        // With no TextAttr nothing is written, so reading the XML back leaves textAttr at its
        // default.
        if (this.getTextAttr() != null) {
            textAttr.writeXML(writer);
        }
        writer.end();
    }

    /**
     * 返回JSONObject对象
     *
     * @return JSONObject对象
     * @throws JSONException 异常
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        jo.put("text", text);
        // The textAttr key is omitted when no TextAttr is set.
        if (textAttr != null) {
            jo.put("textAttr", textAttr.toJSONObject());
        }
        return jo;
    }
}
