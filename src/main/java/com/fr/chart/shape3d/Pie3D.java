/*
 * Groups several Cylinder pieces into one 3D pie and paints them in an order where each later pass
 * draws over the earlier ones. draw walks the cylinders in five passes: bottoms, backs, the sorted
 * start and end side faces, fronts, then tops. For some passes it tints each piece's own ColorInfo
 * darker or brighter and restores the colour afterwards. The cylinder list and a Projection are
 * read and written as XML children and compared by equals, and getShape merges every cylinder's
 * outline.
 */
package com.fr.chart.shape3d;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ColorInfo;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Pie3D extends SoloGlyph implements Object3D {

    private static final long serialVersionUID = 4123668892673753116L;

    public static final String XML_TAG = "Pie3D";

    private Projection projection = new Projection();

    /**
     * Cylinders in insertion order; index i is what getCylinder(i) and every draw pass use.
     */
    private List cylinderList = new ArrayList();

    public Pie3D() {
    }

    public void draw(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        // Bottoms come first so every later face paints over them. The ColorInfo belongs to the
        // cylinder, so the darker series colour is set only for this paint and then put back;
        // without the restore, each repaint would darken it further. A null series colour skips
        // the tint and is restored as null.
        for (int i = 0; i < getCylinderCount(); i++) {
            Cylinder c = getCylinder(i);
            ColorInfo colorInfo = c.getColorInfo();
            Color sc = colorInfo.getSeriesColor();
            if (sc != null) {
                colorInfo.setSeriesColor(sc.darker());
            }
            colorInfo.paint(g2, c.bottom());
            colorInfo.setSeriesColor(sc);
        }

        for (int i = 0; i < getCylinderCount(); i++) {
            Cylinder c = getCylinder(i);
            ColorInfo colorInfo = c.getColorInfo();
            Color sc = colorInfo.getSeriesColor();
            if (sc != null) {
                colorInfo.setSeriesColor(sc.darker());
            }
            colorInfo.paint(g2, c.back());
            colorInfo.setSeriesColor(sc);
        }

        // Each cylinder contributes two side entries, its start at 2i and its end at 2i+1, so n
        // cylinders give 2n faces that are sorted together.
        Cylinder.CylinderSide cs[] = new Cylinder.CylinderSide[getCylinderCount() * 2];
        for (int i = 0; i < getCylinderCount(); i++) {
            cs[2 * i] = new Cylinder.CylinderSide(getCylinder(i), true);
            cs[2 * i + 1] = new Cylinder.CylinderSide(getCylinder(i), false);
        }
        // Sorting uses CylinderSide's natural ordering, so side faces of different pieces
        // interleave in that order rather than cylinder by cylinder.
        Arrays.sort(cs);

        for (int i = 0; i < cs.length; i++) {
            Cylinder c = cs[i].cylinder;
            ColorInfo colorInfo = c.getColorInfo();
            Color sc = colorInfo.getSeriesColor();
            if (sc != null) {
                colorInfo.setSeriesColor(sc.darker());
            }
            if (cs[i].isStart) {
                colorInfo.paint(g2, c.getStartSide());
            } else {
                colorInfo.paint(g2, c.getEndSide());
            }
            colorInfo.setSeriesColor(sc);
        }

        // Fronts use the unmodified series colour and come after all sides, so they cover the side
        // faces behind them.
        for (int i = 0; i < getCylinderCount(); i++) {
            Cylinder c = getCylinder(i);
            ColorInfo colorInfo = c.getColorInfo();
            colorInfo.paint(g2, c.front());
        }

        // Tops are painted last and brightened, so they sit over every other face.
        for (int i = 0; i < getCylinderCount(); i++) {
            Cylinder c = getCylinder(i);
            ColorInfo colorInfo = c.getColorInfo();
            Color sc = colorInfo.getSeriesColor();
            if (sc != null) {
                colorInfo.setSeriesColor(sc.brighter());
            }
            colorInfo.paint(g2, c.top());
            colorInfo.setSeriesColor(sc);
        }
    }

    @Override
    public Shape getShape() {
        GeneralPath gp = new GeneralPath();
        for (int i = 0; i < getCylinderCount(); i++) {
            // Each piece is added as a separate subpath (connect=false).
            gp.append(getCylinder(i).getShape(), false);
        }
        return gp;
    }

    /**
     * Appends without checking, so a cylinder added twice is painted twice.
     */
    public void addCylinder(Cylinder cylinder) {
        this.cylinderList.add(cylinder);
    }

    public Cylinder getCylinder(int i) {
        return (Cylinder) this.cylinderList.get(i);
    }

    public int getCylinderCount() {
        return this.cylinderList.size();
    }

    public Projection getProjection() {
        return this.projection;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            // Only Projection and List children are handled; other tags are ignored.
            String tagName = reader.getTagName();
            if (tagName.equals("Projection")) {
                this.setProjection((Projection) reader.readXMLObject(new Projection()));
            } else if (tagName.equals("List")) {
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        // Matches the tag name exactly as spelled here. Each match reads a new
                        // Cylinder and appends it to the existing list, so reading does not clear
                        // earlier cylinders.
                        if (reader.getTagName().equals("Cyliner")) {
                            Pie3D.this.addCylinder((Cylinder) reader.readXMLObject(new Cylinder()));
                        }
                    }
                });
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);

        if (this.projection != null) {
            this.projection.writeXML(writer);
        }
        // An empty list writes no List element; otherwise each cylinder writes its own XML inside
        // it.
        if (cylinderList != null && cylinderList.size() > 0) {
            writer.startTAG("List");
            for (int i = 0; i < cylinderList.size(); i++) {
                this.getCylinder(i).writeXML(writer);
            }
            writer.end();
        }

        writer.end();
    }

    /**
     * Two pies are equal when their projections match and their cylinders match pairwise in the
     * same order; the same pieces in another order are not equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Pie3D == false) {
            return false;
        }
        Pie3D pie3d = (Pie3D) obj;
        if (Equals.equals(pie3d.getProjection(), this.getProjection()) == false) {
            return false;
        } else if (pie3d.getCylinderCount() != this.getCylinderCount()) {
            return false;
        }
        for (int i = 0; i < pie3d.getCylinderCount(); i++) {
            if (Equals.equals(pie3d.getCylinder(i), this.getCylinder(i)) == false) {
                return false;
            }
        }
        return true;
    }

}
