/*
 * Draws one chart marker centred in a stored rectangle, using an optional paint colour and an
 * alpha level. The marker, colour and alpha come from the constructors, the setters, a series'
 * conditions for one group, or XML. XML holds an "Attr" element for the geometry, alpha and
 * colour, plus an optional marker element. draw restores the caller's paint and composite after
 * painting, and does nothing while no marker is set.
 */
package com.fr.chart.plot;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.SeriesAttrAlpha;
import com.fr.chart.axis.SeriesAttrColor;
import com.fr.chart.axis.SeriesAttrLine;
import com.fr.chart.axis.SeriesAttrMarkerType;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartUtils;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.MarkerFactory;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class MarkerGlyph extends SoloGlyph{
    private static final long serialVersionUID = 7868484475190979219L;
    public static final String XML_TAG = "MarkerGlyph";

    private Marker marker;//类型
    private Color color;
    /**
     * x, y, width and height are the bounding box; only its centre is used when drawing.
     */
    private double x;
    private double y;
    private double width;
    private double height;
    /**
     * 1.0 is fully opaque under the SRC_OVER composite used in draw.
     */
    private float alpha = 1.0f;

    public MarkerGlyph(){

    }

    public MarkerGlyph(Marker marker, Color color){
        this.setMarker(marker);
        this.setColor(color);
    }

    public MarkerGlyph(Marker marker, Color color, double x, double y, double width, double height) {
        this.setMarker(marker);
        this.setColor(color);
        this.x = x;
        this.y = y;
        this.width  = width;
        this.height = height;
    }

    /**
     * The marker is painted at the box centre: with x=10 and width=6, the centre x is 10 + 6/2 =
     * 13.
     */
    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        if(this.getMarker() == null) {
            return;
        }

        Paint p = g2d.getPaint();
        Composite composite = g2d.getComposite();

        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
        // With no colour set, the marker uses whatever paint the Graphics2D already has.
        if(this.getColor() != null){
            g2d.setPaint(this.getColor());
        }
        this.getMarker().paint(g2d, x + width / 2, y + height / 2);
        // Paint and composite are reset after painting, so later drawing on the same Graphics is
        // not made translucent.
        g2d.setPaint(p);
        g2d.setComposite(composite);
    }

    public Shape getShape() {
        return new Rectangle2D.Double(x, y, width, height);
    }

    public void setShape(Rectangle2D shape) {
        x = shape.getX();
        y = shape.getY();
        width = shape.getWidth();
        height = shape.getHeight();
    }

    //marker
    public void setMarker(Marker marker){
        this.marker = marker;
    }

    public Marker getMarker(){
        return this.marker;
    }

    //color
    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return this.color;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return this.alpha;
    }

    /**
     * Each attribute is looked up from the collection's conditions for the given group: the marker
     * type index becomes a new marker, and the series colour and alpha are copied.
     */
    public void dealCondition(SeriesCollection sc, int group) {
        this.setMarker(MarkerFactory.createIndexMarker(
                ((SeriesAttrMarkerType)sc.getSeriesCondition(new SeriesAttrMarkerType(), group)).getMarkerTypeIndex() ));
        this.setColor(((SeriesAttrColor)sc.getSeriesCondition(new SeriesAttrColor(), group)).getSeriesColor() );
        this.setAlpha(((SeriesAttrAlpha)sc.getSeriesCondition(new SeriesAttrAlpha(), group)).getAlpha() );
    }

    //line/对于line图形需要较特殊地做处理
    public void dealCondition4Line(SeriesCollection sc, int group) {
        Marker marker = MarkerFactory.createIndexMarker(
                ((SeriesAttrMarkerType)sc.getSeriesCondition(new SeriesAttrMarkerType(), group)).getMarkerTypeIndex() );
        this.setMarker(marker);
        SeriesAttrLine sal = (SeriesAttrLine)sc.getSeriesCondition(new SeriesAttrLine(), group);
        marker.setColor(sal.getSeriesLineColor());
        this.setColor(sal.getSeriesLineColor() );
        this.setAlpha(((SeriesAttrAlpha)sc.getSeriesCondition(new SeriesAttrAlpha(), group)).getAlpha() );
    }

    /**
     * Attributes missing from "Attr" leave their fields unchanged. The colour is read as a packed
     * int with its alpha bits kept, matching the getRGB value writeXML stores.
     */
    public void readXML(XMLableReader reader) {
        if(reader.isChildNode()) {
            String tag = reader.getTagName();
            if(tag.equals("Attr")) {
                String valueString = null;
                if((valueString = reader.getAttr("x")) != null) {
                    x = Double.valueOf(valueString);
                }
                if((valueString = reader.getAttr("y")) != null) {
                    y = Double.valueOf(valueString);
                }
                if((valueString = reader.getAttr("width")) != null) {
                    width = Double.valueOf(valueString);
                }
                if((valueString = reader.getAttr("height")) != null) {
                    height = Double.valueOf(valueString);
                }
                if((valueString = reader.getAttr("alpha")) != null) {
                    this.setAlpha(Float.valueOf(valueString));
                }
                if((valueString = reader.getAttr("color")) != null) {
                    this.setColor(new Color(Integer.parseInt(valueString), true));
                }
            } else if(tag.equals("Marker")) {
                this.setMarker(BaseXMLUtils.readMarker(reader));
            }
        }
    }

    /**
     * The colour attribute is left out when the colour is null, and the marker element is written
     * only when a marker is set, so readXML then leaves those unchanged.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("Attr").attr("x", x).attr("y", y).attr("width", width).attr("height", height).attr("alpha", alpha);

        if (this.getColor() != null) {
            writer.attr("color", this.getColor().getRGB());
        }

        writer.end();

        if(this.getMarker() != null) {
            BaseXMLUtils.writeMarker(writer, this.getMarker());
        }
        writer.end();
    }

    /**
     * The superclass state is not compared. Doubles and alpha use exact !=, so boxes that differ
     * by rounding count as unequal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof MarkerGlyph)) {
            return false;
        }

        MarkerGlyph markerGlyph = (MarkerGlyph) obj;
        if (markerGlyph.getAlpha() != this.getAlpha()) {
            return false;
        }

        if ((markerGlyph.x != this.x ||
                markerGlyph.y != this.y ||
                markerGlyph.width != this.width ||
                markerGlyph.height != this.height)) {
            return false;
        }

        if (!Equals.equals(markerGlyph.getColor(), this.getColor())) {
            return false;
        }

        if (!Equals.equals(markerGlyph.getMarker(), this.getMarker())) {
            return false;
        }

        return true;
    }

    /**
     * Only alpha and the JavaScript colour form are added to the superclass's JSON. The geometry
     * and the marker are not included.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        jo.put("alpha", alpha);
        jo.put("color", ChartUtils.color2JS(color));
        return jo;
    }

}
