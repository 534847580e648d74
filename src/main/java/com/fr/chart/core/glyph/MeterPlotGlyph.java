package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;
import com.fr.chart.plot.Meter;
import com.fr.chart.plot.MeterStyle;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * Gauge chart. Each data point is drawn as its own Meter, placed side by side across the plot
 * width.
 */
public class MeterPlotGlyph extends PlotGlyph {
    private static final long serialVersionUID = -7720249461263542792L;

    public static final double GAP = 10;
    public static final String XML_TAG = "MeterPlotGlyph";

    private MeterStyle meterStyle;

    /**
     * Meters are only drawn in Java, never by the script renderer.
     */
    public boolean supportJSDrawing(){
        return false;
    }

    /**
     * Meters have no axes, so there is nothing to lay out here.
     */
    public void layoutAxisGlyph() {
    }

    /**
     * 为每个数据点横向排布一个仪表盘。
     */
    public void layoutDataSeriesGlyph() {

        Rectangle2D bounds = getBounds();

        for (int i = 0; i < this.getSeriesSize(); i++) {
            DataSeries series = this.getSeries(i);
            // GAP is taken once before each meter and once after the last. Example: width 320 with
            // 3 points gives w = (320 - 40) / 3 ≈ 93.3. With no points no meter is built, so the
            // non-finite width is never used.
            double w = (bounds.getWidth() - GAP * (series.getDataPointCount() + 1))
                    / series.getDataPointCount();
            int meterCnt = series.getDataPointCount();

            for (int j = 0; j < meterCnt; j++) {
                DataPoint dp = series.getDataPoint(j);
                double x = GAP + (w + GAP) * j;

                String str = dp.getCategoryName();
                // A meter style must be set before layout; its title text attributes size and
                // style each meter's caption.
                Dimension2D d = TextGlyph.calculateTextDimension(str, this.getMeterStyle()
                        .getTitleTextAttr());

                TextGlyph text = new TextGlyph(str, this.getMeterStyle().getTitleTextAttr());
                // The caption is centred horizontally within the meter's width at y = 0, relative
                // to the meter.
                text.setBounds(new Rectangle2D.Double((w - d.getWidth()) / 2, 0,
                        d.getWidth(), d.getHeight()));

                Meter p = new Meter(text, dp.getValue(), this.getMeterStyle());
                dp.setDrawImpl(p);
                p.setBounds(new Rectangle2D.Double(x, 0, w, bounds.getHeight()));
                dealDataPointLabelBounds(dp, i);
            }
        }
    }

    public void draw(Graphics g) {

        drawInfo(g);

        super.draw(g);

    }

    /**
     * 设置仪表盘的风格。
     * @param meterStyle 仪表盘的风格。
     */
    public void setMeterStyle(MeterStyle meterStyle) {
        this.meterStyle = meterStyle;
    }

    /**
     * 返回仪表盘的风格。
     * @return 仪表盘的风格。
     */
    public MeterStyle getMeterStyle() {
        return meterStyle;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        if (this.meterStyle != null) {
            meterStyle.writeXML(writer);
        }
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("MeterStyle")) {
                this.meterStyle = (MeterStyle) reader
                        .readXMLObject(new MeterStyle());
            }
        }

    }

    public boolean equals(Object obj) {
        if (!(obj instanceof MeterPlotGlyph)) {
            return false;
        }
        MeterPlotGlyph pg = (MeterPlotGlyph) obj;
        if (!super.equals(pg)) {
            return false;
        }
        if (!Equals.equals(pg.meterStyle, this.meterStyle)) {
            return false;
        }
        return true;
    }

    public Object clone() throws CloneNotSupportedException {
        MeterPlotGlyph clone = (MeterPlotGlyph) super.clone();
        if (this.meterStyle != null) {
            // The clone gets its own MeterStyle, so style edits on either copy do not affect the
            // other.
            clone.meterStyle = (MeterStyle) this.meterStyle.clone();
        }
        return clone;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();

        if (this.meterStyle != null) {
            jo.put("meterStyle", this.meterStyle.toJSONObject());
        }

        return jo;
    }

	@Override
	public String getPlotGlyphType() {
        return XML_TAG;
    }

}
