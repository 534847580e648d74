/*
 * Lays out, draws and saves a stock chart plot in one of four sub types: high-low-close,
 * open-high-low-close, and each of those with a volume series. layoutAxisGlyph sizes the category,
 * price and optional volume axes against the plot bounds. layoutDataSeriesGlyph then maps each
 * data point through those axes' getPoint2D to build three things: a marker or volume bar per
 * point, one high-low line per category point, and open-close bars for the open sub types. draw
 * paints the axes and these shapes in plot-local coordinates before handing over to the
 * superclass. writeXML/readXML, equals, clone and toJSONObject all carry the same axis and shape
 * members, so a new member has to be added to each of them.
 */
package com.fr.chart.core.glyph;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.IntervalColorBackground;
import com.fr.base.core.IteratorChain;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartUtils;
import com.fr.chart.core.LineGlyph;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Which series index plays which role depends on subType. In the volume sub types series 0 is
 * volume and the price series shift up by one. The high-low line always joins the first two price
 * series.
 */
public class StockPlotGlyph extends PlotGlyph {
    private static final long serialVersionUID = 3316033411141629460L;

    /**
     * Sub type values fix the series layout: 0 uses a line between series 0 and 1; 1 opens at
     * series 0, runs the line from 1 to 2 and closes at 3; 2 has volume at 0 and the line from 1
     * to 2; 3 has volume at 0, opens at 1, runs the line from 2 to 3 and closes at 4.
     */
    public static final int HIGH_LOW_CLOSE = 0;//盘高盘低收盘股图
    public static final int OPEN_HIGH_LOW_CLOSE = 1;//开盘盘高盘低收盘股图
    public static final int VOLUME_HIGH_LOW_CLOSE = 2;//成交量盘高盘低收盘股图
    public static final int VOLUME_OPEN_HIGH_LOW_CLOSE = 3;//成交量开盘盘高盘低收盘股图

    public static final String XML_TAG = "StockPlotGlyph";

    /**
     * Any value other than the four constants matches no branch in layoutDataSeriesGlyph, so no
     * point gets a marker shape or a high-low line end.
     */
    private int subType = HIGH_LOW_CLOSE;//子图表类型

    private CategoryAxisGlyph categoryAxisGlyph = null;//分类轴Glyph

    /**
     * Laid out only for the two volume sub types, but draw, XML, equals, clone and JSON handle it
     * whenever it is non-null.
     */
    private ValueAxisGlyph volumeAxisGlyph = null;//成交量轴Glyph

    private ValueAxisGlyph priceAxisGlyph = null;//价格轴Glyph

    private TextGlyph errTextGlyph = null;//出错文本Glyph

    //样式
    private int highLowLineStyle = 1;
    /**
     * Color and style are copied onto each high-low LineGlyph when layoutDataSeriesGlyph rebuilds
     * them, so a change here shows only after the next layout.
     */
    private Color highLowLineColor = Color.black;

    private int upBarBorderLineStyle = 1;
    private Color upBarBorderLineColor = Color.black;
    /**
     * The same up-bar background instance is handed to every bar whose open is below its close.
     */
    private Background upBarBackground = ColorBackground.getInstance(Color.GREEN);

    private int downBarBorderLineStyle = 1;
    private Color downBarBorderLineColor = Color.BLACK;
    /**
     * Down-bar styling is used whenever open is not below close, which includes days where open
     * equals close.
     */
    private Background downBarBackground = ColorBackground.getInstance(Color.RED);

    /**
     * Holds one line per point of series 0 and is rebuilt on every layout that is not short-cut by
     * the error text.
     */
    private LineGlyph highLowGlyph[]; //存放最高价到最低价之间的线条
    /**
     * Built only for the open sub types; for the other sub types it keeps whatever was set, read
     * from XML or cloned.
     */
    private ShapeGlyph openCloseShapeGlyph[]; //存放开盘到收盘之间的形状

    /**
     * 计算坐标系组件属性框的大小
     */
    public void layoutAxisGlyph() {

        //计算出横坐标和纵坐标需要的空间
        categoryAxisGlyph.dealPlotBoundsWithAxisLabel(getBounds());
        // Label space is dealt with for every axis before any axis geometry is calculated, and all
        // axes use the same plot bounds.
        priceAxisGlyph.dealPlotBoundsWithAxisLabel(getBounds());

        // The volume axis is touched only for volume sub types, so it may be null otherwise; the
        // category and price axes must be non-null here.
        if (getSubType() == VOLUME_HIGH_LOW_CLOSE || getSubType() == VOLUME_OPEN_HIGH_LOW_CLOSE) {
            volumeAxisGlyph.dealPlotBoundsWithAxisLabel(getBounds());
        }

        //计算坐标的突出属性框的大小
        categoryAxisGlyph.calculateAxisGlyph(getBounds());
        priceAxisGlyph.calculateAxisGlyph(getBounds());
        if (getSubType() == VOLUME_HIGH_LOW_CLOSE || getSubType() == VOLUME_OPEN_HIGH_LOW_CLOSE) {
            volumeAxisGlyph.calculateAxisGlyph(getBounds());
        }

        // Alternating background bands are given the price axis unit times its unit length as
        // their interval, for example unit 20 and unit length 15 give 300.
        Background background = getInfo().getBackground();
        if (background instanceof IntervalColorBackground) {
            ((IntervalColorBackground) background).setIntervalLength(priceAxisGlyph.getUnit() * priceAxisGlyph.getUnitLen());
        }

    }

    /**
     * 计算出数据系列点和数据标签的位置
     */
    public void layoutDataSeriesGlyph() {
        Rectangle2D bounds = this.getBounds();
        int seriesSize = getSeriesSize();
        //当出错的时候直接显示提示的文字
        if (this.getErrTextGlyph() != null) {
            // The error text fills the plot from (0,0) because draw translates to the plot origin
            // before painting it.
            getErrTextGlyph().setBounds(new Rectangle2D.Double(0.0, 0.0, bounds.getWidth(), bounds.getHeight()));
            // Returning here skips all shape building, so highLowGlyph and openCloseShapeGlyph
            // keep their previous contents.
            return;
        }

        // Indexed by point, sized from series 0. Each entry starts as a zero-length line at the
        // first price series' point and is then stretched to the second price series' point.
        Line2D lines[] = new Line2D[getSeries(0).getDataPointCount()]; //每一个点，存放最高值与最低值的连线
        for (int i = 0; i < seriesSize; i++) {
            DataSeries ds = getSeries(i);
            int size = ds.getDataPointCount();
            for (int j = 0; j < size; j++) {
                DataPoint dp = ds.getDataPoint(j);
                double value = dp.getValue();
                // Every data point gets a fresh ShapeGlyph as its draw implementation, with
                // conditional styling applied for series i.
                ShapeGlyph v = new ShapeGlyph();
                dp.setDrawImpl(v);
                v.getInfo().dealCondition(getSeriesCollection(), i);
                if (getSubType() == HIGH_LOW_CLOSE) { //盘高盘低收盘股图，前两根系列为最高和最低
                    // The x at j + 0.5 centres the point in its category slot, so point 2 sits at
                    // category position 2.5; the y comes from the price axis.
                    Point2D p = new Point2D.Double(getCategoryAxisGlyph().getPoint2D(j + 0.5).getX(), getPriceAxisGlyph().getPoint2D(value).getY());
                    if (i == 0) {
                        // A degenerate line is created for the first price series so that the next
                        // series only has to replace its end point.
                        lines[j] = new Line2D.Double(p, p);
                    } else if (i == 1) {
                        lines[j].setLine(lines[j].getP1(), p);
                    }
                    // The marker is a 10 by 4 box centred on the point: for p = (100, 50) it spans
                    // x 95 to 105 and y 48 to 52.
                    v.setShape(new Rectangle2D.Double(p.getX() - 5, p.getY() - 2, 10, 4));
                } else if (getSubType() == OPEN_HIGH_LOW_CLOSE) //开盘盘高盘低收盘股图，有四根系列，开盘收盘和最高最低
                {
                    Point2D p = new Point2D.Double(getCategoryAxisGlyph().getPoint2D(j + 0.5).getX(), getPriceAxisGlyph().getPoint2D(value).getY());
                    if (i == 1) {
                        lines[j] = new Line2D.Double(p, p);
                    } else if (i == 2) {
                        lines[j].setLine(lines[j].getP1(), p);
                    }
                    v.setShape(new Rectangle2D.Double(p.getX() - 5, p.getY() - 2, 10, 4));
                } else if (getSubType() == VOLUME_HIGH_LOW_CLOSE) { //成交量盘高盘低收盘股图，有四根系列，最高最低和成交量
                    if (i == 0) {//成交量
                        Point2D p = new Point2D.Double(getCategoryAxisGlyph().getPoint2D(j + 0.5).getX(), getVolumeAxisGlyph().getPoint2D(value).getY());
                        // A volume bar is 10 wide and reaches from the value's y down to the y of
                        // zero. For example, y(value) = 40 and y(0) = 200 give a top of 40 and a
                        // height of 160.
                        v.setShape(new Rectangle2D.Double(p.getX() - 5, p.getY(), 10, getVolumeAxisGlyph().getPoint2D(0).getY() - p.getY()));
                    } else {
                        Point2D p = new Point2D.Double(getCategoryAxisGlyph().getPoint2D(j + 0.5).getX(), getPriceAxisGlyph().getPoint2D(value).getY());
                        if (i == 1) {
                            lines[j] = new Line2D.Double(p, p);
                        } else if (i == 2) {
                            lines[j].setLine(lines[j].getP1(), p);
                        }
                        v.setShape(new Rectangle2D.Double(p.getX() - 5, p.getY() - 2, 10, 4));
                    }
                } else if (getSubType() == VOLUME_OPEN_HIGH_LOW_CLOSE) { //成交量开盘盘高盘低收盘股图，有五根系列，开盘收盘和最高最低成交量
                    if (i == 0) {//成交量
                        Point2D p = new Point2D.Double(getCategoryAxisGlyph().getPoint2D(j + 0.5).getX(), getVolumeAxisGlyph().getPoint2D(value).getY());
                        v.setShape(new Rectangle2D.Double(p.getX() - 5, p.getY(), 10, getVolumeAxisGlyph().getPoint2D(0).getY() - p.getY()));
                    } else {
                        Point2D p = new Point2D.Double(getCategoryAxisGlyph().getPoint2D(j + 0.5).getX(), getPriceAxisGlyph().getPoint2D(value).getY());
                        if (i == 2) {
                            lines[j] = new Line2D.Double(p, p);
                        } else if (i == 3) {
                            lines[j].setLine(lines[j].getP1(), p);
                        }
                        v.setShape(new Rectangle2D.Double(p.getX() - 5, p.getY() - 2, 10, 4));
                    }
                }
                // Label bounds are worked out per point once that point's shape has been set.
                dealDataPointLabelBounds(dp, i);
            }
        }

        //如果是开盘盘高盘低收盘股图或者是成交量开盘盘高盘低收盘股图，则每一天的开盘收盘价格需要计算绘制
        if (getSubType() == OPEN_HIGH_LOW_CLOSE || getSubType() == VOLUME_OPEN_HIGH_LOW_CLOSE) {
            // Produces one open-close bar per point of series 0.
            ShapeGlyph beanShapeGlyph[] = new ShapeGlyph[getSeries(0).getDataPointCount()];
            for (int i = 0; i < getSeries(0).getDataPointCount(); i++) {
                // The open and close series move up by one index when series 0 holds volume.
                DataSeries openDs = getSeries(getSubType() == OPEN_HIGH_LOW_CLOSE ? 0 : 1);
                DataSeries closeDs = getSeries(getSubType() == OPEN_HIGH_LOW_CLOSE ? 3 : 4);
                double openValue = openDs.getDataPoint(i).getValue();
                double closeValue = closeDs.getDataPoint(i).getValue();

                // Up bar: the top is at y(close) and the height is y(open) - y(close), which is
                // positive when the price axis gives larger values a smaller y. For example, open
                // 10 at y 120 and close 15 at y 80 give a top of 80 and a height of 40.
                if (openValue < closeValue) {//上涨
                    Rectangle2D hh = new Rectangle2D.Double(getCategoryAxisGlyph().getPoint2D(i + 0.5).getX() - 5,
                            getPriceAxisGlyph().getPoint2D(closeValue).getY(), 10,
                            getPriceAxisGlyph().getPoint2D(openValue).getY() - getPriceAxisGlyph().getPoint2D(closeValue).getY());
                    ShapeGlyph sg = new ShapeGlyph();
                    beanShapeGlyph[i] = sg;
                    sg.setBackground(upBarBackground);
                    sg.setBorderColor(upBarBorderLineColor);
                    sg.setBorderStyle(upBarBorderLineStyle);
                    sg.setShape(hh);
                } else //下跌
                {
                    // Down bar: it runs from y(open) to y(close), and equal open and close give a
                    // zero-height bar.
                    Rectangle2D hh = new Rectangle2D.Double(getCategoryAxisGlyph().getPoint2D(i + 0.5).getX() - 5,
                            getPriceAxisGlyph().getPoint2D(openValue).getY(), 10,
                            getPriceAxisGlyph().getPoint2D(closeValue).getY() - getPriceAxisGlyph().getPoint2D(openValue).getY());
                    ShapeGlyph sg = new ShapeGlyph();
                    beanShapeGlyph[i] = sg;
                    sg.setBackground(downBarBackground);
                    sg.setBorderColor(downBarBorderLineColor);
                    sg.setBorderStyle(downBarBorderLineStyle);
                    sg.setShape(hh);
                }
            }
            // Replaces the whole array rather than updating entries in place.
            openCloseShapeGlyph = beanShapeGlyph;
        }

        // One LineGlyph is created per point, each taking the current high-low color and style and
        // the line built in the loop above.
        highLowGlyph = new LineGlyph[getSeries(0).getDataPointCount()];
        for (int i = 0; i < getSeries(0).getDataPointCount(); i++) {
            highLowGlyph[i] = new LineGlyph();
            highLowGlyph[i].setLineColor(getHighLowLineColor());
            highLowGlyph[i].setLineStyle(getHighLowLineStyle());
            highLowGlyph[i].setLine(lines[i]);
        }
    }  

    /**
     * Selection lists the superclass children first, then the price, category and volume axes,
     * skipping any that are null.
     */
    public Iterator selectableChildren() {
        List list = new ArrayList();
        if (priceAxisGlyph != null) {
            list.add(priceAxisGlyph);
        }
        if (categoryAxisGlyph != null) {
            list.add(categoryAxisGlyph);
        }

        if (volumeAxisGlyph != null) {
            list.add(volumeAxisGlyph);
        }

        return new IteratorChain(new Iterator[]{super.selectableChildren(), list.iterator()});
    }

    public void draw(Graphics g) {
        drawInfo(g);
        Graphics2D g2d = (Graphics2D) g;
        // Shifting to the plot origin lets the axes, error text, lines and bars use plot-local
        // coordinates, matching the (0,0) error bounds set during layout.
        g2d.translate(getBounds().getX(), getBounds().getY());
        if (categoryAxisGlyph != null) {
            categoryAxisGlyph.draw(g2d);
        }

        if (priceAxisGlyph != null) {
            priceAxisGlyph.draw(g2d);
        }

        if (volumeAxisGlyph != null) {
            volumeAxisGlyph.draw(g2d);
        }

        if (errTextGlyph != null) {
            errTextGlyph.draw(g2d);
        }

        // High-low lines are drawn before the open-close bars, so a bar covers the part of the
        // line it overlaps.
        if (highLowGlyph != null && highLowGlyph.length > 0) {
            for (int i = 0; i < highLowGlyph.length; i++) {
                highLowGlyph[i].draw(g2d);
            }
        }

        if (openCloseShapeGlyph != null && openCloseShapeGlyph.length > 0) {
            for (int i = 0; i < openCloseShapeGlyph.length; i++) {
                openCloseShapeGlyph[i].draw(g2d);
            }
        }
        // The translation is undone before super.draw, so the superclass paints with unshifted
        // coordinates; both translate calls must stay paired.
        g2d.translate(-getBounds().getX(), -getBounds().getY());

        /* 对dataseriesglyph和chartdatalabelglyph的绘制 */
        super.draw(g2d);
    }

    public void setCategoryAxisGlyph(CategoryAxisGlyph categoryAxisGlyph) {
        this.categoryAxisGlyph = categoryAxisGlyph;
    }

    public CategoryAxisGlyph getCategoryAxisGlyph() {
        return this.categoryAxisGlyph;
    }



    public void setVolumeAxisGlyph(ValueAxisGlyph volumeAxisGlyph) {
        this.volumeAxisGlyph = volumeAxisGlyph;
    }

    public ValueAxisGlyph getVolumeAxisGlyph() {
        return volumeAxisGlyph;
    }

    public void setPriceAxisGlyph(ValueAxisGlyph priceAxisGlyph) {
        this.priceAxisGlyph = priceAxisGlyph;
    }

    public ValueAxisGlyph getPriceAxisGlyph() {
        return this.priceAxisGlyph;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getSubType() {
        return this.subType;
    }



    public void setErrTextGlyph(TextGlyph errTextGlyph) {
        this.errTextGlyph = errTextGlyph;
    }

    public TextGlyph getErrTextGlyph() {
        return this.errTextGlyph;
    }

    public void setHighLowGlyph(LineGlyph highLowGlyph[]) {
        this.highLowGlyph = highLowGlyph;
    }

    public LineGlyph[] getHighLowGlyph() {
        return this.highLowGlyph;
    }

    public void setOpenCloseShapeGlyph(ShapeGlyph openCloseShapeGlyph[]) {
        this.openCloseShapeGlyph = openCloseShapeGlyph;
    }

    public ShapeGlyph[] getOpenCloseShapeGlyph() {
        return this.openCloseShapeGlyph;
    }

    public void setUpBarBorderLineStyle(int upBarBorderLineStyle) {
        this.upBarBorderLineStyle = upBarBorderLineStyle;
    }

    public int getUpBarBorderLineStyle() {
        return this.upBarBorderLineStyle;
    }

    public void setUpBarBorderLineColor(Color upBarBorderLineColor) {
        this.upBarBorderLineColor = upBarBorderLineColor;
    }

    public Color getUpBarBorderLineColor() {
        return this.upBarBorderLineColor;
    }

    public void setUpBarBackground(Background upBarBackground) {
        this.upBarBackground = upBarBackground;
    }

    public Background getUpBarBackground() {
        return this.upBarBackground;
    }

    public void setDownBarBorderLineStyle(int downBarBorderLineStyle) {
        this.downBarBorderLineStyle = downBarBorderLineStyle;
    }

    public int getDownBarBorderLineStyle() {
        return this.downBarBorderLineStyle;
    }

    public void setDownBarBorderLineColor(Color downBarBorderLineColor) {
        this.downBarBorderLineColor = downBarBorderLineColor;
    }

    public Color getDownBarBorderLineColor() {
        return this.downBarBorderLineColor;
    }

    public void setDownBarBackground(Background downBarBackground) {
        this.downBarBackground = downBarBackground;
    }

    public Background getDownBarBackground() {
        return this.downBarBackground;
    }

    public void setHighLowLineStyle(int highLowLineStyle) {
        this.highLowLineStyle = highLowLineStyle;
    }

    public int getHighLowLineStyle() {
        return this.highLowLineStyle;
    }

    public void setHighLowLineColor(Color highLowLineColor) {
        this.highLowLineColor = highLowLineColor;
    }

    public Color getHighLowLineColor() {
        return this.highLowLineColor;
    }


    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // The sub type is stored as an attribute of an Attr child, which readXML parses back.
        writer.startTAG("Attr").attr("subType", subType).end();

        if (categoryAxisGlyph != null) {
            categoryAxisGlyph.writeXML(writer);
        }

        if (priceAxisGlyph != null) {
            // The price and volume axes are both ValueAxisGlyph, so the Price and Volume wrapper
            // tags are what let readXML tell them apart.
            writer.startTAG("Price");
            priceAxisGlyph.writeXML(writer);
            writer.end();
        }

        if (volumeAxisGlyph != null) {
            writer.startTAG("Volume");
            volumeAxisGlyph.writeXML(writer);
            writer.end();
        }

        // readXML picks this up by its TextGlyph tag name.
        if (errTextGlyph != null) {
            errTextGlyph.writeXML(writer);
        }

        // Each LineGlyph is written inside a HighLow wrapper, and readXML rebuilds the array from
        // that wrapper's children in order.
        if (highLowGlyph != null) {
            writer.startTAG("HighLow");
            for (int i = 0; i < highLowGlyph.length; i++) {
                highLowGlyph[i].writeXML(writer);
            }
            writer.end();
        }

        if (openCloseShapeGlyph != null) {
            writer.startTAG("OpenClose");
            for (int i = 0; i < openCloseShapeGlyph.length; i++) {
                openCloseShapeGlyph[i].writeXML(writer);
            }
            writer.end();
        }


        writer.end();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Called for each child node after the superclass has read its part; tags not matched here
        // are ignored by this method.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                String subTypeS = null;
                if ((subTypeS = reader.getAttr("subType")) != null) {
                    // A missing subType attribute keeps the current value, while a non-numeric one
                    // makes Integer.valueOf throw NumberFormatException.
                    subType = Integer.valueOf(subTypeS).intValue();
                }
            } else if (tagName.equals("CategoryAxisGlyph")) {
                categoryAxisGlyph = (CategoryAxisGlyph) reader.readXMLObject(new CategoryAxisGlyph());
            } else if (tagName.equals("Price")) {
                priceAxisGlyph = (ValueAxisGlyph) reader.readXMLObject(new ValueAxisGlyph());
            } else if (tagName.equals("Volume")) {
                volumeAxisGlyph = (ValueAxisGlyph) reader.readXMLObject(new ValueAxisGlyph());
            } else if (tagName.equals("TextGlyph")) {
                errTextGlyph = (TextGlyph) reader.readXMLObject(new TextGlyph());
            } else if (tagName.equals("HighLow")) {
                // The anonymous reader runs once per HighLow child and appends to highLowGlyph,
                // copying the array into one a slot longer each time.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        String XMLTag = reader.getTagName();
                        LineGlyph bean = null;
                        if (XMLTag.equals("LineGlyph")) {
                            bean = (LineGlyph) reader.readXMLObject(new LineGlyph());
                        }
                        if (highLowGlyph == null) {
                            highLowGlyph = new LineGlyph[]{bean};
                        } else {
                            LineGlyph tmp[] = highLowGlyph;
                            highLowGlyph = new LineGlyph[tmp.length + 1];
                            System.arraycopy(tmp, 0, highLowGlyph, 0, tmp.length);
                            highLowGlyph[tmp.length] = bean;
                        }
                    }
                });
            } else if (tagName.equals("OpenClose")) {
                // Works the same way as the HighLow reader, but builds openCloseShapeGlyph from
                // ShapeGlyph children.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        String XMLTag = reader.getTagName();
                        ShapeGlyph bean = null;
                        if (XMLTag.equals("ShapeGlyph")) {
                            bean = (ShapeGlyph) reader.readXMLObject(new ShapeGlyph());
                        }
                        if (openCloseShapeGlyph == null) {
                            openCloseShapeGlyph = new ShapeGlyph[]{bean};
                        } else {
                            ShapeGlyph tmp[] = openCloseShapeGlyph;
                            openCloseShapeGlyph = new ShapeGlyph[tmp.length + 1];
                            System.arraycopy(tmp, 0, openCloseShapeGlyph, 0, tmp.length);
                            openCloseShapeGlyph[tmp.length] = bean;
                        }
                    }
                });
            }
        }
    }

    public boolean equals(Object o) {
        if (!(o instanceof StockPlotGlyph)) {
            return false;
        }
        StockPlotGlyph cg = (StockPlotGlyph) o;
        // Superclass state must match before the stock-specific members are compared.
        if (super.equals(cg) == false) {
            return false;
        }
        if (cg.subType == subType
                && Equals.equals(cg.categoryAxisGlyph, categoryAxisGlyph)
                && Equals.equals(cg.priceAxisGlyph, priceAxisGlyph)
                && Equals.equals(cg.volumeAxisGlyph, volumeAxisGlyph)
                && Equals.equals(cg.errTextGlyph, errTextGlyph)) {
            // Two arrays count as equal when both are null, or when they have the same length and
            // Equals.equals holds element by element.
            if (cg.highLowGlyph == null || highLowGlyph == null) {
                if (cg.highLowGlyph != highLowGlyph) {
                    return false;
                }
            } else {
                if (cg.highLowGlyph.length != highLowGlyph.length) {
                    return false;
                }
                for (int i = 0; i < cg.highLowGlyph.length; i++) {
                    if (Equals.equals(cg.highLowGlyph[i], highLowGlyph[i]) == false) {
                        return false;
                    }
                }
            }
            // The open-close check comes last, so its null case can return the result directly.
            if (cg.openCloseShapeGlyph == null || openCloseShapeGlyph == null) {
                return cg.openCloseShapeGlyph == openCloseShapeGlyph;
            }
            if (cg.openCloseShapeGlyph.length != openCloseShapeGlyph.length) {
                return false;
            }
            for (int i = 0; i < cg.openCloseShapeGlyph.length; i++) {
                if (Equals.equals(cg.openCloseShapeGlyph[i], openCloseShapeGlyph[i]) == false) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public Object clone() throws CloneNotSupportedException {
        // Deep copies the axis glyphs, error text and both shape arrays, so layout or edits on the
        // clone do not touch this object's glyphs.
        StockPlotGlyph cg = (StockPlotGlyph) super.clone();
        if (categoryAxisGlyph != null) {
            cg.categoryAxisGlyph = (CategoryAxisGlyph) categoryAxisGlyph.clone();
        }

        if (priceAxisGlyph != null) {
            cg.priceAxisGlyph = (ValueAxisGlyph) priceAxisGlyph.clone();
        }

        if (volumeAxisGlyph != null) {
            cg.volumeAxisGlyph = (ValueAxisGlyph) volumeAxisGlyph.clone();
        }

        if (errTextGlyph != null) {
            cg.errTextGlyph = (TextGlyph) errTextGlyph.clone();
        }

        // Null or empty arrays are not reallocated and stay as super.clone left them.
        if (highLowGlyph != null && highLowGlyph.length > 0) {
            cg.highLowGlyph = new LineGlyph[highLowGlyph.length];
            for (int i = 0; i < highLowGlyph.length; i++) {
                cg.highLowGlyph[i] = (LineGlyph) highLowGlyph[i].clone();
            }
        }
        if (openCloseShapeGlyph != null && openCloseShapeGlyph.length > 0) {
            cg.openCloseShapeGlyph = new ShapeGlyph[openCloseShapeGlyph.length];
            for (int i = 0; i < openCloseShapeGlyph.length; i++) {
                cg.openCloseShapeGlyph[i] = (ShapeGlyph) openCloseShapeGlyph[i].clone();
            }
        }
        return cg;
    }


    public JSONObject toJSONObject() throws JSONException {
        // Backgrounds must be non-null here because their toJSONObject is called unconditionally.
        // Colors go through ChartUtils.color2JS, and optional members are added only when
        // non-null.
        JSONObject jo = super.toJSONObject();
        jo.put("subType", this.subType);
        jo.put("upBarBorderLineStyle", this.upBarBorderLineStyle);
        jo.put("upBarBorderLineColor", ChartUtils.color2JS(this.upBarBorderLineColor));
        jo.put("upBarBackground", this.upBarBackground.toJSONObject());
        jo.put("downBarBorderLineStyle", this.downBarBorderLineStyle);
        jo.put("downBarBorderLineColor", ChartUtils.color2JS(this.downBarBorderLineColor));
        jo.put("downBarBackground", this.downBarBackground.toJSONObject());
        jo.put("highLowLineStyle", this.highLowLineStyle);
        jo.put("highLowLineColor", ChartUtils.color2JS(this.highLowLineColor));
        if (categoryAxisGlyph != null) {
            jo.put("categoryAxisGlyph", this.categoryAxisGlyph.toJSONObject());
        }
        if (priceAxisGlyph != null) {
            jo.put("priceAxisGlyph", this.priceAxisGlyph.toJSONObject());
        }
        if (volumeAxisGlyph != null) {
            jo.put("volumeAxisGlyph", this.volumeAxisGlyph.toJSONObject());
        }
        if (errTextGlyph != null) {
            jo.put("errTextGlyph", this.errTextGlyph.toJSONObject());
        }
        if (highLowGlyph != null) {
            jo.put("highLowGlyph", this.highLowGlyph);
        }
        if (openCloseShapeGlyph != null) {
            jo.put("openCloseShapeGlyph", this.openCloseShapeGlyph);
        }
        return jo;
    }

    public String getPlotGlyphType() {
        // Returns the same text as XML_TAG.
        return "StockPlotGlyph";
    }

}
