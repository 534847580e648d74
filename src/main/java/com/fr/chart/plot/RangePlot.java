/*
 * RangePlot shows one value per series against a single styled value axis. The axis is drawn with
 * two colour ranges, one on each side, plus a middle line. createPlotGlyph fills a RangePlotGlyph
 * using an overridden series step that takes only the first category of each row. It then adds the
 * axis glyph, with its range from the data, and a LineGlyph for the middle line. The legend gets
 * no items. The colours, middle-line style, series width and value axis are read from and written
 * to XML, and compared in equals.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.LineGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.RangeAxisGlyph;
import com.fr.chart.core.glyph.RangePlotGlyph;
import com.fr.chart.legend.LegendItem;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Insets;

/**
 * Specifies a range-plot in a chart.
 */
public class RangePlot extends Plot
{

    private static final long serialVersionUID = -7011404700170399167L;
    /**
     * Line Color  缺省颜色值
     */
    private Color middleLine2DColor = Color.black;

    /**
     * Line Style  缺省线型
     */
    private int middlLineStyle = 1;

    /**
     * 从最小值到平均值之间的渐变色 Color  缺省颜色值
     */
    private Color minToAverageColor = new Color(255, 102, 102);
    /**
     * 从平均值到最大值之间的渐变色 Color  缺省颜色值
     */
    private Color averageToMaxColor = new Color(102, 255, 102);

    /**
     * ValueAxis
     */
    private ValueAxis valueAxis;

    /**
     * 序列的宽度
     */
    private double seriesWidth = 8.0d;

    public RangePlot()
    {
        // The axis is created and styled here, so a plot built in code has this look until XML or
        // setValueAxis replaces the axis.
        this.setValueAxis(new ValueAxis());
        this.getValueAxis().setPosition(3);
        ValueAxis valueAxis = this.getValueAxis();
        valueAxis.setMainGridColor(null);
        valueAxis.setMainGridStyle(0);
        valueAxis.setTickLength(50);
        valueAxis.setSecTickLength(15);
        valueAxis.setTickMarkType(3);
        valueAxis.setSecTickMarkType(3);
        valueAxis.setMainStroke(4f);
        valueAxis.setSecStroke(4f);
        this.setBorderStyle(1);
    }

    /**
     * Sets the value axis.
     *
     * @param valueAxis the value axis to set
     */
    public void setValueAxis(ValueAxis valueAxis)
    {
        this.valueAxis = valueAxis;
    }

    /**
     * Returns the value axis.
     *
     * @return the value axis
     */
    public ValueAxis getValueAxis()
    {
        return this.valueAxis;
    }

    public LegendItem[] createLegendItems(PlotGlyph plotGlyph)
    {
        // Always empty, so the legend glyph is built with no items.
        return new LegendItem[0];
        //暂不使用
    }

    /**
     * 添加Series到图表里。
     *
     * @param data      系列的数据
     * @param plotGlyph PlotGlyph offers the source
     */
    public void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData data)
    {
        // Each series gets one DataPoint, from category 0 only: 3 series over 4 categories yield 3
        // series of one point each. Unlike the base method, no data labels are created.
        for (int i = 0; i < data.getSeriesCount(); i++)
        {
            DataSeries pp = new DataSeries(i);
            pp.setSeriesName(Utils.objectToString(data.getSeriesLabel(i)));
            // The value is unboxed directly, so this needs a non-null value in column 0 for every
            // series.
            pp.addDataPoint(new DataPoint(0, Utils.objectToString(data.getCategoryLabel(0)),
                    Utils.objectToString(data.getSeriesLabel(i)),
                    data.getValueAt(i, 0).doubleValue()));
            plotGlyph.addSeries(pp);
        }
    }

    /**
     * create the available plot insets
     *
     * @return the available plot insets
     */
    public Insets createOuterIntsets()
    {
        return new Insets(10, 10, 20, 10);
    }

    /**
     * Sets middle line style
     */
    public void setMiddlLineStyle(int style)
    {
        this.middlLineStyle = style;
    }

    /**
     * Returns the middle line style
     *
     * @return middle line style
     */
    public int getMiddlLineStyle()
    {
        return this.middlLineStyle;
    }

    /**
     * Sets series width
     */
    public void setSeriesWidth(double width)
    {
        this.seriesWidth = width;
    }

    /**
     * Returns series width
     *
     * @return series width
     */
    public double getSeriesWidth()
    {
        return this.seriesWidth;
    }

    /**
     * Sets 2DMiddle line color
     */
    public void setMiddleLine2DColor(Color color)
    {
        this.middleLine2DColor = color;
    }

    /**
     * Returns 2DMiddle line color
     *
     * @return 2DMiddle line color
     */
    public Color getMiddleLine2DColor()
    {
        return middleLine2DColor;
    }

    /**
     * Sets min to average color
     */
    public void setMinToAverageColor(Color mToAver)
    {
        this.minToAverageColor = mToAver;
    }

    /**
     * Returns min to average color
     *
     * @return color
     */
    public Color getMinToAverageColor()
    {
        return minToAverageColor;
    }

    /**
     * Sets average to max color
     */
    public void setAverageToMaxColor(Color mToAver)
    {
        this.averageToMaxColor = mToAver;
    }

    /**
     * Returns average to max color
     *
     * @return color
     */
    public Color getAverageToMaxColor()
    {
        return averageToMaxColor;
    }

    /**
     * 生成图表节点
     *
     * @return 图表节点
     */
    public PlotGlyph createPlotGlyph(ChartData data)
    {
        RangePlotGlyph rpg = new RangePlotGlyph();
        // With a RangePlotGlyph argument this binds to the overload below, which only delegates to
        // the parent.
        install4PlotGlyph(rpg, data);
        createAxisGlyph(rpg, data);
        // The axis glyph is added before the middle-line glyph.
        createDataSeriesGlyph(rpg);
        return rpg;
    }

    public void install4PlotGlyph(RangePlotGlyph plotGlyph, ChartData data)
    {
        super.install4PlotGlyph(plotGlyph, data);
    }

    /**
     * 创建轴节点
     *
     * @param rpg  图表节点
     * @param data 图表数据
     */
    public void createAxisGlyph(RangePlotGlyph rpg, ChartData data)
    {
        RangeAxisGlyph rag = new RangeAxisGlyph(valueAxis);
        rpg.setRangeAxisGlyph(rag);
        // The min and max helpers scan every category, not only the first one that was plotted, so
        // other columns can widen the range.
        rag.initMinMaxValue(getMinValueFromData(data), getMaxValueFromData(data));
        if (getValueAxis().getTitle() != null)
        {
            // A title glyph is added only when the axis has a title.
            rag.setTitleGlyph(getValueAxis().getTitle().createGlyph());
        }
        rag.initMinMaxValue(getMinValueFromData(data), getMaxValueFromData(data));
        rag.setLeftColor(minToAverageColor);
        rag.setRightColor(averageToMaxColor);
    }

    /**
     * 创建系列节点
     *
     * @param rpg 图表节点
     */
    private void createDataSeriesGlyph(RangePlotGlyph rpg)
    {
        LineGlyph line = new LineGlyph();
        line.setLineColor(middleLine2DColor);
        line.setLineStyle(middlLineStyle);
        rpg.setMiddleLineGlyph(line);
    }

    /**
     * Reads the plot from XML.
     *
     * @param reader the <code>XMLableReader</code> to be read
     */
    public void readXML(XMLableReader reader)
    {
        super.readXML(reader);

        if (reader.isChildNode())
        {
            String tagName = reader.getTagName();
            // Each tag is checked separately; unknown tags are ignored and keep their current
            // values.
            if ("Axis".equals(tagName))
            {
                String attr = reader.getAttr("class");
                if (attr != null && attr.endsWith(".ValueAxis"))
                {
                    this.valueAxis = (ValueAxis)reader.readXMLObject(new ValueAxis());
                }
            }

            if ("MiddleLine".equals(tagName))
            {
                String attr = null;
                if ((attr = reader.getAttr("color")) != null)
                {
                    // Colours are stored as ARGB ints from getRGB; hasAlpha true reads the alpha
                    // byte back, so transparency round-trips. Non-numeric text throws
                    // NumberFormatException.
                    this.setMiddleLine2DColor(new Color(Integer.parseInt(attr), true));
                }
                if ((attr = reader.getAttr("style")) != null)
                {
                    this.setMiddlLineStyle(Integer.valueOf(attr).intValue());
                }
            }
            if ("MinColor".equals(tagName))
            {
                String attr = null;
                if ((attr = reader.getAttr("color")) != null)
                {
                    this.setMinToAverageColor(new Color(Integer.parseInt(attr), true));
                }
            }

            if ("MaxColor".equals(tagName))
            {
                String attr = null;
                if ((attr = reader.getAttr("color")) != null)
                {
                    this.setAverageToMaxColor(new Color(Integer.parseInt(attr), true));
                }
            }

            if ("SeriesWidth".equals(tagName))
            {
                String attr = null;
                if ((attr = reader.getAttr("value")) != null)
                {
                    this.setSeriesWidth(Double.valueOf(attr).doubleValue());
                }
            }
        }
    }

    /**
     * Writes the plot as XML.
     *
     * @param writer the <code>XMLPrintWriter</code> used to write
     */
    public void writeXML(XMLPrintWriter writer)
    {
        // Opens the shared Plot tag itself; the parent content goes first, then the range-specific
        // elements, then the axis.
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("MiddleLine").attr("color", this.getMiddleLine2DColor().getRGB()).attr("style", this.getMiddlLineStyle()).end();
        writer.startTAG("MinColor").attr("color", this.getMinToAverageColor().getRGB()).end();
        writer.startTAG("MaxColor").attr("color", this.getAverageToMaxColor().getRGB()).end();
        writer.startTAG("SeriesWidth").attr("value", this.getSeriesWidth()).end();

        if (valueAxis != null)
        {
            valueAxis.writeXML(writer);
        }
        writer.end();

    }

    public Object clone() throws CloneNotSupportedException
    {
        RangePlot pp = (RangePlot)super.clone();

        if (valueAxis != null)
        {
            // Only the axis needs a deep copy; Color objects are immutable and the other fields
            // are primitives.
            pp.valueAxis = (ValueAxis)valueAxis.clone();
        }

        return pp;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof RangePlot)) return false;

        RangePlot oth = (RangePlot)obj;
        if (!super.equals(oth))
        {
            return false;
        }

        if (!Equals.equals(oth.getAverageToMaxColor(), this.getAverageToMaxColor())) return false;
        if (!Equals.equals(oth.getMinToAverageColor(), this.getMinToAverageColor())) return false;
        if (!Equals.equals(oth.getMiddleLine2DColor(), this.getMiddleLine2DColor())) return false;

        if (oth.getMiddlLineStyle() != this.getMiddlLineStyle()) return false;
        // Series width is compared as an exact double.
        if (oth.getSeriesWidth() != this.getSeriesWidth()) return false;
        if (!Equals.equals(oth.getValueAxis(), this.getValueAxis())) return false;
        return true;
    }
}
