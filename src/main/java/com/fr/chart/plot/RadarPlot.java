/*
 * RadarPlot draws a radar chart. createPlotGlyph fills a RadarPlotGlyph with series and the
 * filled, line and marker flags. It then adds a RadarAxisGlyph sized to the category count, with
 * min and max taken from the data. The showLine and showMarker flags also control whether legend
 * icons get a line and a marker. Legend icon colours come from each series' line colour. The three
 * flags are stored as attributes of a RadarAttr element and the axis as an Axis element.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.RadarAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.RadarAxisGlyph;
import com.fr.chart.core.glyph.RadarPlotGlyph;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.data.ChartData;

import java.awt.Insets;

/**
 * RadarPlot
 */
public class RadarPlot extends Plot
{
    private static final long serialVersionUID = 224372350182474023L;

    /**
     * Axis settings handed to every RadarAxisGlyph this plot creates.
     */
    private RadarAxis radarAxis = new RadarAxis();
    private boolean isFilled = false;
    private boolean showLine = true;
    private boolean showMarker = true;

    /**
     * legend中的图标按线型系列的颜色生成
     */
    protected LineMarkerIcon getLineMarkerIconByIndex(int i)
    {
        // Radar series are lines, so legend icons take their colour from SeriesAttrLine, not
        // SeriesAttrColor.
        return super.getLineMarkerIconByIndex4Line(i);
    }

    /**
     * 取得外部区域。因为需留空间。
     *
     * @return 外部区域。
     */
    public Insets createOuterIntsets()
    {
        return new Insets(5, 5, 5, 5);
    }

    /**
     * 生成图表节点
     *
     * @return 图表节点
     */
    public PlotGlyph createPlotGlyph(ChartData data)
    {
        RadarPlotGlyph rpg = new RadarPlotGlyph();
        // The static type here is RadarPlotGlyph, so this calls the overload below that also
        // copies the three display flags.
        install4PlotGlyph(rpg, data);
        createAxisGlyph(rpg, data);
        return rpg;
    }


    /**
     * An overload, not an override: it runs only when called with a RadarPlotGlyph.
     */
    public void install4PlotGlyph(RadarPlotGlyph plotGlyph, ChartData data)
    {
        super.install4PlotGlyph(plotGlyph, data);
        plotGlyph.setFilled(isFilled);
        plotGlyph.setShowLine(showLine);
        plotGlyph.setShowMarker(showMarker);
    }

    /**
     * 创建轴节点
     *
     * @param rpg  图表节点
     * @param data 图表数据
     */
    private void createAxisGlyph(RadarPlotGlyph rpg, ChartData data)
    {
        RadarAxisGlyph rag = new RadarAxisGlyph(radarAxis);
        // One spoke per category label; the value range comes from the inherited min/max helpers,
        // which scan all series and categories.
        rag.setCategoryCount(data.getCategoryLabelCount());
        rag.initMinMaxValue(getMinValueFromData(data), getMaxValueFromData(data));
        rpg.setRadarAxisGlyph(rag);
    }

    /**
     * 是否在legend中显示线段条
     */
    protected boolean showLegendLine()
    {
        return this.showLine;
    }

    /**
     * 是否在legend中显示Marker
     */
    protected boolean showLegendMarker()
    {
        return this.showMarker;
    }

    public RadarAxis getRadarAxis()
    {
        return radarAxis;
    }

    public void setRadarAxis(RadarAxis radarAxis)
    {
        this.radarAxis = radarAxis;
    }

    /**
     * 是否填充多边形区域
     */
    public boolean isFilled()
    {
        return isFilled;
    }

    /**
     * 设置是否填充多边形
     */
    public void setIsFilled(boolean b)
    {
        isFilled = b;
    }

    /**
     * 是否显示线段
     */
    public boolean isShowLine()
    {
        return showLine;
    }

    /**
     * 设置是否显示线段
     */
    public void setShowLine(boolean b)
    {
        showLine = b;
    }

    /**
     * 是否有显示Marker
     */
    public boolean isShowMarker()
    {
        return showMarker;
    }

    /**
     * 设置是否有显示Marker
     */
    public void setShowMarker(boolean b)
    {
        showMarker = b;
    }

    public boolean match4GUI(Plot plot)
    {
        // The cast is reached only after the class-name match succeeds, because && stops at the
        // first false.
        return super.match4GUI(plot) && ((RadarPlot)plot).isFilled == this.isFilled && ((RadarPlot)plot).showLine == this.showLine && ((RadarPlot)plot).showMarker == this.showMarker;
    }

    public void readXML(XMLableReader reader)
    {
        super.readXML(reader);
        if (reader.isChildNode())
        {
            String tagName = reader.getTagName();

            if ("RadarAttr".equals(tagName))
            {
                String attr = null;

                // A missing attribute keeps the current value; any text other than "true", in any
                // case, reads as false.
                if ((attr = reader.getAttr("showMarker")) != null)
                {
                    this.setShowMarker(Boolean.valueOf(attr).booleanValue());
                }

                if ((attr = reader.getAttr("showLine")) != null)
                {
                    this.setShowLine(Boolean.valueOf(attr).booleanValue());
                }

                if ((attr = reader.getAttr("isFilled")) != null)
                {
                    this.setIsFilled(Boolean.valueOf(attr).booleanValue());
                }
            }
            else if ("Axis".equals(tagName))
            {
                String attr = reader.getAttr("class");
                // Only an Axis element whose class attribute ends in ".RadarAxis" replaces the
                // axis; other axis classes are ignored.
                if (attr != null && attr.endsWith(".RadarAxis"))
                {
                    this.radarAxis = (RadarAxis)reader.readXMLObject(new RadarAxis());
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer)
    {

        // Opens the shared Plot tag itself, because the parent writeXML writes only body content.
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("RadarAttr").attr("showMarker", showMarker).
                attr("showLine", showLine).
                attr("isFilled", isFilled).end();

        if (this.radarAxis != null)
        {
            this.radarAxis.writeXML(writer);
        }

        writer.end();
    }


    public boolean equals(Object obj)
    {
        if (!(obj instanceof RadarPlot)) return false;

        RadarPlot oth = (RadarPlot)obj;
        if (!super.equals(oth))
        {
            return false;
        }

        if (oth.isFilled() != this.isFilled()) return false;
        if (oth.isShowLine() != this.isShowLine()) return false;
        if (oth.isShowMarker() != this.isShowMarker()) return false;

        // The flags and the axis are compared on top of the parent's series collection and legend.
        if (!Equals.equals(oth.radarAxis, this.radarAxis)) return false;

        return true;
    }
}
