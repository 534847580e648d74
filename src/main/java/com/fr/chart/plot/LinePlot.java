/*
 * Holds the on/off settings for a line chart's connecting lines and point markers on top of the
 * category-plot behaviour, and passes them on when it builds a LinePlotGlyph. createPlotGlyph
 * first copies the plot's settings, then its axes, into a new glyph. The two flags also decide the
 * legend's line and marker drawing and round-trip through a "Show" XML element inside the "Plot"
 * tag. equals and match4GUI compare them after the superclass checks pass.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.LinePlotGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.data.ChartData;

public class LinePlot extends CategoryPlot {
    private static final long serialVersionUID = 8277372084403680598L;

	/**
	 * Both flags default to true, so a plot read from XML without a "Show" element shows lines and
	 * markers.
	 */
	private boolean isShowLine = true;
    private boolean isShowMarker = true;

    public PlotGlyph createPlotGlyph(ChartData data){
        LinePlotGlyph linePlotGlyph = new LinePlotGlyph();
        install4PlotGlyph(linePlotGlyph, data);
        installAxisGlyph(linePlotGlyph, data);
        return linePlotGlyph;
    }

    /**
     * This overload takes a LinePlotGlyph, so it is picked for the call in createPlotGlyph. It
     * applies the inherited settings first and then the two flags.
     */
    public void install4PlotGlyph(LinePlotGlyph linePlotGlyph, ChartData chartData){
        super.install4PlotGlyph(linePlotGlyph, chartData);
        linePlotGlyph.setShowLine(isShowLine);
        linePlotGlyph.setShowMarker(isShowMarker);
    }

	public boolean isShowLine() {
        return isShowLine;
    }

    public void setIsShowLine(boolean isShowLine) {
        this.isShowLine = isShowLine;
    }

    public boolean isShowMarker() {
        return isShowMarker;
    }

    public void setIsShowMarker(boolean isShowMarker) {
        this.isShowMarker = isShowMarker;
    }

    protected LineMarkerIcon getLineMarkerIconByIndex(int seriesIndex){
        return getLineMarkerIconByIndex4Line(seriesIndex);
    }

    /**
     * 显示线
     * @return 如果显示则返回true，否则返回false
     */
    protected boolean showLegendLine(){
        return isShowLine;
    }

    /**
     * 显示线上的点
     * @return 显示则返回true，否则返回false
     */
    protected boolean showLegendMarker(){
        return isShowMarker;
    }

    /**
     * Only the marker flag is compared here, not the line flag. Because && short-circuits, the
     * cast to LinePlot runs only when the superclass match has already returned true.
     */
    public boolean match4GUI(Plot plot) {
        return super.match4GUI(plot)&&(this.isShowMarker == ((LinePlot)plot).isShowMarker    );
    }

    @Override
	public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only a "Show" child is handled here. A missing attribute keeps the current value.
        // Boolean.valueOf yields false for any text other than "true" in any case, so
        // showLine="yes" turns lines off.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Show".equals(tagName)) {
                String isShowMarkerString = null;
                if ((isShowMarkerString = reader.getAttr("showMarker")) != null) {
                    setIsShowMarker(Boolean.valueOf(isShowMarkerString));
                }
                String isShowLineString = null;
                if ((isShowLineString = reader.getAttr("showLine")) != null) {
                    setIsShowLine(Boolean.valueOf(isShowLineString));
                }
            }
        }
    }

    @Override
	public void writeXML(XMLPrintWriter writer) {
        // The superclass output and the "Show" element are both wrapped in one "Plot" element,
        // which is where readXML looks for "Show".
        writer.startTAG("Plot");
        super.writeXML(writer);
        writer.startTAG("Show").attr("showMarker",isShowMarker).attr("showLine",isShowLine).end();

        writer.end();
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof LinePlot)) {
            return false;
        }
        LinePlot other = (LinePlot) obj;

        if (!super.equals(obj)) {
            return false;
        }

        if (other.isShowLine() != this.isShowLine()) {
            return false;
        }

        if (other.isShowMarker() != this.isShowMarker()) {
            return false;
        }

        return true;
    }
}
