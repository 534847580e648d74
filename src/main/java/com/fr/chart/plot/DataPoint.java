/*
 * Holds one chart point: its category index and name, series name, numeric value with a separate
 * null flag, percent value, optional link and tooltip text, and the glyphs drawn for it. Drawing
 * runs in two passes: draw paints the glyph in drawImpl, and drawLabel paints the label glyph and
 * a gray lead line. getImageMapAreaTag turns the same shape into an HTML area tag, shifted by the
 * plot's bounds. readXML handles one child element per call, filling fields from the "Attr",
 * "DrawImpl", "DataLabel" and "Line" elements that writeXML emits. equals and hashCode look only
 * at category name, series name and value.
 */
package com.fr.chart.plot;

import com.fr.base.StringUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.html.Tag;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.shape3d.Cubic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * 保留每个系列点的信息记录，主要是绘图用， 该类的属性包括，系列名，值 类目名 等
 *
 */
public class DataPoint extends SoloGlyph {
    private static final long serialVersionUID = -970056669601457244L;
    public static final String XML_TAG = "DataPoint";
    private int categoryIndex;
    private double value;
    /**
     * Marks the value as absent; value is a primitive and keeps its number, and nothing in this
     * class changes one of the two when the other is set.
     */
    private boolean valueIsNull = false;
    private String categoryName;
    private String seriesName;
    /**
     * Only stored, serialized under the attribute "percent" and exported to JSON; nothing here
     * derives it from value.
     */
    private double percentValue;
    /**
     * Written to XML only when not blank, so a blank label reads back as null.
     */
    private String seriesLabel = null;

    /**
     * Glyph painted by draw and whose shape feeds the image map; setShape replaces it with a plain
     * ShapeGlyph.
     */
    private Glyph drawImpl;
    /**
     * toJSONObject casts this to TextGlyph, so JSON export needs a label of that type or none.
     */
    private Glyph dataLabel;
    private Line2D leadLine;
    /**
     * Null and "" are treated alike by getImageMapAreaTag: neither adds a title; the same holds
     * for urlText and href.
     */
    private String toolTipText;
    private String urlText;

    /**
     * 构造方法
     */
    public DataPoint() {
    }

    /**
     * 构造方法
     *
     * @param index    数据点所属类项的序号
     * @param category 数据点类项
     * @param series   数据点序列名称
     * @param value    数据点大小
     */
    public DataPoint(int index, String category, String series, double value) {
        // percentValue, valueIsNull and all glyphs keep their defaults and must be set separately.
        this.categoryIndex = index;
        this.categoryName = category;
        this.seriesName = series;
        this.value = value;
    }

    /**
     * 设置数据点所属类项的序号
     *
     * @param index 类项序号
     */
    public void setIndex(int index) {
        this.categoryIndex = index;
    }

    /**
     * 获得数据点所属类项的序号
     *
     * @return int 类项序号
     */
    public int getIndex() {
        return this.categoryIndex;
    }

    /**
     * 设置数据点大小的值
     *
     * @param value 数据点的值
     */
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * 获得数据点的值
     *
     * @return double 数据点的值
     */
    public double getValue() {
        return this.value;
    }

    /**
     * 数值是否为空
     */
    public void setValueIsNull(boolean is) {
        valueIsNull = is;
    }

    /**
     * 数值是否为空
     */
    public boolean isValueIsNull() {
        return valueIsNull;
    }

    public void setPercentValue(double percentValue) {
        this.percentValue = percentValue;
    }

    public double getPercentValue() {
        return this.percentValue;
    }

    /**
     * 设置数据点的类项名称
     *
     * @param name 类项名称
     */
    public void setCategoryName(String name) {
        this.categoryName = name;
    }

    /**
     * 获得数据点的类项名称
     *
     * @return String 类项名称
     */
    public String getCategoryName() {
        return this.categoryName;
    }

    /**
     * 设置数据点的序列名
     *
     * @param sName 序列名
     */
    public void setSeriesName(String sName) {
        this.seriesName = sName;
    }

    /**
     * 获得数据点的序列名
     *
     * @return String 序列名
     */
    public String getSeriesName() {
        return this.seriesName;
    }

    public void setSereisLabel(String sereisLabel) {
        this.seriesLabel = sereisLabel;
    }

    public String getSereisLabel() {
        return this.seriesLabel;
    }

    /**
     * 设置链接
     *
     * @param urlText 链接
     */
    public void setUrlText(String urlText) {
        this.urlText = urlText;
    }

    /**
     * 获得链接
     *
     * @return String 链接
     */
    public String getUrlText() {
        return this.urlText;
    }

    /**
     * 设置tooltip内容
     *
     * @param toolTipText tooltip内容
     */
    public void setToolTipText(String toolTipText) {
        this.toolTipText = toolTipText;
    }

    /**
     * 获得tooltip 内容
     *
     * @return String 内容
     */
    public String getToolTipText() {
        return this.toolTipText;
    }

    /**
     * 设置子图层
     *
     * @param s 子图层
     */
    public void setDrawImpl(Glyph s) {
        this.drawImpl = s;
    }

    /**
     * 返回子图层
     *
     * @return Glyph 子图层
     */
    public Glyph getDrawImpl() {
        return this.drawImpl;
    }

    /**
     * 得到dataLabel
     */
    public Glyph getDataLabel() {
        return this.dataLabel;
    }

    /**
     * 设置dataLabel
     */
    public void setDataLabel(Glyph glyph) {
        this.dataLabel = glyph;
    }

    /**
     * 设置示例数据点引出线
     */
    public void setLeadLine(Line2D line) {
        this.leadLine = line;
    }

    /**
     * 获得示例数据点引出线
     */
    public Line2D getLeadLine() {
        return this.leadLine;
    }

    /**
     * 设置基本图块的shape
     *
     * @param shape 设置基本图块的shape
     */
    public void setShape(Shape shape) {
        // Discards whatever drawImpl was there before, including a Cubic, MarkerGlyph or Meter
        // read from XML.
        this.drawImpl = new ShapeGlyph(shape);
    }

    /**
     * 获得子图层的shape
     *
     * @return Shape shape
     */
    public Shape getShape() {
        // Null when no glyph is set; otherwise whatever shape the glyph reports, which may itself
        // be null.
        return (this.drawImpl == null) ? null : drawImpl.getShape();//返回第一层的图块
    }

    public void draw(Graphics g) {
        if (this.drawImpl != null) {
            this.drawImpl.draw(g);
        }
    }


    /**
     * The label is drawn before the lead line, so the line lies over the label where they cross.
     */
    public void drawLabel(Graphics g) {
        if (this.dataLabel != null) {
            dataLabel.draw(g);
        }
        if (getLeadLine() != null) {
            // Saves and restores the colour so the caller's Graphics keeps its colour after the
            // gray line.
            Color prePaint = g.getColor();
            g.setColor(Color.gray);
            GraphHelper.drawLine(g, getLeadLine().getX1(), getLeadLine().getY1(), getLeadLine().getX2(), getLeadLine().getY2(), 1);
            g.setColor(prePaint);
        }
    }

    /**
     * Returns an empty Tag when the chart, its plot glyph or the plot bounds are missing.
     * Otherwise the point needs a non-null shape: a null shape is typed "poly" and getPolyCoords
     * then throws IllegalArgumentException.
     */
    public Tag getImageMapAreaTag(ChartGlyph chart) {
        if (chart == null || chart.getPlotGlyph() == null || chart.getPlotGlyph().getBounds() == null) {
            return new Tag();
        }
        ChartGlyph cg = chart;

        // The plot's top-left corner, truncated to int, is added to every shape coordinate.
        int dx = (int) cg.getPlotGlyph().getBounds().getX();
        int dy = (int) cg.getPlotGlyph().getBounds().getY();

        boolean urlFlag = (this.urlText == null) ? false : !this.urlText.equals("");
        boolean titleFlag = (this.toolTipText == null) ? false : !this.toolTipText.equals("");

        Tag at = new Tag("area");
        at.attr("shape", this.getShapeType());
        at.attr("coords", this.getShapeCoords(dx, dy));
        // alt is always set to "" exactly once: here when a title exists, below when it does not.
        if (titleFlag) {
            at.attr("title", this.toolTipText);
            at.attr("alt", "");
        }
        if (urlFlag) {
            at.attr("href", this.urlText);
        }
        if (!titleFlag) {
            at.attr("alt", "");
        }
        return at;
    }


    /**
     * Anything not a Rectangle2D, including a null shape, is typed "poly", matching the branch
     * getShapeCoords takes.
     */
    private String getShapeType() {
        Shape shape = this.getShape();

        if (shape instanceof Rectangle2D) {
            return "rect";
        } else {
            return "poly";
        }
    }


    private String getShapeCoords(int dx, int dy) {
        if (this.getShape() instanceof Rectangle2D) {
            return this.getRectCoords((Rectangle2D) this.getShape(), dx, dy);
        } else {
            return this.getPolyCoords(this.getShape(), dx, dy);
        }
    }


    /**
     * Origin, width and height are each truncated separately before adding. Example: x=10.7, y=5,
     * w=0.4, h=20 with dx=100, dy=50 gives x0=110, y0=55, x1=110, y1=75. The zero width is then
     * widened to one pixel, giving "110,55,111,75".
     */
    private String getRectCoords(Rectangle2D rectangle, int dx, int dy) {
        if (rectangle == null) {
            throw new IllegalArgumentException("Null 'rectangle' argument.");
        }
        int x0 = (int) rectangle.getX() + dx;
        int y0 = (int) rectangle.getY() + dy;
        int x1 = x0 + (int) rectangle.getWidth();
        int y1 = y0 + (int) rectangle.getHeight();

        //takes care of the situation where rectangle is flat and only 1 pixel in height or width.
        if (x1 == x0) {
            x1 += 1;
        }
        if (y1 == y0) {
            y1 += 1;
        }
        return new StringBuffer().append(x0).append(",").append(y0).append(",").append(x1).append(",").append(y1).toString();
    }

    /**
     * Flattens curves with a flatness of 1.0, so each segment supplies one point from
     * coordinates[0..1]. A close segment writes no points, so the previous point is appended
     * again. Example: a closed triangle (0,0),(10,0),(0,10) with dx=dy=0 gives
     * "0,0,10,0,0,10,0,10".
     */
    private String getPolyCoords(Shape shape, int dx, int dy) {
        if (shape == null) {
            throw new IllegalArgumentException("Null 'shape' argument.");
        }
        StringBuffer coords = new StringBuffer();
        // Six floats because currentSegment may write up to three points; only the first is used.
        float[] coordinates = new float[6];
        boolean first = true;
        PathIterator iterator = shape.getPathIterator(null, 1.0);
        while (!iterator.isDone()) {
            iterator.currentSegment(coordinates);
            if (first) {
                first = false;
                coords.append((int) coordinates[0] + dx);
                coords.append(",").append((int) coordinates[1] + dy);
            } else {
                coords.append(",");
                coords.append((int) coordinates[0] + dx);
                coords.append(",");
                coords.append((int) coordinates[1] + dy);
            }
            iterator.next();
        }
        return coords.toString();
    }

    /**
     * 根据类项名、序列名和值判断是否相等
     *
     * @param obj 比较对象
     * @return boolean 是否相等的值
     */
    public boolean equals(Object obj) {
        // Values are compared with ==, so NaN never equals anything and 0.0 equals -0.0. Index,
        // null flag, percent, texts and glyphs are ignored, so points differing only there are
        // equal.
        if (!(obj instanceof DataPoint)) return false;
        DataPoint dp = (DataPoint) obj;
        if (this.categoryName == null ? dp.categoryName != null : !categoryName.equals(dp.categoryName))
            return false;
        if (this.seriesName == null ? dp.seriesName != null : !seriesName.equals(dp.seriesName))
            return false;
        return this.value == dp.value;
    }

    public int hashCode() {
        // Combines the same three fields equals uses, each name contributing 0 when null, with the
        // usual 31 multiplier.
        int h = this.categoryName == null ? 0 : this.categoryName.hashCode();
        h = 31 * h + (this.seriesName == null ? 0 : this.seriesName.hashCode());
        // 0.0 and -0.0 are equal under ==, so both hash alike.
        long bits = this.value == 0.0 ? 0L : Double.doubleToLongBits(this.value);
        // Folds the 64 bits of the value into an int by xoring its high and low halves.
        return 31 * h + (int) (bits ^ (bits >>> 32));
    }

    public Object clone() throws CloneNotSupportedException {
        // Adds no field copying beyond what the superclass clone does.
        DataPoint st = (DataPoint) super.clone();
        return st;
    }

    public String toString() {
        StringBuffer fr_temp = new StringBuffer();
        // Calls toString on both names, so both must be non-null; category "Q1", series "Sales"
        // and value 12.5 give "Q1 Sales 12.5".
        fr_temp.append(this.getCategoryName().toString()).append(" ").append(this.getSeriesName().toString()).append(" ").append(this.getValue());

        return fr_temp.toString();
    }

    /**
     * An attribute that is absent leaves its field as it was. Malformed numbers raise
     * NumberFormatException from the parse calls.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                String tmp;

                // valueIsNull.
                if ((tmp = reader.getAttr("valueIsNull")) != null) {
                    // Boolean.valueOf yields true only for "true" in any letter case; any other
                    // text gives false.
                    this.valueIsNull = Boolean.valueOf(tmp).booleanValue();
                }

                // index.
                if ((tmp = reader.getAttr("index")) != null) {
                    int i = Integer.parseInt(tmp);
                    this.setIndex(i);
                }
                // value.
                if ((tmp = reader.getAttr("value")) != null) {
                    double v = Double.valueOf(tmp).doubleValue();
                    this.setValue(v);
                }
                // categoryName.
                if ((tmp = reader.getAttr("categoryName")) != null) {
                    this.setCategoryName(tmp);
                }
                // seriesName.
                if ((tmp = reader.getAttr("seriesName")) != null) {
                    this.setSeriesName(tmp);
                }
                // percentValue.
                if ((tmp = reader.getAttr("percent")) != null) {
                    this.setPercentValue(Double.valueOf(tmp).doubleValue());
                }
                // urlText.
                if ((tmp = reader.getAttr("url")) != null) {
                    this.setUrlText(tmp);
                }
                // toolTipText.
                if ((tmp = reader.getAttr("toolTip")) != null) {
                    this.setToolTipText(tmp);
                }

                if ((tmp = reader.getAttr("seriesLabel")) != null) {
                    this.setSereisLabel(tmp);
                }
            }

            if (tagName.equals("DrawImpl")) {
                // The nested reader picks the glyph class from the child tag; an unknown tag
                // leaves drawImpl unchanged.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        String tagName = reader.getTagName();

                        if (tagName.equals("ShapeGlyph")) {
                            drawImpl = (Glyph) reader.readXMLObject(new ShapeGlyph());
                        } else if (tagName.equals("Cubic")) {
                            drawImpl = (Glyph) reader.readXMLObject(new Cubic());
                        } else if (tagName.equals("MarkerGlyph")) {
                            drawImpl = (Glyph) reader.readXMLObject(new MarkerGlyph());
                        } else if (tagName.equals("Meter")) {
                            drawImpl = (Glyph) reader.readXMLObject(new Meter());
                        }
                    }
                });
            }

            if (tagName.equals("DataLabel")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        // Only a TextGlyph child is accepted, which keeps the cast in toJSONObject
                        // valid for labels read from XML.
                        if (reader.getTagName().equals("TextGlyph")) {
                            setDataLabel((TextGlyph) reader.readXMLObject(new TextGlyph()));
                        }
                    }
                });
            }

            if (tagName.equals("Line")) {
                // Missing coordinates default to 0, so a Line element with no attributes gives a
                // zero-length line at the origin.
                double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
                String tmp;
                if ((tmp = reader.getAttr("x1")) != null) {
                    x1 = Double.valueOf(tmp).doubleValue();
                }

                if ((tmp = reader.getAttr("y1")) != null) {
                    y1 = Double.valueOf(tmp).doubleValue();
                }

                if ((tmp = reader.getAttr("x2")) != null) {
                    x2 = Double.valueOf(tmp).doubleValue();
                }

                if ((tmp = reader.getAttr("y2")) != null) {
                    y2 = Double.valueOf(tmp).doubleValue();
                }
                // Always replaces any existing lead line.
                leadLine = new Line2D.Double(x1, y1, x2, y2);
            }
        }
    }

    /**
     * Element and attribute names here must stay in step with readXML; note the value stored as
     * percentValue is written as "percent".
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);

        writer.startTAG("Attr");

        // valueIsNull.
        writer.attr("valueIsNull", valueIsNull);

        // index.
        writer.attr("index", getIndex());

        // value.
        writer.attr("value", getValue());

        // categoryName.
        writer.attr("categoryName", this.getCategoryName());

        // seriesName.
        writer.attr("seriesName", this.getSeriesName());

        // percentValue.
        writer.attr("percent", this.getPercentValue());

        // urlText.
        writer.attr("url", this.getUrlText());

        // toolTipText.
        writer.attr("toolTip", this.getToolTipText());

        if (StringUtils.isNotBlank(seriesLabel)) {
            writer.attr("seriesLabel", seriesLabel);
        }

        writer.end();    // Attr.

        // Each optional child is written only when present, so reading it back leaves the field at
        // its default.
        if (drawImpl != null) {
            writer.startTAG("DrawImpl");
            drawImpl.writeXML(writer);
            writer.end(); // DrawImpl.
        }

        if (this.dataLabel != null) {
            writer.startTAG("DataLabel");
            dataLabel.writeXML(writer);
            writer.end(); // DataLabel.
        }

        if (this.leadLine != null) {
            // Writes the four endpoints as attributes and closes the element in one chain; readXML
            // rebuilds it as Line2D.Double.
            writer.startTAG("Line").attr("x1", leadLine.getX1()).attr("y1", leadLine.getY1()).attr("x2", leadLine.getX2()).attr("y2", leadLine.getY2()).end();
        }

        writer.end();    // DataPoint.
    }

    public JSONObject toJSONObject() throws JSONException {
        // Adds point fields to the superclass JSON; drawImpl, lead line, url and tooltip are not
        // exported.
        JSONObject jo = super.toJSONObject();

        jo.put("categoryIndex", this.categoryIndex);
        jo.put("categoryName", this.categoryName);
        jo.put("value", this.value);
        jo.put("valueIsNull", this.valueIsNull);
        jo.put("seriesName", this.seriesName);
        jo.put("percentValue", this.percentValue);
        jo.put("seriesLabel", this.seriesLabel);
        if (this.dataLabel != null) {
            jo.put("dataLabel", ((TextGlyph) this.dataLabel).toJSONObject());
        }

        return jo;
    }
}
