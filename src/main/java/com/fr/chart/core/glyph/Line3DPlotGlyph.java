package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.math.Plot3D;
import com.fr.chart.math.Projection;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;
import com.fr.chart.shape3d.FoldLine3D;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

/**
 * Line chart drawn in 3D. Each series is a folded line placed at its own depth z along the deep
 * axis.
 */
public class Line3DPlotGlyph extends CategoryPlotGlyph implements
        Plot3D {
    private static final long serialVersionUID = 8357789096646931867L;
    public static final String XML_TAG = "Line3DPlotGlyph";

    private double seriesIntervalPercent = 0;
    private int deep = -1;
    private Projection projection = new Projection();

    public void layoutAxisGlyph() {
        super.layoutAxisGlyph();
        layout3DAxisGlyph();
    }

    public void layoutDataSeriesGlyph() {
        // A deep of -1 means "not set". The first layout replaces it with the plot width, and that
        // value is kept and later written to XML.
        if (this.deep == -1) {
            this.deep = (int) this.getBounds().getWidth();
        }
        int cnt = this.getSeriesSize();
        // Each series takes a slab of the depth, with an extra gap set by seriesIntervalPercent.
        // Example: deep 300, interval 0.5 and 2 series give seriesWidth = 300 / (1.5 * 2) = 100.
        // That puts z at -25 for series 0 and -175 for series 1.
        double seriesWidth = this.deep
                / ((1 + this.getSeriesIntervalPercent()) * cnt);
        // Series are laid out from the last one, which is deepest (most negative z), to the first.
        for (int i = cnt - 1; i >= 0; i--) {
            DataSeries series = this.getSeries(i);
            double z = -this.getSeriesIntervalPercent() * seriesWidth * (0.5 + i)
                    - seriesWidth * i;
            FoldLine3D sg = new FoldLine3D(z, seriesWidth);

            series.setDrawImpl(sg);
            sg.setProjection(this.projection);
            sg.getColorInfo().dealCondition(this.getSeriesCollection(), i);

            for (int j = 0; j < series.getDataPointCount(); j++) {
                DataPoint dp = series.getDataPoint(j);
                double percent = getDataPointPercentValue(i, j);

                // 0.5 + j puts the point in the middle of category slot j.
                float x = (float) (this.getCategoryAxisGlyph().getPoint2D(0.5 + j).getX());
                float y = 0.0f;
                if (isStacked()) {

                    double y1 = 0;
                    // When stacked, the point sits on top of the summed percentages of all earlier
                    // series at the same category.
                    for (int k = i - 1; k >= 0; k--) {
                        y1 += this.getDataPointPercentValue(k, j);
                    }

                    y = (float) (this.getValueAxisGlyph().getBounds().getY() + (float) this
                            .getValueAxisGlyph().getPoint2D(y1 + percent).getY());
                } else {
                    y = (float) (this.getValueAxisGlyph().getBounds().getY() + (float) this
                            .getValueAxisGlyph().getPoint2D(percent).getY());
                }
                if (j == 0) {
                    sg.moveTo(x, y);
                } else {
                    sg.lineTo(x, y);
                }

                // The marker is a 6 x 6 circle centred on the projected position, so it lines up
                // with the 3D line and not with the flat (x, y).
                Point2D pp = projection.projectee(x, y, z);
                dp.setShape(new Arc2D.Double(pp.getX() - 3, pp.getY() - 3, 6, 6, 0,
                        360, Arc2D.PIE));
                dealDataPointLabelBounds(dp, i);
            }
        }
    }

    /**
     * 得到立体深度。
     * @return 深度。
     */
    public int getDeep() {
        return deep;
    }

    /**
     * 设置立体深度。
     * @param deep 深度。
     */
    public void setDeep(int deep) {
        this.deep = deep;
    }

    /**
     * 得到投影。
     * @return 投影。
     */
    public Projection getProjection() {
        return projection;
    }

    /**
     * 设置投影。
     * @param projection 投影。
     */
    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    /**
     * 设置序列间隔的百分比值。
     * @param seriesIntervalPercent 百分比值
     */
    public void setSeriesIntervalPercent(double seriesIntervalPercent) {
        this.seriesIntervalPercent = seriesIntervalPercent;
    }

    /**
     * 得到序列间隔的百分比值。
     * @return 百分比值。
     */
    public double getSeriesIntervalPercent() {
        return seriesIntervalPercent;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // deep is written as-is, so -1 survives a round trip and again means "take the plot
        // width".
        writer.startTAG("Attr").attr("deep", this.deep).attr(
                "seriesIntervalPercent", this.seriesIntervalPercent).end();
        if (this.projection != null) {
            projection.writeXML(writer);
        }
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                String dp = reader.getAttr("deep");
                if (dp != null) {
                    this.deep = Integer.valueOf(dp).intValue();
                }
                String dp2 = reader.getAttr("seriesIntervalPercent");
                if (dp2 != null) {
                    this.seriesIntervalPercent = Double.valueOf(dp2)
                            .doubleValue();
                }
            } else if (tagName.equals("Projection")) {
                this.projection = (Projection) reader
                        .readXMLObject(new Projection());
            }
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Line3DPlotGlyph)) {
            return false;
        }
        Line3DPlotGlyph pg = (Line3DPlotGlyph) obj;
        if (!super.equals(pg)) {
            return false;
        }

        if (pg.deep != this.deep) {
            return false;
        }
        if (pg.seriesIntervalPercent != this.seriesIntervalPercent) {
            return false;
        }
        if (!Equals.equals(pg.projection, this.projection)) {
            return false;
        }
        return true;
    }

    public Object clone() throws CloneNotSupportedException {
        Line3DPlotGlyph clone = (Line3DPlotGlyph) super.clone();
        if (this.projection != null) {
            // The clone gets its own Projection, so changing the clone's projection leaves this
            // glyph unchanged.
            clone.projection = (Projection) this.projection.clone();
        }
        return clone;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();

        jo.put("deep", this.deep);
        jo.put("projection", this.projection.toJSONObject());
        jo.put("seriesIntervalPercent", this.seriesIntervalPercent);

        return jo;
    }

	@Override
	public String getPlotGlyphType() {
        return XML_TAG;
    }
}
