package com.fr.chart.core.glyph;

import com.fr.base.ArrayUtils;
import com.fr.base.FRFont;
import com.fr.base.core.GraphHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.RectangleGlyph;
import com.fr.chart.legend.LegendItem;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.util.Collections;
import java.util.Iterator;

/**
 * Legend box that lays out and paints its LegendItem entries inside its own bounds, as one row or
 * one column depending on position.
 */
public class LegendGlyph extends RectangleGlyph {
    private static final long serialVersionUID = 8315404889874481890L;
    public static final int MARGIN = 2;
    public static final String XML_TAG = "LegendGlyph";

    private LegendItem[] items;
    private FRFont font;
    /**
     * Positions 1 and 3 lay items out in one row; any other value, including this default of 4,
     * uses one column.
     */
    private int position = 4;

    public LegendGlyph() {
    }

    public LegendGlyph(LegendItem[] items) {
        this.setItems(items);
    }

    public void setItems(LegendItem[] items) {
        this.items = items;
    }

    public LegendItem[] getItems() {
        return this.items;
    }

    public void setFont(FRFont font) {
        this.font = font;
    }

    public FRFont getFont() {
        return this.font;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Legend items are never offered for selection on their own.
     */
    public Iterator selectableChildren() {
        return Collections.EMPTY_LIST.iterator();
    }

    public void draw(Graphics g) {
        super.draw(g);
        Graphics2D g2d = (Graphics2D) g;
        // Keep the caller's clip so it can be put back after the items are painted.
        Shape clip = g2d.getClip();
        g2d.clip(this.getBounds());
        // Items are painted in coordinates relative to the legend's top-left corner, so the origin
        // is shifted here and shifted back afterwards.
        g2d.translate(this.bounds.getX(), this.bounds.getY());
        if (this.getItems() != null) {
            for (int i = 0; i < this.getItems().length; i++) {
                this.getItems()[i].draw(g2d, this.font);
            }
        }
        //画完了再返回去画别的

        g2d.translate(-this.bounds.getX(), -this.bounds.getY());
        g2d.setClip(clip);
    }

    /**
     * With no items the preferred size is 0 x 0. Each item adds 4 px of spacing, and the border
     * width fh is counted on both sides. Example for a row with widths 30, 40 and 50 and fh = 1: w
     * = 2 + 12 + 120 = 134, and h = 4 + max(tallest item, 11).
     */
    public Dimension2D prefferedSizeByItems() {
        if (ArrayUtils.isEmpty(this.getItems())) {
            return new Dimension();
        }
        int fh = GraphHelper.getLineStyleSize(this.getBorderStyle());
        double w = 0, h = 0;
        if (position == 1 || position == 3) {
            // 计算宽度百之和
            double sum = 0.0, height = 0.0;
            for (int i = 0; i < this.getItems().length; i++) {
                Dimension2D d = this.getItems()[i].prefferedSize(font);
                sum += d.getWidth();
                height = Math.max(height, d.getHeight());
            }
            w = fh * 2 + 4 * this.getItems().length + sum;
            // 11 is the minimum line height, which matches the 11 x 11 item bounds set in
            // refreshItemBounds.
            h = 4.0 + Math.max(height, 11.0);
        } else {
            // 计算高度百之和
            double sum = 0.0, width = 0.0;
            for (int i = 0; i < this.getItems().length; i++) {
                Dimension2D d = this.getItems()[i].prefferedSize(font);
                sum += d.getHeight();
                width = Math.max(width, d.getWidth());
            }
            w = width + 4.0 + fh * 2;
            h = fh * 2 + 4 * this.getItems().length + sum;
        }

        return new Dimension((int) w, (int) h);

    }

    /**
     * Does nothing when there are no items. Item positions are in legend-local coordinates, which
     * matches the translate in draw, and every item gets an 11 x 11 box.
     */
    public void refreshItemBounds() {
        if (this.getItems() == null || this.getItems().length <= 0) {
            return;
        }

        FontMetrics fm = GraphHelper.getFontMetrics(this.font);
        int fontHeight = fm.getHeight();
        int fh = GraphHelper.getLineStyleSize(this.getBorderStyle());
        double availableWidth = this.bounds.getWidth() - fh * 2;// 可用宽
        double availableHeight = this.bounds.getHeight() - fh * 2;// 可用高
        int lineHeight = Math.max(fontHeight, 11);
        // 放得下
        double totalWidth = 0.0;
        for (int i = 0; i < this.getItems().length; i++) {
            Dimension2D d = this.getItems()[i].prefferedSize(font);
            totalWidth += d.getWidth();
        }

        // Single row: the spare width is split evenly, half of it before the first item. Example
        // with 200 px available and widths 40 and 60: rx = 50, so the items start at 25 + fh and
        // 115 + fh.
        if (totalWidth < availableWidth) {

            // 求rx, ry
            double rx = (availableWidth - totalWidth) / this.getItems().length;
            double ry = Math.max(0, availableHeight - lineHeight);
            // baseX, Y
            double baseX = 0, baseY = 0;

            for (int i = 0; i < this.getItems().length; i++) {
                this.getItems()[i].setBounds(new Rectangle((int) (baseX + rx / 2.0 + rx * i + fh),
                        (int) (baseY + ry / 2.0 + fh), 11, 11));

                Dimension2D d = this.getItems()[i].prefferedSize(font);
                baseX += d.getWidth();
            }
        } else {
            // 怎么放呢
            double maxWidth = 0.0;
            for (int i = 0; i < this.getItems().length; i++) {
                Dimension2D d = this.getItems()[i].prefferedSize(font);
                maxWidth = Math.max(d.getWidth(), maxWidth);
            }
            // If every item is narrower than 0.1 px the grid would have an almost unlimited column
            // count, so the items keep their old bounds.
            if (maxWidth < 0.1) {
                return;
            }
            // 算出放得下多少个列
            int cols = Math.max(1, (int) (availableWidth / maxWidth));
            // 算出有多少行
            int rows = this.getItems().length / cols;
            if (rows * cols < this.getItems().length) {
                rows++;
            }
            // 算出 rx, ry
            double ry = Math.max(availableHeight / rows - Math.max(fontHeight, 11), 0);
            double rx = availableWidth / cols;
            // baseX, Y
            double baseX = 0, baseY = 0;
            for (int i = 0; i < this.getItems().length; i++) {
                int nowR = i / cols, nowC = i % cols;

                this.getItems()[i].setBounds(new Rectangle((int) (baseX + nowC * rx + (rx - maxWidth) / 2.0 + fh),
                        (int) (baseY + ry / 2.0 + nowR * lineHeight + nowR * ry + fh), 11, 11));
            }
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("FRFont")) {
                this.font = BaseXMLUtils.readFRFont(reader);
            } else if (tagName.equals("Items")) {
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && reader.getTagName().equals("LegendItem")) {
                            LegendItem item = (LegendItem) reader
                                    .readXMLObject(new LegendItem());
                            // Each LegendItem tag is appended by copying into a larger array, so
                            // items already present are kept and new ones are added after them.
                            if (items == null) {
                                items = new LegendItem[] { item };
                            } else {
                                LegendItem[] oldItems = items;
                                items = new LegendItem[oldItems.length + 1];
                                System.arraycopy(oldItems, 0, items, 0,
                                        oldItems.length);
                                items[oldItems.length] = item;
                            }
                        }
                    }
                });
            } else if (tagName.equals("Position")) {
                String dp = reader.getAttr("value");
                if (dp != null) {
                    // A non-numeric value throws NumberFormatException.
                    this.setPosition(Integer.parseInt(dp));
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("Position").attr("value", this.position).end();
        if (this.getFont() != null) {
            BaseXMLUtils.writeFRFont(writer, this.getFont());
        }
        // Items is omitted when the array is empty, so an empty array is read back as null.
        if (this.getItems() != null && this.getItems().length > 0) {
            writer.startTAG("Items");
            for (int i = 0; i < this.getItems().length; i++) {
                this.getItems()[i].writeXML(writer);
            }
            writer.end();
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof LegendGlyph)) {
            return false;
        }
        LegendGlyph l = (LegendGlyph) obj;
        if (!super.equals(l)) {
            return false;
        }
        if (!Equals.equals(l.font, this.font)) {
            return false;
        }
        // Two null item arrays count as equal; a null array never equals a non-null one, even an
        // empty one.
        if ((l.getItems() != null && this.getItems() != null)) {
            if (l.getItems().length != this.getItems().length) {
                return false;
            }
            for (int i = 0; i < l.getItems().length; i++) {
                if (!Equals.equals(l.getItems()[i], this.getItems()[i])) {
                    return false;
                }
            }
        } else if ((l.getItems() == null && this.getItems() != null)
                || (l.getItems() != null && this.getItems() == null)) {
            return false;
        }

        return true;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();

        jo.put("position", this.position);

        if (this.font != null) {
            jo.put("font", this.font.toJSONObject());
        }

        if (this.items != null && this.items.length > 0) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < this.items.length; i++) {
                ja.put(items[i].toJSONObject());
            }
            jo.put("items", ja);
        }

        return jo;
    }
}
