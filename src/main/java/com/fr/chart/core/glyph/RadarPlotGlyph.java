/*
 * Lays out and draws a radar chart plot: layoutAxisGlyph sizes the RadarAxisGlyph to the plot's
 * width and height at a local origin, then layoutDataSeriesGlyph maps each series' data points
 * through that axis into a closed polygon with optional markers, outline and fill. draw paints the
 * axis shifted by the plot's position before the superclass draws the rest. The show-line,
 * show-marker and fill flags steer layout and take part in XML, JSON, equality and cloning.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.IteratorChain;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.FoldLine;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;
import com.fr.chart.plot.MarkerGlyph;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RadarPlotGlyph extends PlotGlyph {
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 2762582684044348340L;

    public static final String XML_TAG = "RadarPlotGlyph";

    /**
     * Both layout methods dereference this without a check, so it must be set before either runs.
     */
    private RadarAxisGlyph radarAxisGlyph;

    private boolean isFilled = false;
    private boolean showLine = true;
    private boolean showMarker = true;

    public RadarPlotGlyph() {
    }

    public void layoutAxisGlyph() {
        // The rectangle starts at 0,0, so axis coordinates are local to the plot; draw translates
        // by the plot's position to match.
        Rectangle2D r = new Rectangle2D.Double(0, 0, getBounds().getWidth(), getBounds().getHeight());
        this.radarAxisGlyph.init(r);
        // The axis min and max must already be set, since the pixel scale is derived from them.
        radarAxisGlyph.calculateAxisLengthUnit();
    }

    public void layoutDataSeriesGlyph() {
        // Must follow layoutAxisGlyph, whose origin and scale getPoint2D uses; data point j is
        // placed on spoke j.
        for (int i = 0; i < getSeriesSize(); i++) {
            DataSeries ds = getSeries(i);
            GeneralPath gp = new GeneralPath();
            for (int j = 0; j < ds.getDataPointCount(); j++) {
                DataPoint dp = ds.getDataPoint(j);
                double value = dp.getValue();
                Point2D point = this.getRadarAxisGlyph().getPoint2D(j, value);
                // The first point starts the path and later ones extend it; closePath then joins
                // the last back to the first, so points on three spokes form a triangle.
                if (j == 0) {
                    gp.moveTo((float) point.getX(), (float) point.getY());
                } else {
                    gp.lineTo((float) point.getX(), (float) point.getY());
                }
                if (this.isShowMarker()) {
                    MarkerGlyph glyph = new MarkerGlyph();
                    dp.setDrawImpl(glyph);
                    // The marker is a 10 by 10 square centred on the point.
                    glyph.setShape(new Rectangle2D.Double(point.getX() - 5, point.getY() - 5, 10, 10));
                    glyph.dealCondition4Line(getSeriesCollection(), i);
                } else {
                    //计算大小时，用
                    dp.setShape(new Rectangle2D.Double(point.getX() - 5, point.getY() - 5, 10, 10));
                }

                dealDataPointLabelBounds(dp, i);
            }
            gp.closePath();
            // Outline and fill share the same closed path; with both flags off the series gets an
            // empty composite glyph.
            CompositeGlyph glyph = new CompositeGlyph();
            if (this.isShowLine()) {
                FoldLine foldLineGlyph = new FoldLine(gp);
                glyph.add(foldLineGlyph);
                foldLineGlyph.getLineStyleInfo().dealCondition(getSeriesCollection(), i);
            }
            if (this.isFilled()) {
                ShapeGlyph filledGlyph = new ShapeGlyph(gp);
                filledGlyph.getInfo().dealCondition(this.getSeriesCollection(), i);
                glyph.add(filledGlyph);
            }
            ds.setDrawImpl(glyph);
        }
    }

    public Iterator selectableChildren() {
        List hitTestList = new ArrayList();
        // The axis glyph is offered after the superclass's children, and only when present.
        if (radarAxisGlyph != null) {
            hitTestList.add(radarAxisGlyph);
        }
        return new IteratorChain(new Iterator[]{
                super.selectableChildren(),
                hitTestList.iterator()
        }
        );
    }

    public void draw(Graphics g) {
        drawInfo(g);

        Graphics2D g2d = (Graphics2D) g;
        // The translation brackets only the axis drawing, so the axis uses plot-local coordinates
        // and super.draw sees the original transform.
        g2d.translate(this.getBounds().getX(), this.getBounds().getY());
        if (radarAxisGlyph != null) {
            radarAxisGlyph.draw(g2d);
        }
        g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());

        super.draw(g2d);
    }

    public void setRadarAxisGlyph(RadarAxisGlyph radarAxisGlyph) {
        this.radarAxisGlyph = radarAxisGlyph;
    }

    public RadarAxisGlyph getRadarAxisGlyph() {
        return this.radarAxisGlyph;
    }

    /**
     * Set if filled
     *
     * @param fill If filing.
     */
    public void setFilled(boolean fill) {
        this.isFilled = fill;
    }

    /**
     * Return if filled
     *
     * @return If filled.
     */
    public boolean isFilled() {
        return this.isFilled;
    }

    /**
     * Set if show line
     *
     * @param showLine If showLine
     */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    /**
     * Return if show line
     *
     * @return If showLine
     */
    public boolean isShowLine() {
        return this.showLine;
    }

    /**
     * Set if show marker
     *
     * @param showMarker If showMarker
     */
    public void setShowMarker(boolean showMarker) {
        this.showMarker = showMarker;
    }

    /**
     * Return if show marker
     *
     * @return If showMarker
     */
    public boolean isShowMarker() {
        return this.showMarker;
    }

    /**
     * Writes the object to a XML stream.
     *
     * @param writer The XMLWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);

        super.writeXML(writer);

        writer.startTAG("Attr").attr("showMarker", showMarker).attr("showLine", showLine).attr("fill", isFilled).end();

        if (radarAxisGlyph != null) {
            radarAxisGlyph.writeXML(writer);
        }

        writer.end();
    }

    /**
     * Reads the object from a XML stream.
     *
     * @param reader The XMLReader
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                String value;
                if ((value = reader.getAttr("showMarker")) != null) {
                    // Boolean.valueOf yields true only for "true" in any letter case; missing
                    // attributes keep current values, which default to markers and line shown and
                    // no fill.
                    this.showMarker = Boolean.valueOf(value);
                }

                if ((value = reader.getAttr("showLine")) != null) {
                    this.showLine = Boolean.valueOf(value);
                }
                if ((value = reader.getAttr("fill")) != null) {
                    this.isFilled = Boolean.valueOf(value);
                }
            } else if (tagName.equals(RadarAxisGlyph.XML_TAG)) {
                // An axis glyph element replaces the current one with a freshly read instance.
                radarAxisGlyph = (RadarAxisGlyph) reader.readXMLObject(new RadarAxisGlyph());
            }
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof RadarPlotGlyph)) {
            return false;
        }
        RadarPlotGlyph plot = (RadarPlotGlyph) obj;
        if (!super.equals(plot)) {
            return false;
        }
        if (plot.showLine != this.showLine) {
            return false;
        }
        if (plot.showMarker != this.showMarker) {
            return false;
        }
        if (plot.isFilled != this.isFilled) {
            return false;
        }
        if (!Equals.equals(plot.radarAxisGlyph, this.radarAxisGlyph)) {
            return false;
        }
        return true;
    }

    public Object clone() throws CloneNotSupportedException {
        RadarPlotGlyph clone = (RadarPlotGlyph) super.clone();
        // The axis glyph is cloned separately, so the copy gets its own instance rather than the
        // original's.
        if (this.radarAxisGlyph != null) {
            clone.radarAxisGlyph = (RadarAxisGlyph) this.radarAxisGlyph.clone();
        }
        return clone;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        if (radarAxisGlyph != null) {
            jo.put("radarAxisGlyph", radarAxisGlyph.toJSONObject());
        }
        // The JSON key isFilled differs from the XML attribute fill.
        jo.put("isFilled", isFilled);
        jo.put("showLine", showLine);
        jo.put("showMarker", showMarker);
        return jo;
    }

    public String getPlotGlyphType() {
        return "RadarPlotGlyph";
    }
}
