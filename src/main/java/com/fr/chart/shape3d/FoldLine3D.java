/*
 * Models a 3D ribbon extruded from a 2D polyline. The points collected by moveTo, lineTo and
 * closePath become, pair by pair, quadrilaterals whose front edge lies at depth z and whose back
 * edge lies at z minus deep. getGeneralPaths projects the four corners of each segment through the
 * held Projection, draw fills each quad with the ColorInfo, and getShape merges the quads into one
 * outline. z, deep, the projection and the points round-trip through readXML and writeXML and take
 * part in equals. The colour is used only by draw and toJSONObject.
 */
package com.fr.chart.shape3d;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ColorInfo;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class FoldLine3D extends SoloGlyph implements Object3D {

    private static final long serialVersionUID = -5271643180557390028L;

    public static final String XML_TAG = "FoldLine3D";
    private float z = 0;
    /**
     * Extrusion length along z: each face spans from z down to z - deep, so a positive deep puts
     * the back edge at smaller z.
     */
    private float deep = 60;
    private Projection projection = new Projection();
    /**
     * Point2D entries in drawing order; each adjacent pair yields one face.
     */
    private List point_list = new ArrayList();
    private ColorInfo colorInfo = new ColorInfo();

    public FoldLine3D() {

    }

    public FoldLine3D(float z, float deep) {
        this.setZ(z);
        this.setDeep(deep);
    }

    public FoldLine3D(double z, double deep) {
        this.setZ((float) z);
        this.setDeep((float) deep);
    }

    /**
     * Starts a new polyline by dropping the earlier points, so only one path is held at a time.
     */
    public void moveTo(float x, float y) {
        this.getPoint_list().clear();
        this.getPoint_list().add(new Point2D.Float(x, y));
    }

    public void lineTo(float x, float y) {
        this.getPoint_list().add(new Point2D.Float(x, y));
    }

    /**
     * Appends the first point's object again so the last segment returns to the start. For
     * example, points A,B,C become A,B,C,A and draw three faces instead of two. On an empty list
     * nothing happens.
     */
    public void closePath() {
        if (this.getPoint_list().size() > 0) {
            this.getPoint_list().add(this.getPoint_list().get(0));
        }
    }

    @Override
    public void draw(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // Faces are filled in point-list order, so later segments paint over earlier ones where
        // they overlap.
        GeneralPath gps[] = getGeneralPaths();
        for (int i = 0; i < gps.length; i++) {
            getColorInfo().paint(g2, gps[i]);
        }
    }

    /**
     * Builds one closed quad per segment, so n points yield n-1 paths, and fewer than two points
     * yield an empty array. For a segment (0,0)->(10,0) with z=0 and deep=60, the corners are
     * (0,0,0), (10,0,0), (10,0,-60) and (0,0,-60), each mapped to 2D by projectee.
     */
    private GeneralPath[] getGeneralPaths() {
        List list = new ArrayList();
        for (int i = 0; i < this.getPoint_list().size() - 1; i++) {
            double xt_1 = ((Point2D) this.getPoint_list().get(i)).getX();
            double yt_1 = ((Point2D) this.getPoint_list().get(i)).getY();
            double xt = ((Point2D) this.getPoint_list().get(i + 1)).getX();
            double yt = ((Point2D) this.getPoint_list().get(i + 1)).getY();
            Point2D p1 = this.getProjection().projectee(xt_1, yt_1,
                    this.getZ());
            Point2D p2 = this.getProjection().projectee(xt, yt, this.getZ());
            // Corners go front-start, front-end, back-end, back-start, so the path traces the
            // face's perimeter in order.
            Point2D p3 = this.getProjection().projectee(xt, yt,
                    this.getZ() - this.getDeep());
            Point2D p4 = this.getProjection().projectee(xt_1, yt_1,
                    this.getZ() - this.getDeep());
            GeneralPath gp = new GeneralPath();
            gp.moveTo((float) p1.getX(), (float) p1.getY());
            gp.lineTo((float) p2.getX(), (float) p2.getY());
            gp.lineTo((float) p3.getX(), (float) p3.getY());
            gp.lineTo((float) p4.getX(), (float) p4.getY());
            gp.closePath();
            list.add(gp);
        }
        GeneralPath gps[] = new GeneralPath[list.size()];
        // toArray fills the presized array, which keeps the result typed as GeneralPath[].
        gps = (GeneralPath[]) list.toArray(gps);
        return gps;
    }

    public Shape getShape() {
        GeneralPath gp = new GeneralPath();
        GeneralPath gps[] = getGeneralPaths();
        for (int i = 0; i < gps.length; i++) {
            // Appending with connect=false keeps each face a separate subpath instead of joining
            // the end of one face to the start of the next.
            gp.append(gps[i], false);
        }
        return gp;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getZ() {
        return z;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setDeep(float deep) {
        this.deep = deep;
    }

    public float getDeep() {
        return deep;
    }

    /**
     * The list is stored as given, so later moveTo or lineTo calls change the caller's list too.
     */
    public void setPoint_list(List point_list) {
        this.point_list = point_list;
    }

    public List getPoint_list() {
        return point_list;
    }

    public void setColorInfo(ColorInfo colorInfo) {
        this.colorInfo = colorInfo;
    }

    public ColorInfo getColorInfo() {
        return colorInfo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Attr updates z and deep only when the attribute is present, so a missing one keeps
            // the current value (0 and 60 on a new instance).
            if (tagName.equals("Attr")) {
                String z_v;
                if ((z_v = reader.getAttr("z")) != null) {
                    this.setZ(Float.valueOf(z_v).floatValue());
                }
                String deep_v;
                if ((deep_v = reader.getAttr("deep")) != null) {
                    this.setDeep(Float.valueOf(deep_v).floatValue());
                }
            } else if (tagName.equals("Projection")) {
                // Replaces the projection with a newly read object rather than updating the
                // existing one.
                this.projection = (Projection) reader.readXMLObject(new Projection());
            } else if (tagName.equals("PointList")) {
                // Points are appended to the current list without clearing it, so reading into an
                // instance that already has points extends its path. Unlike Attr, x and y are
                // parsed without a null check and must both be present.
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if (tagName.equals("Point")) {
                                float x = Float.valueOf(reader.getAttr("x")).floatValue();
                                float y = Float.valueOf(reader.getAttr("y")).floatValue();
                                Point2D.Float p = new Point2D.Float(x, y);
                                point_list.add(p);
                            }
                        }
                    }
                });
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes Attr first, then Projection and PointList, matching the child tags readXML
        // handles; colorInfo is not written.
        writer.startTAG(XML_TAG)
                .startTAG("Attr").attr("z", this.getZ()).attr("deep", this.getDeep())
                .end();
        if (this.getProjection() != null) {
            this.getProjection().writeXML(writer);
        }
        // An empty point list writes no PointList element, and on reading the list is then left
        // untouched.
        if ((point_list != null) && (point_list.size() > 0)) {
            writer.startTAG("PointList");
            for (int i = 0; i < point_list.size(); i++) {
                Point2D p = (Point2D) this.getPoint_list().get(i);
                writer.startTAG("Point").attr("x", p.getX()).attr("y", p.getY()).end();
            }
            writer.end();
        }
        writer.end();
    }

    /**
     * Equality covers z, deep, the projection and the points, compared pairwise in order.
     * colorInfo is ignored, so two lines that differ only in colour are equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof FoldLine3D == false) {
            return false;
        }
        FoldLine3D fl3d = (FoldLine3D) obj;
        if (fl3d.getZ() != this.getZ()) {
            return false;
        } else if (fl3d.getDeep() != this.getDeep()) {
            return false;
        } else if (Equals.equals(fl3d.getProjection(), this.getProjection()) == false) {
            return false;
        } else if (fl3d.getPoint_list().size() != this.getPoint_list().size()) {
            return false;
        }
        for (int i = 0; i < fl3d.getPoint_list().size(); i++) {
            if (Equals.equals(fl3d.getPoint_list().get(i), this.getPoint_list().get(i)) == false) {
                return false;
            }
        }
        return true;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        jo.put("deep", deep);
        jo.put("z", z);
        // The list itself is passed to put, alongside the fields from the superclass's JSON.
        // projection and colorInfo are added only when they are non-null.
        jo.put("point_list", point_list);
        if (projection != null) {
            jo.put("projection", projection.toJSONObject());
        }
        if (colorInfo != null) {
            jo.put("colorInfo", colorInfo.toJSONObject());
        }
        return jo;
    }

}
