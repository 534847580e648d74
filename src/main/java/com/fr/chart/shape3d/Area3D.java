package com.fr.chart.shape3d;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Area3D: a 3D fold line whose front area, enclosed by the projected points,
 * is filled as well.
 */
public class Area3D extends FoldLine3D {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4316089814981343932L;
    public static final String XML_TAG = "Area3D";

    /**
     * construct
     */
    public Area3D() {
        super();
    }

    /**
     * construct with initialize x, y.
     */
    public Area3D(float x, float y) {
        super(x, y);
    }

    /**
     * construct with initialize x, y.
     */
    public Area3D(double x, double y) {
        super(x, y);
    }

    /**
     * Draw
     *
     * @param graphics
     */
    public void draw(Graphics graphics) {
        // The fold line itself is drawn first, and the filled front area is then painted over it.
        super.draw(graphics);

        // The series colour is brightened only for the fill and restored afterwards. Without the
        // restore, each redraw would brighten it again.
        Color c = null;
        if (getColorInfo() != null && getColorInfo().getSeriesColor() != null) {
            c = getColorInfo().getSeriesColor();
            getColorInfo().setSeriesColor(c.brighter());
        }
        getColorInfo().paint(graphics, getFrontArea());
        if (c != null)
            getColorInfo().setSeriesColor(c);
    }

    /**
     * Every point is projected at this shape's z depth. closePath joins the last point back to the
     * first, which encloses the filled area.
     */
    private GeneralPath getFrontArea() {
        GeneralPath frontArea = new GeneralPath();
        for (int i = 0; i < super.getPoint_list().size(); i++) {
            Point2D dx = getProjection().projectee(((Point2D) super.getPoint_list().get(i)).getX(), ((Point2D) super.getPoint_list().get(i)).getY(), getZ());
            if (i == 0)
                frontArea.moveTo((float) dx.getX(), (float) dx.getY());
            else
                frontArea.lineTo((float) dx.getX(), (float) dx.getY());
        }
        frontArea.closePath();
        return frontArea;
    }

    /**
     * Returns the shape.
     *
     * @return the shape.
     */
    public Shape getShape() {
        GeneralPath shape = getFrontArea();
        // The fold line's shape is appended unconnected, so the hit shape covers both the filled
        // area and the line.
        shape.append(super.getShape(), false);
        return shape;
    }

    /**
     * Read from XML.
     *
     * @param reader the XMLableReader
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
    }

    /**
     * Write to XML.
     *
     * @param writer the XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.end();
    }

    /**
     * Compares the object.
     *
     * @param object the compared object.
     */
    public boolean equals(Object object) {
        if (!(object instanceof Area3D))
            return false;

        Area3D area3D = (Area3D) object;

        if (!super.equals(area3D)) {
            return false;
        }

        return true;
    }

    /**
     * to JSONObject
     *
     * @return JSONObject
     */
    public JSONObject toJSONOjbect() throws JSONException {
        return super.toJSONObject();
    }
}
