package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.FoldLine;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;
import com.fr.chart.plot.MarkerGlyph;

import java.awt.Graphics;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Flat line chart. It can show a polyline per series, a marker per data point, both, or neither.
 */
public class LinePlotGlyph extends CategoryPlotGlyph {
    private static final long serialVersionUID = -1824689734124193168L;
    public static final String XML_TAG = "LinePlotGlyph";

    // 是否显示折线。
    private boolean isShowLine = true;
    // 是否显示标记。
    private boolean isShowMarker = true;

    public void layoutDataSeriesGlyph() {
        for (int i = 0; i < this.getSeriesSize(); i++) {
            DataSeries series = this.getSeries(i);

            GeneralPath gp = new GeneralPath(GeneralPath.WIND_NON_ZERO);

            for (int j = 0; j < series.getDataPointCount(); j++) {
                DataPoint dp = series.getDataPoint(j);

                // Points with a null value get no position, marker or shape. The path simply joins
                // the surrounding non-null points.
                if (dp.isValueIsNull()) {
                    continue;
                }

                double percent = getDataPointPercentValue(i, j);
                float x = (float) this.getCategoryAxisGlyph()
                        .getPoint2D(0.5 + j).getX();
                float y = 0;
                // 重叠时
                if (isStacked()) {
                    double y1 = 0;
                    for (int k = i - 1; k >= 0; k--) {
                        // Stacked lines add the percentages of all earlier series at this category
                        // below this point.
                        y1 += this.getDataPointPercentValue(k, j);
                    }
                    y = (float) this.getValueAxisGlyph().getBounds().getY()
                            + (float) this.getValueAxisGlyph()
                                    .getPoint2D(y1 + percent).getY();
                } else {
                    // 非重叠时
                    y = (float) this.getValueAxisGlyph().getBounds().getY()
                            + (float) this.getValueAxisGlyph()
                                    .getPoint2D(percent).getY();
                }
                // 折线从第一个非空数据点开始
                if (gp.getCurrentPoint() == null) {
                    gp.moveTo(x, y);
                } else {
                    gp.lineTo(x, y);
                }

                // Both branches give the point the same 10 x 10 square centred on (x, y). Only
                // with markers on is it wrapped in a MarkerGlyph that draws it.
                if (this.isShowMarker()) {
                    MarkerGlyph mg = new MarkerGlyph();
                    mg.dealCondition4Line(this.getSeriesCollection(), i);
                    mg.setShape(new Rectangle2D.Double(x - 5.0F, y
                            - 5.0F, 10.0, 10.0));
                    dp.setDrawImpl(mg);
                } else {
                    dp.setShape(new Rectangle2D.Double(x - 5.0F, y
                            - 5.0F, 10.0, 10.0));
                }

                dealDataPointLabelBounds(dp, i);

            }
            // With lines off the series gets no FoldLine, and the path built above is discarded.
            if (this.isShowLine()) {
                FoldLine fl = new FoldLine(gp);
                series.setDrawImpl(fl);
                fl.getLineStyleInfo().dealCondition(this.getSeriesCollection(),
                        i);
            }
        }
    }

    public void draw(Graphics g) {
        drawInfo(g);
        super.draw(g);

    }

    /**
     * 设置是否显示折线。
     * @param isShowLine 如果显示，则为ture。
     */
    public void setShowLine(boolean isShowLine) {
        this.isShowLine = isShowLine;
    }

    /**
     * 返回是否显示折线。
     * @return 如果显示，则为 ture。
     */
    public boolean isShowLine() {
        return isShowLine;
    }

    /**
     * 设置是否显示标记点。
     * @param isShowMarker 如果显示，则为ture。
     */
    public void setShowMarker(boolean isShowMarker) {
        this.isShowMarker = isShowMarker;
    }

    /**
     * 是否显示标记点。
     * @return 显示，则为ture。
     */
    public boolean isShowMarker() {
        return isShowMarker;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // Written as boolean attributes. When reading, a missing attribute leaves the current
        // value, and any text other than "true" (ignoring case) reads as false.
        writer.startTAG("Attr").attr("ShowLine", this.isShowLine).attr(
                "ShowMarker", this.isShowMarker).end();
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                String dp = reader.getAttr("ShowLine");
                if (dp != null) {
                    this.isShowLine = Boolean.valueOf(dp).booleanValue();
                }
                String dp2 = reader.getAttr("ShowMarker");
                if (dp2 != null) {
                    this.isShowMarker = Boolean.valueOf(dp2).booleanValue();
                }

            }
        }

    }

    public boolean equals(Object obj) {
        if (!(obj instanceof LinePlotGlyph)) {
            return false;
        }
        LinePlotGlyph pg = (LinePlotGlyph) obj;
        if (!super.equals(pg)) {
            return false;
        }
        if (pg.isShowLine != this.isShowLine) {
            return false;
        }
        if (pg.isShowMarker != this.isShowMarker) {
            return false;
        }
        return true;
    }

    public Object clone() throws CloneNotSupportedException {
        // Both own fields are primitives, so the inherited clone already copies them.
        LinePlotGlyph clone = (LinePlotGlyph) super.clone();
        return clone;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();

        jo.put("isShowLine", this.isShowLine);
        jo.put("isShowMarker", this.isShowMarker);

        return jo;
    }

	@Override
	public String getPlotGlyphType() {
        return XML_TAG;
    }

}
