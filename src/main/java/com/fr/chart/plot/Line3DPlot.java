/*
 * Holds the settings of a 3D line category plot: a projection, a depth and a series interval
 * percent. createPlotGlyph hands these to a Line3DPlotGlyph and adds 3D value and category axis
 * glyphs. The XML form wraps the superclass content in "Line3DPlot", followed by a "Line3DAttr"
 * element and the projection's own element. clone gives each copy its own Projection. equals adds
 * the three settings to the superclass comparison.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.CategoryAxis3DGlyph;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.Line3DPlotGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxis3DGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.chart.math.Plot3D;
import com.fr.chart.math.Projection;
import com.fr.data.ChartData;

import java.awt.Color;
import java.awt.Insets;

/**
 * chart的绘图区的信息
 *
 */
public class Line3DPlot extends CategoryPlot implements Plot3D {
    private static final long serialVersionUID = -4538377327051227336L;

    private Projection projection = new Projection();

    private double seriesIntervalPercent = 0;//系列间距

    /**
     * -1 means no depth set; writeXML then omits the attribute, so reading leaves it at -1.
     */
    private int deep = -1;

    /**
     * 构造函数
     */
    public Line3DPlot() {
        // New plots default to a solid light blue background (RGB 171, 222, 239).
        this.setBackground(ColorBackground.getInstance(new Color(171, 222, 239)));
    }

    public PlotGlyph createPlotGlyph(ChartData chartData) {
        Line3DPlotGlyph pg = new Line3DPlotGlyph();
        // The shared category-plot setup runs first, then the 3D settings, then the axes.
        install4PlotGlyph(pg, chartData);

        //axis
        installAxisGlyph(pg, chartData);

        return pg;
    }

    public void install4PlotGlyph(Line3DPlotGlyph pg, ChartData chartData) {
        super.install4PlotGlyph(pg, chartData);

        pg.setProjection(this.projection);
        pg.setDeep(this.deep);
        pg.setSeriesIntervalPercent(this.seriesIntervalPercent);
    }

    public ValueAxisGlyph createValueAxisGlyph() {
        // Wraps the axes inherited from CategoryPlot in their 3D glyph forms.
        return new ValueAxis3DGlyph(this.valueAxis);
    }

    public CategoryAxisGlyph createCategoryAxisGlyph() {
        return new CategoryAxis3DGlyph(this.categoryAxis);
    }

    /**
     * 设置绘图区对应的坐标系
     *
     * @param p 坐标系
     */
    public void setProjection(Projection p) {
        this.projection = p;
    }

    /**
     * 返回绘图区对应的坐标系
     *
     * @return Projection 坐标系
     */
    public Projection getProjection() {
        return this.projection;
    }

    /**
     * 设置3D图形的深度
     *
     * @param d 近似深度
     */
    public void setDeep(int d) {
        this.deep = d;
    }

    /**
     * 返回3D图形的深度
     *
     * @return int 深度
     */
    public int getDeep() {
        return this.deep;
    }

    /**
     * 设置系列间距
     *
     * @param per 设置系列间距
     */
    public void setSeriesIntervalPercent(double per) {
        this.seriesIntervalPercent = per;
    }

    /**
     * 返回系列间距大小
     *
     * @return double 返回系列间距
     */
    public double getSeriesIntervalPercent() {
        return this.seriesIntervalPercent;
    }

    public Insets createOuterIntsets() {
        // Fixed margins in java.awt.Insets order: 30 top, 20 left, 20 bottom, 50 right.
        return new Insets(30, 20, 20, 50);
    }

    /**
     * 读取绘图区
     *
     * @param reader xml读取对象
     */
    public void readXML(XMLableReader reader) {
        // The superclass reads its own children first; the tags below are checked on the same
        // call.
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Projection".equals(tagName)) {
                this.projection = (Projection) reader.readXMLObject(new Projection());
            }

            if ("Line3DAttr".equals(tagName)) {
                String tmp;
                if ((tmp = reader.getAttr("seriesIntervalPercent")) != null) {
                    // Malformed numbers raise NumberFormatException; absent attributes keep the
                    // current values.
                    this.seriesIntervalPercent = Double.parseDouble(tmp);
                }

                if ((tmp = reader.getAttr("deep")) != null) {
                    this.setDeep(Integer.parseInt(tmp));
                }
            }
        }
    }

    /**
     * 绘图区对像写入到xml
     *
     * @param writer xml输出源
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Line3DPlot");

        // Superclass content goes inside the "Line3DPlot" element, before the 3D settings.
        super.writeXML(writer);

        writer.startTAG("Line3DAttr").attr("seriesIntervalPercent", this.seriesIntervalPercent);
        if (this.getDeep() != -1) {
            writer.attr("deep", this.getDeep());
        }
        writer.end(); // Line3DAttr.

        //Line3DPlot's PROJECTION
        if (projection != null) {
            // The projection writes its own element, matched by the "Projection" tag in readXML.
            this.projection.writeXML(writer);
        }

        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        Line3DPlot plot = (Line3DPlot) super.clone();

        if (this.projection != null) {
            // Copies the projection so a clone's view changes do not alter the original.
            plot.projection = (Projection) this.projection.clone();
        }

        return plot;
    }

    /**
     * 判断相等
     *
     * @param obj 相等对象
     * @return boolean 相等的值
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Line3DPlot)) return false;
        Line3DPlot other = (Line3DPlot) obj;

        if (!super.equals(other)) {
            return false;
        }
        // Double compared with !=, so 0.0 and -0.0 count as equal.
        if (other.getSeriesIntervalPercent() != this.getSeriesIntervalPercent()) {
            return false;
        }
        if (other.getDeep() != this.getDeep()) {
            return false;
        }

        if (!Equals.equals(other.getProjection(), this.getProjection())) {
            return false;
        }

        return true;
    }
}
