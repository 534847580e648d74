/*
 * Configures a scatter chart and turns ChartData into an XYScatterPlotGlyph. The plot holds an x
 * and a y value axis, flags for connecting lines and point markers, and an optional striped
 * background with its color. createPlotGlyph copies the base and flag settings onto a new glyph,
 * then builds both axis glyphs from the data's ranges. With one series, the category index acts as
 * x. With more series, series 0 supplies the x values and the later series supply y values.
 * readXML and writeXML persist the flags and both axes as XYScatterAttr, XAxis and YAxis child
 * elements.
 */
package com.fr.chart.plot;

import com.fr.base.background.IntervalColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.chart.core.glyph.XYScatterPlotGlyph;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * 散点图的图表样式
 */
public class XYScatterPlot extends Plot {
    private static final long serialVersionUID = 5947464168434538499L;
    private ValueAxis xAxis;
    private ValueAxis yAxis;
    private boolean showLine = true;    //是否显示连线
    private boolean showMarker = true;  //是否显示点标识
    private boolean bgStagger = false;  //背景交错色
    private java.awt.Color bgColor = java.awt.Color.white;

    public XYScatterPlot() {
        xAxis = new ValueAxis();
        // The x axis is given position 3, while the y axis keeps the ValueAxis default position.
        xAxis.setPosition(3);
        yAxis = new ValueAxis();
    }

    /**
     * 从数据集得到创建Glyph的实图
     *
     * @param data 数据
     */
    public void addSeries2PlotGlyph(PlotGlyph arg, ChartData data) {
        // Null data adds no series at all.
        if (data == null)
            return;
        // A count of 0 or 1 plots only index 0, the range [0, 1). Otherwise series 0 is held back
        // as the x values. For example, 3 series plot indices 1 and 2.
        if (data.getSeriesCount() <= 1) {
            //只有一个派系时，只添加第一个派系
            this.addSeriesByIndex(0, 1, arg, data);
        } else {
        	//默认统一处理。派系数大于1时，x轴为数据的第一列，y为之后的列的值
        	this.addSeriesByIndex(1, data.getSeriesCount(), arg, data);
        }        
    }

    /**
     * 创建PlotGlyph并获取。
     *
     * @param data 数据集
     * @return
     */
    public PlotGlyph createPlotGlyph(ChartData data) {
        XYScatterPlotGlyph plotGlyph = new XYScatterPlotGlyph();
        // The plot-level settings go on the glyph first, and the axis glyphs and optional striped
        // background are added after. createAxisGlyph reads data without a null check, so data
        // must not be null here.
        install4PlotGlyph(plotGlyph, data);

        this.createAxisGlyph(plotGlyph, data);
        return plotGlyph;
    }

    /**
     * The base plot settings are applied by super first, then the two scatter flags are copied
     * onto the glyph.
     */
    public void install4PlotGlyph(XYScatterPlotGlyph plotGlyph, ChartData data) {
        super.install4PlotGlyph(plotGlyph, data);
        plotGlyph.setShowLine(showLine);
        plotGlyph.setShowMarker(showMarker);
    }

    private void createAxisGlyph(PlotGlyph parent, ChartData data) {
        //添加x轴
        XYScatterPlotGlyph plotGlyph = (XYScatterPlotGlyph) parent;

        ValueAxisGlyph xAxisGlyph = new ValueAxisGlyph(this.xAxis);
        plotGlyph.setXAxisGlyph(xAxisGlyph);
        if (data.getSeriesCount() == 1) {
            // With a single series, x is the category position. For example, 5 categories give an
            // x range of 0 to 5.
            xAxisGlyph.initMinMaxValue(0, data.getCategoryLabelCount());
        } else {
            // min starts at 0 and is only ever lowered, so the x axis always includes 0, while max
            // takes the first value and then grows. For example, values 2, 8, 5 give min 0 and max
            // 8, so the axis runs from 0 to 8 + 8/3 ≈ 10.67. Values -4 and 6 give min -4, and the
            // upper end is 6 + 10/2 = 11.
            double max = 0;
            double min = 0;
            List cateLabelList = new ArrayList();
            for (int i = 0; i < data.getCategoryLabelCount(); i ++) {
                // Each series-0 value is turned into text for the category labels and then parsed
                // back to a number through Utils.string2Number for the range.
                String newValue = data.getValueAt(0, i).toString();
                cateLabelList.add(newValue);
                double value = Utils.string2Number(newValue).doubleValue();
                if (i == 0) {
                    max = value;
                    min = Math.min(min, value);
                } else {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
            plotGlyph.setCateLabelList(cateLabelList);

            //x轴范围稍大范围
            xAxisGlyph.initMinMaxValue(min, max + (max - min) / data.getCategoryLabelCount());
        }

        //添加y轴
        ValueAxisGlyph yAxisGlyph = new ValueAxisGlyph(this.yAxis);
        plotGlyph.setYAxisGlyph(yAxisGlyph);
        // The y range runs from the inherited data minimum up to getMaxValueOf_Y_Axis, which is
        // the largest y value plus 10%.
        yAxisGlyph.initMinMaxValue(this.getMinValueFromData(data), this.getMaxValueOf_Y_Axis(data));

        //设置背景交错色
        if (bgStagger) {
            // The stripes replace the glyph's background only when bgStagger is on. They follow
            // the y axis position, so they run along that axis's ticks.
            IntervalColorBackground backgournd = new IntervalColorBackground();
            backgournd.setColor(bgColor);
            backgournd.setPosition(this.yAxis.getPosition());
            plotGlyph.getInfo().setBackground(backgournd);
        }
    }

    /**
     * 根据下标得到点标识
     *
     * @param index 下标
     */
    protected LineMarkerIcon getLineMarkerIconByIndex(int index) {
        // Marker icons are chosen by index in the same way as for line charts.
        return getLineMarkerIconByIndex4Line(index);
    }

    /**
     * 决定坐标系实体对象的布局。
     *
     * @return 计算得到坐标系的布局 Insets。
     */
    public Insets createOuterIntsets() {
        // java.awt.Insets order is top, left, bottom, right, so the top margin is 10 and the other
        // sides are 20.
        return new Insets(10, 20, 20, 20);
    }

    @Override
    protected boolean showLegendLine() {
        // The legend shows a line exactly when the plot draws connecting lines.
        return showLine;
    }

    @Override
    protected boolean showLegendMarker() {
        // The legend shows a marker exactly when the plot draws point markers.
        return showMarker;
    }

    /**
     * 设置Y轴。
     *
     * @param vAxis Y轴
     */
    public void setYAxis(ValueAxis vAxis) {
        this.yAxis = vAxis;
    }

    /**
     * 获取Y轴。
     *
     * @return Y轴
     */
    public ValueAxis getYAxis() {
        return yAxis;
    }

    /**
     * 获取X轴。
     *
     * @return X轴
     */
    public ValueAxis getXAxis() {
        return this.xAxis;
    }

    /**
     * 是否显示连线
     */
    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    /**
     * 是否显示点标识
     *
     * @return 是否显示
     */
    public boolean isShowMarker() {
        return showMarker;
    }

    public void setShowMarker(boolean showMarker) {
        this.showMarker = showMarker;
    }

    /**
     * 设置背景的交错色
     * bgStagger：是否设置交错色
     */
    public void setBgStagger(boolean bgStagger) {
        this.bgStagger = bgStagger;
    }

    public boolean getBgStagger() {
        return this.bgStagger;
    }

    /**
     * 设置交错色的颜色
     * bgColor：交错背景色
     */
    public void setBgColor(java.awt.Color bgColor) {
        this.bgColor = bgColor;
    }

    public java.awt.Color getBgColor() {
        return this.bgColor;
    }

    /**
     * With one series this returns the category count times 1.2. With more, it returns the largest
     * series-0 value, floored at 0, times 1.2. For example, a maximum of 50 yields 60, and
     * all-negative values yield 0.
     */
    protected double getMaxValueOf_X_Axis(ChartData data) {
        double max = 0;
        if (data.getSeriesCount() == 1) {
            max = data.getCategoryLabelCount();
        } else if (data.getSeriesCount() > 1) {
            //x轴的值是第一个序列的值
            for (int i = 0; i < data.getCategoryLabelCount(); i ++)
                max = data.getValueAt(0, i).doubleValue() > max ? data.getValueAt(0, i).doubleValue() : max;
        }
        return max * 1.2;
    }

    protected double getMaxValueOf_Y_Axis(ChartData data) {
        double max = 0;
        // With one series the result is the category count times 1.1; for example, 10 categories
        // yield 11.
        if (data.getSeriesCount() == 1) {
            max = data.getCategoryLabelCount();
        } else if (data.getSeriesCount() > 1) {
            //y轴的值是除了第一个序列之外的值
            for (int i = 1; i < data.getSeriesCount(); i ++) {
                for (int j = 0; j < data.getCategoryLabelCount(); j ++) {
                    max = data.getValueAt(i, j).doubleValue() > max ? data.getValueAt(i, j).doubleValue() : max;
                }
            }
        }
        return max * 1.1;
    }

    /**
     * 判断两个分类图是否相等
     *
     * @param plot
     * @return
     */
    public boolean match4GUI(Plot plot) {
        // The cast is reached only when super.match4GUI returns true. Beyond that, only the line
        // and marker flags are compared, not the axes or the stripe settings.
        return super.match4GUI(plot) && ((XYScatterPlot) plot).showLine == showLine && ((XYScatterPlot) plot).showMarker == showMarker;
    }

    /**
     * 读取
     *
     * @param reader
     */
    public void readXML(XMLableReader reader) {
        // super.readXML runs first for every node, and then this plot picks out its own child
        // elements by tag name.
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("XYScatterAttr".equals(tagName)) {
                String showLine;
                // Each attribute is optional; an absent one leaves the current field value
                // unchanged.
                if ((showLine = reader.getAttr("showLine")) != null) {
                    this.setShowLine(Boolean.valueOf(showLine).booleanValue());
                }
                String showMarker;
                if ((showMarker = reader.getAttr("showMarker")) != null) {
                    this.setShowMarker(Boolean.valueOf(showMarker).booleanValue());
                }
                String bgStagger;
                if ((bgStagger = reader.getAttr("bgStagger")) != null) {
                    this.setBgStagger(Boolean.valueOf(bgStagger).booleanValue());
                }
                String bgColor;
                if ((bgColor = reader.getAttr("bgColor")) != null) {
                    // The value is parsed as a signed int with alpha, which matches the getRGB
                    // value written by writeXML, including its alpha byte. Non-numeric text throws
                    // NumberFormatException.
                    this.setBgColor(new java.awt.Color(Integer.parseInt(bgColor), true));
                }
            } else if ("XAxis".equals(tagName)) {
                this.xAxis = readAxis(reader);
            } else if ("YAxis".equals(tagName)) {
                this.yAxis = readAxis(reader);
            }
        }
    }

    /**
     * Write XML.
     * <XYScatterAttr
     * showLine="true"
     * showMarker="true"
     * />
     *
     * @param writer the XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        // Everything is wrapped in a Plot element, and super writes its own content inside it
        // before the scatter attributes.
        writer.startTAG("Plot");
        super.writeXML(writer);

        writer.startTAG("XYScatterAttr").
                attr("showLine", showLine).
                attr("showMarker", showMarker).
                attr("bgStagger", this.bgStagger);
        // When bgColor is null the attribute is skipped, so reading keeps whatever color the
        // reading plot already has, which is white for a new instance.
        if (this.bgColor != null) {
            writer.attr("bgColor", this.bgColor.getRGB());
        }
        writer.end();
        // An axis is written only when non-null, so after reading, an absent axis keeps its
        // constructor default.
        if (this.xAxis != null) {
            writer.startTAG("XAxis");
            this.xAxis.writeXML(writer);
            writer.end();
        }
        if (this.yAxis != null) {
            writer.startTAG("YAxis");
            this.yAxis.writeXML(writer);
            writer.end();
        }
        writer.end();
    }

    /**
     * writeXML puts the axis' own ValueAxis element inside the XAxis or YAxis element.
     */
    private static ValueAxis readAxis(XMLableReader reader) {
        // The one-element array lets the anonymous reader hand its result back. When no ValueAxis
        // child appears, a fresh default ValueAxis is returned, and when there are several, the
        // last one wins.
        final ValueAxis[] axis = new ValueAxis[]{new ValueAxis()};
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && "ValueAxis".equals(reader.getTagName())) {
                    axis[0] = (ValueAxis) reader.readXMLObject(new ValueAxis());
                }
            }
        });
        return axis[0];
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof XYScatterPlot))
            return false;

        XYScatterPlot xyp = (XYScatterPlot) obj;

        // Base plot fields are checked before the scatter-specific ones.
        if (!super.equals(xyp))
            return false;

        if (xyp.getBgStagger() != this.getBgStagger())
            return false;

        if (xyp.isShowLine() != this.isShowLine())
            return false;

        if (xyp.isShowMarker() != this.isShowMarker())
            return false;

        // Axes and the background color are compared with Equals.equals rather than by reference.
        if (!Equals.equals(xyp.getXAxis(), this.getXAxis()))
            return false;

        if (!Equals.equals(xyp.getYAxis(), this.getYAxis()))
            return false;

        if (!Equals.equals(xyp.getBgColor(), this.getBgColor()))
            return false;

        return true;
    }
}
