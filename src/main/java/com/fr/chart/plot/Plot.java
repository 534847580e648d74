/*
 * Plot is the abstract base for chart plots. It turns ChartData into a PlotGlyph, builds the
 * legend from that glyph, and reads, writes, clones and compares its shared settings.
 * createPlotGlyph in each subclass calls install4PlotGlyph. That call adds one DataSeries per data
 * row through addSeriesByIndex, which also attaches a data label to every point. It then hands the
 * glyph the plot's info and SeriesCollection. The SeriesCollection holds per-series conditions,
 * looked up by series index, which drive colours, markers and labels. Legend items and icons are
 * built later from the filled glyph, so series must be added before createLegendGlyph runs.
 */
package com.fr.chart.plot;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ChartModule;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.SeriesAttrColor;
import com.fr.chart.axis.SeriesAttrLine;
import com.fr.chart.axis.SeriesAttrMarkerType;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartXMLCompatibleUtils;
import com.fr.chart.core.glyph.LegendGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.legend.Legend;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.MarkerFactory;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Insets;

/**
 * Specifies a plot in a chart.
 */
public abstract class Plot extends ChartModule
{
    private static final long serialVersionUID = 6362269816037714449L;
    /**
     * Tag name that subclasses open around their whole XML output; writeXML here writes only the
     * body.
     */
    public static final String XML_TAG = "Plot";

    /**
     * Series Condition
     */
    private SeriesCollection seriesCollection = new SeriesCollection();

    /**
     * The legend of the plot.
     */
    protected Legend legend = new Legend();

    /**
     * Sets the Legend
     *
     * @param legend the legend
     */
    public void setLegend(Legend legend)
    {
        this.legend = legend;
    }

    /**
     * Returns the Legend
     *
     * @return the legend
     */
    public Legend getLegend()
    {
        return legend;
    }

    /**
     * Sets the SeriesCollection
     *
     * @param collection the SeriesCollection
     */
    public void setSeriesCollection(SeriesCollection collection)
    {
        this.seriesCollection = collection;
    }

    /**
     * Returns the SeriesCollection
     *
     * @return the SeriesCollection
     */
    public SeriesCollection getSeriesCollection()
    {
        return this.seriesCollection;
    }

    /**
     * Returns the outer insets.
     *
     * @return the outer insets
     */
    public abstract Insets createOuterIntsets();

    /**
     * Subclasses build their own glyph type and are expected to fill it through install4PlotGlyph.
     */
    public abstract PlotGlyph createPlotGlyph(ChartData data);

    /**
     * Fills the PlotGlyph with the series, the info and the series collection.
     *
     * @param plotGlyph the PlotGlyph
     * @param data the data for creating PlotGlyph
     */
    public void install4PlotGlyph(PlotGlyph plotGlyph, ChartData data)
    {
        // Series go in first so the glyph's series list exists before the shared SeriesCollection
        // is attached; the collection passed is this plot's own instance.
        addSeries2PlotGlyph(plotGlyph, data);
        plotGlyph.setInfo(this.getInfo());
        plotGlyph.setSeriesCollection(this.getSeriesCollection());
    }

    /**
     * Calculates the LegendGlyph of the plot
     *
     * @param plotGlyph the PlotGlyph offers the source data
     * @return LegendGlyph
     */
    public LegendGlyph createLegendGlyph(PlotGlyph plotGlyph)
    {
        // Stays null when the legend has been set to null, so callers must handle a missing legend
        // glyph.
        LegendGlyph legendGlyph = null;
        if (legend != null)
        {
            legendGlyph = legend.createLegendGlyph(createLegendItems(plotGlyph));
        }
        return legendGlyph;
    }

    /**
     * Create the image legends for the plot.
     * <p/>
     * 根据当前dataset的个数来决定legend的个数
     *
     * @return the legend items
     */
    public LegendItem[] createLegendItems(PlotGlyph plotGlyph)
    {
        // One legend item per series already in the glyph, so the glyph must be filled first; zero
        // series gives an empty array.
        LegendItem[] lendItems = new LegendItem[plotGlyph.getSeriesSize()];
        for (int i = 0; i < lendItems.length; i++)
        {
            lendItems[i] = new LegendItem(plotGlyph.getSeries(i).getSeriesName());
            lendItems[i].setLineMarkerIcon(getLineMarkerIconByIndex(i));
        }
        return lendItems;
    }

    /**
     * Builds the legend icon for series i; with both show flags false, as in this base class, the
     * icon only gets what dealCondition applies.
     */
    protected LineMarkerIcon getLineMarkerIconByIndex(int i)
    {
        LineMarkerIcon lineMarkerIcon = new LineMarkerIcon();
        if (this.showLegendLine())
        {
            lineMarkerIcon.setLineStyle(1); //属性都交给sereiCondition
            // The colour comes from the SeriesAttrColor condition that the SeriesCollection
            // resolves for index i.
            lineMarkerIcon.setColor(((SeriesAttrColor)getSeriesCollection().getSeriesCondition(new SeriesAttrColor(), i)).getSeriesColor());
        }
        if (this.showLegendMarker())
        {
            Marker marker = MarkerFactory.createIndexMarker(((SeriesAttrMarkerType)getSeriesCollection().getSeriesCondition(new SeriesAttrMarkerType(), i)).getMarkerTypeIndex());
            // Legend markers are drawn at 60% of their default size, for example 10 becomes 6.
            marker.setSize(marker.getSize() * 0.6d);
            lineMarkerIcon.setMarker(marker);
            marker.setColor(((SeriesAttrColor)getSeriesCollection().getSeriesCondition(new SeriesAttrColor(), i)).getSeriesColor());
        }

        // Applied last, so conditions for series i can override the style, colour and marker set
        // above.
        lineMarkerIcon.dealCondition(getSeriesCollection(), i);

        return lineMarkerIcon;
    }

    /**
     * Variant for line-type plots: the colour comes from SeriesAttrLine and is set even when the
     * line itself is hidden.
     */
    protected LineMarkerIcon getLineMarkerIconByIndex4Line(int i)
    {
        LineMarkerIcon lineMarkerIcon = new LineMarkerIcon();
        SeriesAttrLine seriesLineType = (SeriesAttrLine)getSeriesCollection().getSeriesCondition(new SeriesAttrLine(), i);
        lineMarkerIcon.setColor(seriesLineType.getSeriesLineColor());
        if (this.showLegendLine())
        {
            lineMarkerIcon.setLineStyle(1); //属性都交给sereiCondition
        }
        if (this.showLegendMarker())
        {
            Marker marker = MarkerFactory.createIndexMarker(((SeriesAttrMarkerType)getSeriesCollection().getSeriesCondition(new SeriesAttrMarkerType(), i)).getMarkerTypeIndex());
            marker.setSize(marker.getSize() * 0.6d);
            lineMarkerIcon.setMarker(marker);
            marker.setColor(seriesLineType.getSeriesLineColor());
        }

        lineMarkerIcon.dealCondition(getSeriesCollection(), i);
        return lineMarkerIcon;
    }

    /**
     * Adds all series of the data to the PlotGlyph.
     *
     * @param plotGlyph the PlotGlyph offers the source data
     * @param data      the chart data
     */
    protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData data)
    {
        // Adds every series of the data, starting at index 0.
        addSeriesByIndex(0, data.getSeriesCount(), plotGlyph, data);
    }

    /**
     * Adds the series from beginIndex (inclusive) to endIndex (exclusive) to the plot.
     *
     * @param beginIndex the first series index
     * @param endIndex   the series index to stop at
     * @param plotGlyph  the plotGlyph offers the source
     * @param data       the chart data
     */
    protected void addSeriesByIndex(int beginIndex, int endIndex, PlotGlyph plotGlyph, ChartData data)
    {
        //Series个数, 可能为0的情形？
        int seriesCount = data == null ? 0 : data.getSeriesCount();
        // Stops at whichever is smaller, endIndex or the real series count; a null data object
        // gives a count of 0, so no series are added.
        for (int i = beginIndex; i < endIndex && i < seriesCount; i++)
        {
            // Glyph series are renumbered from 0: with beginIndex 2, endIndex 5 and 4 data series,
            // rows 2 and 3 become glyph series 0 and 1.
            DataSeries dataSereis = new DataSeries(i - beginIndex);
            dataSereis.setSeriesName(Utils.objectToString(data.getSeriesLabel(i)));
            plotGlyph.addSeries(dataSereis);
            //添加dataSeries
            for (int j = 0; j < data.getCategoryLabelCount(); j++)
            {
                DataPoint point = new DataPoint();
                point.setIndex(j);
                double value = 0d;
                if (i < data.getSeriesCount() && j < data.getCategoryLabelCount())
                {
                    // A missing value is stored as 0 but flagged with valueIsNull, so renderers
                    // can tell it apart from a real zero.
                    Number number = data.getValueAt(i, j);
                    if (number != null)
                    {
                        value = number.doubleValue();
                    }
                    else
                    {
                        point.setValueIsNull(true);
                    }

                    point.setValue(value);
                }
                if (j < data.getCategoryLabelCount())
                {
                    point.setCategoryName(Utils.objectToString(data.getCategoryLabel(j)));
                }
                if (i < data.getSeriesCount())
                {
                    point.setSeriesName(Utils.objectToString(data.getSeriesLabel(i)));
                }
                dataSereis.addDataPoint(point);
                //按seriesIndex算
                point.setPercentValue(getPercent(data, j, i));
            }
        }

        createDataPointLabel(plotGlyph);
    }

    /**
     * Gets the percent value from the data.
     */
    private double getPercent(ChartData data, int categoryIndex, int series)
    {
        // Sums every non-null value of one series across all categories; null cells count as 0.
        double sum = 0;
        double tmp = 0;

        for (int i = 0; i < data.getCategoryLabelCount(); i++)
        {
            Number num = data.getValueAt(series, i);
            if (num != null) sum += num.doubleValue();
        }

        Number value = data.getValueAt(series, categoryIndex);
        if (value != null)
        {
            tmp = value.doubleValue();
        }
        if (sum == 0) return 0;
        // Example: a series with values 2, 3 and 5 gives 3 / 10 = 0.3 for category 1; a zero sum
        // returns 0 instead of dividing.
        return tmp / sum;
    }

    /**
     * 创建每个DataPoint的dataLabel
     *
     * @param plotGlyph 图表节点
     */
    protected void createDataPointLabel(PlotGlyph plotGlyph)
    {
        // Walks the series already held by the glyph, so it also labels points added by earlier
        // calls.
        int serCount = plotGlyph.getSeriesSize();

        for (int ii = 0; ii < serCount; ii++)
        {
            DataSeries series = plotGlyph.getSeries(ii);
            int count = series.getDataPointCount();
            for (int jj = 0; jj < count; jj++)
            {
                // The glyph position ii is the SeriesCollection index, so conditions follow glyph
                // order, not the original data row.
                createDataLabel(series.getDataPoint(jj), ii);
            }
        }
    }

    /**
     * 创建一个DataPoint的dataLabel
     *
     * @param dp    DataPoint
     * @param index 按哪个DataSeries算
     */
    protected void createDataLabel(DataPoint dp, int index)
    {
        DataLabelInfo labelInfo = new DataLabelInfo();
        // Both the label info and the text glyph take the conditions for the same series index
        // before the text is built.
        labelInfo.dealCondition(getSeriesCollection(), index);
        TextGlyph dataText = new TextGlyph();
        dataText.dealCondition(getSeriesCollection(), index);
        dataText.setText(labelInfo.createLabelText(dp));
        // The label info's text attribute is set after dealCondition, so it replaces any text
        // attribute the condition gave the glyph.
        dataText.setTextAttr(labelInfo.getTextAttr());
        dp.setDataLabel(dataText);
    }

    /**
     * 是否在legend中显示线段条
     */
    protected boolean showLegendLine()
    {
        // Base plots show no legend line; subclasses override this to turn it on.
        return false;
    }

    /**
     * 是否在legend中显示Marker
     */
    protected boolean showLegendMarker()
    {
        return false;
    }

    /**
     * Gets the max value of the chart data.
     *
     * @return The max value.
     */
    public double getMaxValueFromData(ChartData dataset)
    {
        // Starts at 0, so the result is never below 0 before scaling. Example: values 10 and 20
        // give a max of 20, a min of 0, and a result of 22.
        double maxValue = 0.0;
        for (int j = 0; j < dataset.getCategoryLabelCount(); j++)
        {
            for (int i = 0; i < dataset.getSeriesCount(); i++)
            {
                Number value = dataset.getValueAt(i, j);
                if (value != null)
                {
                    maxValue = value.doubleValue() > maxValue ? value.doubleValue() : maxValue;
                }
            }
        }
        // Equal min and max, such as all-zero data giving 0 and 0, would leave no axis span, so 10
        // is added instead: the result is 10.
        if (maxValue == getMinValueFromData(dataset))
        {
            return maxValue + 10.0d;
        }

        if (maxValue < 0)
        {
            maxValue = maxValue * 0.9d;
        }
        else
        {
            maxValue = maxValue * 1.1d;
        }
        return maxValue;
    }

    /**
     * Gets the min value of the chart data.
     *
     * @return The min value.
     */
    public double getMinValueFromData(ChartData dataset)
    {
        // Starts at 0, so positive data keeps the minimum at 0. Example: values -10 and 5 give
        // -10, and after scaling -11.
        double minValue = 0.0d;
        for (int j = 0; j < dataset.getCategoryLabelCount(); j++)
        {
            for (int i = 0; i < dataset.getSeriesCount(); i++)
            {
                Number value = dataset.getValueAt(i, j);
                if (value != null)
                {
                    minValue = value.doubleValue() < minValue ? value.doubleValue() : minValue;
                }
            }
        }
        //为了数值分类轴
        if (minValue < 0d)
        {
            // Pushes a negative minimum 10% further from zero so the lowest value is not drawn on
            // the axis edge.
            minValue = minValue * 1.1;
        }
        else
        {
            minValue = minValue * 0.9;
        }
        return minValue;
    }

    public boolean match4GUI(Plot plot)
    {
        if (plot == null) return false;
        // Matches only on the exact runtime class name, so two different subclasses never match;
        // subclasses add their own checks.
        return ComparatorUtils.equals(this.getClass().getName(), plot.getClass().getName());
    }

    public void readXML(XMLableReader reader)
    {
        // Parent attributes are read first; each call handles only the current child node.
        super.readXML(reader);
        if (reader.isChildNode())
        {
            String tagName = reader.getTagName();

            if (tagName.equals("SeriesCollection"))
            {
                SeriesCollection cond = new SeriesCollection();
                // Custom plots need CustomAttr as the default series attribute before the legacy
                // collection is read.
                if (this instanceof CustomPlot)
                {
                    cond.setDefaultSeriesAttr(new CustomAttr());
                }
                //Plot内SeriesCollection兼容性
                this.seriesCollection = ChartXMLCompatibleUtils.read65DataSeriesCollection(reader, cond);
            }
            else if ("NewSeriesCollection".equals(tagName))
            {
                // The current SeriesCollection format is read directly, with no legacy conversion.
                this.seriesCollection = (SeriesCollection)reader.readXMLObject(new SeriesCollection());
            }
            else if ("Legend".equals(tagName))
            {
                this.legend = (Legend)reader.readXMLObject(new Legend());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer)
    {
        // Writes the body only, with no enclosing tag; the series collection and legend follow the
        // parent's content, and null members are skipped.
        super.writeXML(writer);

        if (this.seriesCollection != null)
        {
            this.seriesCollection.writeXML(writer);
        }

        if (this.legend != null)
        {
            this.legend.writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException
    {
        // Series collection and legend are cloned too, so editing the copy's series conditions or
        // legend leaves this plot unchanged.
        Plot plot = (Plot)super.clone();
        if (this.getSeriesCollection() != null)
        {
            plot.setSeriesCollection((SeriesCollection)this.getSeriesCollection().clone());
        }
        if (this.legend != null)
        {
            plot.legend = (Legend)legend.clone();
        }
        return plot;
    }

    public boolean equals(Object obj)
    {
        // Equal only when the parent's state, the series collection and the legend all match;
        // subclasses add their own fields.
        if (!(obj instanceof Plot)) return false;

        Plot oth = (Plot)obj;
        if (!super.equals(oth))
        {
            return false;
        }

        if (!Equals.equals(oth.seriesCollection, this.seriesCollection)) return false;
        if (!Equals.equals(oth.getLegend(), this.getLegend())) return false;

        return true;
    }
}
