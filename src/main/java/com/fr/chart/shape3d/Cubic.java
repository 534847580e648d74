/*
 * Models a box given by an x, y, z position and a width, height and depth. It projects the box's
 * eight corners to 2D through a Projection and fills or outlines only the faces listed in covers.
 * draw and getShape each call init to recompute the corner array from the current fields. The face
 * builders read that array, so they are only valid after init. When filled, the top and bottom
 * faces use a brighter background, the left and right faces a darker one, and the front and back
 * faces the plain background. The dimensions, covers and projection are persisted to XML and
 * compared in equals.
 */
package com.fr.chart.shape3d;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.GeneralGlyph;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * Cubic包括6个面[与点号对应如下]：
 * Covers面				点号
 * TOP		0, 1, 5, 4
 * BOTTOM   2, 3, 7, 6
 * LEFT     0, 2, 6, 4
 * RIGHT	1, 3, 7, 5
 * FRONT	0, 1, 3, 2
 * BACK		4, 5, 7, 6
 */
public class Cubic extends GeneralGlyph implements Object3D {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7339367968061606971L;
    public static final String XML_TAG = "Cubic";

    /**
     * These are face codes for covers. Any other byte value in covers is ignored by every switch
     * below.
     */
    public static final byte TOP = 0, BOTTOM = 1, LEFT = 2,
            RIGHT = 3, FRONT = 4, BACK = 5;

    private float x = 0;
    private float y = 0;
    private float z = 0;
    private float width;
    private float height;
    /**
     * A cube built by the no-argument constructor has depth 60, while the four-argument
     * constructor sets depth equal to width.
     */
    private float deep = 60;
    /**
     * The default is three faces. The array order is also the paint order, so later faces are
     * drawn over earlier ones.
     */
    private byte[] covers = new byte[]{TOP, RIGHT, FRONT};

    private Projection projection = new Projection();
    /**
     * The corners are indexed so that bit 0 adds width, bit 1 adds height and bit 2 moves to z -
     * deep. For example, corner 5 is (x + width, y, z - deep). Entries stay null until init runs.
     */
    private Point2D[] points = new Point2D[8];

    /**
     * constructor
     */
    public Cubic() {
    }

    /**
     * construct
     *
     * @param x      >= 0
     * @param y      >= 0
     * @param width  >= 0
     * @param height >= 0
     */
    public Cubic(double x, double y, double width, double height) {
        // The doubles are narrowed to float. z stays 0, and deep copies width, so width 30 gives
        // deep 30.
        this.x = (float) x;
        this.y = (float) y;
        this.width = (float) width;
        this.height = (float) height;
        this.deep = this.width;
    }

    /**
     * Cubic
     *
     * @param x      >= 0
     * @param y      >= 0
     * @param z      >= 0
     * @param width  >= 0
     * @param height >= 0
     * @param deep   >= 0
     */
    public Cubic(float x, float y, float z, float width, float height, float deep) {
        // Delegates to the four-value constructor, then sets z and overwrites the depth that
        // constructor copied from width.
        this(x, y, width, height);
        this.z = z;
        this.deep = deep;
    }

    /**
     * Cubic
     *
     * @param x      >= 0
     * @param y      >= 0
     * @param z      >= 0
     * @param width  >= 0
     * @param height >= 0
     * @param deep   >= 0
     */
    public Cubic(double x, double y, double z, double width,
                 double height, double deep) {
        // All six values are set directly, narrowed to float, without going through the other
        // constructors.
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        this.width = (float) width;
        this.height = (float) height;
        this.deep = (float) deep;
    }

    /**
     * set covers
     *
     * @param covers the faces to paint
     */
    public void setCovers(byte[] covers) {
        // The array reference is stored as given, so later changes by the caller show up in the
        // next draw. A null array draws and outlines no face.
        this.covers = covers;
    }

    /**
     * set cube
     *
     * @param x      >= 0
     * @param y      >= 0
     * @param z      >= 0
     * @param width  >= 0
     * @param height >= 0
     * @param deep   >= 0
     */
    public void setCubic(double x, double y, double z, double width,
                         double height, double deep) {
        // New dimensions take effect at the next draw or getShape, since both call init.
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        this.width = (float) width;
        this.height = (float) height;
        this.deep = (float) deep;
    }

    /**
     * get deep
     */
    public double getDeep() {
        return deep;
    }


    public void setDeep(double deep) {
        this.deep = (float) deep;
    }

    /**
     * projection
     */
    public Projection getProjection() {
        return projection;
    }

    /**
     * set projection
     */
    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    /**
     * get figure's brighter background
     */
    protected Background getBrighterBackground() {
        // Only a ColorBackground with a non-null color is brightened. Any other background is
        // returned as it is.
        Background background = getBackground();

        if (background instanceof ColorBackground) {
            Color color = ((ColorBackground) background).getColor();
            if (color != null) {
                background = ColorBackground.getInstance(color.brighter());
            }
        }

        return background;
    }

    /**
     * get figure's darker background
     */
    protected Background getDarkerBackground() {
        // Mirrors getBrighterBackground but darkens the color, and is used for the left and right
        // faces.
        Background background = getBackground();

        if (background instanceof ColorBackground) {
            Color color = ((ColorBackground) background).getColor();
            if (color != null) {
                background = ColorBackground.getInstance(color.darker());
            }
        }

        return background;
    }

    /**
     * Draw on graphics
     */
    public void draw(Graphics graphics) {
        // The cast requires a Graphics2D. The paint and composite are saved here so they can be
        // restored at the end.
        Graphics2D g = (Graphics2D) graphics;
        Paint old_paint = g.getPaint();
        Composite old_composite = g.getComposite();

        // Every face and border is blended with the glyph's alpha using SRC_OVER.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));

        // init must come before any face builder, because they read points.
        init();

        // Faces are filled only when a background exists. The brighter and darker variants are
        // computed once and reused for every face.
        if (getBackground() != null) {
            Background b1 = getBrighterBackground();
            Background b2 = getDarkerBackground();

            if (covers != null) {
                for (int i = 0; i < covers.length; i++) {
                    switch (covers[i]) {
                        case TOP:
                            b1.paint(g, top());
                            break;
                        case BOTTOM:
                            b1.paint(g, bottom());
                            break;
                        case LEFT:
                            b2.paint(g, left());
                            break;
                        case RIGHT:
                            b2.paint(g, right());
                            break;
                        case FRONT:
                            getBackground().paint(g, front());
                            break;
                        case BACK:
                            getBackground().paint(g, back());
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // A border style of 0 draws no outline. Any other style outlines the same faces, in the
        // same covers order, in the border color.
        int borderStyle = getBorderStyle();
        if (borderStyle != 0) {
            g.setPaint(getBorderColor());

            if (covers != null) {
                for (int i = 0; i < covers.length; i++) {
                    switch (covers[i]) {
                        case TOP:
                            GraphHelper.draw(g, top(), borderStyle);
                            break;
                        case BOTTOM:
                            GraphHelper.draw(g, bottom(), borderStyle);
                            break;
                        case LEFT:
                            GraphHelper.draw(g, left(), borderStyle);
                            break;
                        case RIGHT:
                            GraphHelper.draw(g, right(), borderStyle);
                            break;
                        case FRONT:
                            GraphHelper.draw(g, front(), borderStyle);
                            break;
                        case BACK:
                            GraphHelper.draw(g, back(), borderStyle);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Restoring the saved paint and composite keeps this cube's alpha and colors from leaking
        // into later drawing on the same Graphics.
        g.setPaint(old_paint);
        g.setComposite(old_composite);
    }

    /**
     * Recomputes all eight projected corners from the current fields: corners 0–3 lie on the plane
     * z, and corners 4–7 on the plane z - deep.
     */
    private void init() {
        points[0] = projection.projectee(x, y, z);
        points[1] = projection.projectee(x + width, y, z);
        points[2] = projection.projectee(x, y + height, z);
        points[3] = projection.projectee(x + width, y + height, z);
        points[4] = projection.projectee(x, y, z - deep);
        points[5] = projection.projectee(x + width, y, z - deep);
        points[6] = projection.projectee(x, y + height, z - deep);
        points[7] = projection.projectee(x + width, y + height, z - deep);
    }

    /**
     * get the top polygon
     */
    private GeneralPath top() {
        // Each face builder links four corners in the order given by the class table and closes
        // the path back to the first corner. The top face joins 0, 1, 5, 4, which are the corners
        // at y.
        GeneralPath top = new GeneralPath();
        top.moveTo((float) points[0].getX(), (float) points[0].getY());
        top.lineTo((float) points[1].getX(), (float) points[1].getY());
        top.lineTo((float) points[5].getX(), (float) points[5].getY());
        top.lineTo((float) points[4].getX(), (float) points[4].getY());
        top.closePath();

        return top;
    }

    /**
     * get the bottom polygon
     */
    private GeneralPath bottom() {
        // Joins corners 2, 3, 7, 6, which are the corners at y + height.
        GeneralPath bottom = new GeneralPath();
        bottom.moveTo((float) points[2].getX(), (float) points[2].getY());
        bottom.lineTo((float) points[3].getX(), (float) points[3].getY());
        bottom.lineTo((float) points[7].getX(), (float) points[7].getY());
        bottom.lineTo((float) points[6].getX(), (float) points[6].getY());
        bottom.closePath();

        return bottom;
    }

    /**
     * get the right polygon
     */
    private GeneralPath right() {
        // Joins corners 1, 3, 7, 5, which are the corners at x + width.
        GeneralPath right = new GeneralPath();
        right.moveTo((float) points[1].getX(), (float) points[1].getY());
        right.lineTo((float) points[3].getX(), (float) points[3].getY());
        right.lineTo((float) points[7].getX(), (float) points[7].getY());
        right.lineTo((float) points[5].getX(), (float) points[5].getY());
        right.closePath();

        return right;
    }

    /**
     * get the left polygon
     */
    private GeneralPath left() {
        // Joins corners 0, 2, 6, 4, which are the corners at x.
        GeneralPath left = new GeneralPath();
        left.moveTo((float) points[0].getX(), (float) points[0].getY());
        left.lineTo((float) points[2].getX(), (float) points[2].getY());
        left.lineTo((float) points[6].getX(), (float) points[6].getY());
        left.lineTo((float) points[4].getX(), (float) points[4].getY());
        left.closePath();

        return left;
    }

    /**
     * get the front polygon
     */
    private GeneralPath front() {
        // Joins corners 0, 1, 3, 2, which all lie on the plane z.
        GeneralPath front = new GeneralPath();
        front.moveTo((float) points[0].getX(), (float) points[0].getY());
        front.lineTo((float) points[1].getX(), (float) points[1].getY());
        front.lineTo((float) points[3].getX(), (float) points[3].getY());
        front.lineTo((float) points[2].getX(), (float) points[2].getY());
        front.closePath();

        return front;
    }

    /**
     * get the back polygon
     */
    private GeneralPath back() {
        // Joins corners 4, 5, 7, 6, which all lie on the plane z - deep.
        GeneralPath back = new GeneralPath();
        back.moveTo((float) points[4].getX(), (float) points[4].getY());
        back.lineTo((float) points[5].getX(), (float) points[5].getY());
        back.lineTo((float) points[7].getX(), (float) points[7].getY());
        back.lineTo((float) points[6].getX(), (float) points[6].getY());
        back.closePath();

        return back;
    }

    /**
     * Draw line points.
     */
    public void drawPoints(Graphics graphics) {
        // This does not call init, so draw or getShape must already have filled points. The labels
        // print relative depth: 0 for corners 0–3 and -deep for corners 4–7.
        Graphics2D g = (Graphics2D) graphics;
        Paint old_paint = g.getPaint();
        g.setPaint(Color.BLACK);
        g.drawString("(" + x + "," + y + ","
                + 0 + ")", (int) points[0].getX(), (int) points[0].getY());
        g.drawString("(" + (x + width) + "," + y + ","
                + 0 + ")", (int) points[1].getX(), (int) points[1].getY());
        g.drawString("(" + x + "," + (y + height) + ","
                + 0 + ")", (int) points[2].getX(), (int) points[2].getY());
        g.drawString("(" + (x + width) + "," + (y + height) + ","
                + 0 + ")", (int) points[3].getX(), (int) points[3].getY());
        g.drawString("(" + x + "," + y + "," + (-deep) + ")",
                (int) points[4].getX(), (int) points[4].getY());
        g.drawString("(" + (x + width) + "," + y + ","
                + (-deep) + ")", (int) points[5].getX(), (int) points[5].getY());
        g.drawString("(" + x + "," + (y + height) + ","
                + (-deep) + ")", (int) points[6].getX(), (int) points[6].getY());
        g.drawString("(" + (x + width) + "," + (y + height)
                + "," + (-deep) + ")", (int) points[7].getX(), (int) points[7].getY());
        g.setPaint(old_paint);
    }

    /**
     * Returns the outline of the shape as it is drawn.
     *
     * @return the outline of the shape.
     */
    public Shape getShape() {
        // init runs first so that the shape matches the current fields and projection.
        init();

        GeneralPath gp = new GeneralPath();
        // Faces are appended unconnected, so each stays its own closed subpath. A null covers
        // array gives an empty path.
        if (covers != null) {
            for (int i = 0; i < covers.length; i++) {
                switch (covers[i]) {
                    case TOP:
                        gp.append(top(), false);
                        break;
                    case BOTTOM:
                        gp.append(bottom(), false);
                        break;
                    case LEFT:
                        gp.append(left(), false);
                        break;
                    case RIGHT:
                        gp.append(right(), false);
                        break;
                    case FRONT:
                        gp.append(front(), false);
                        break;
                    case BACK:
                        gp.append(back(), false);
                        break;
                    default:
                        break;
                }
            }
        }

        return gp;
    }

    /**
     * get outline for fill
     */
    public Shape getOutline4Fill() {
        // Fill uses the same union of the covered faces.
        return getShape();
    }

    /**
     * The child glyphs (!ChartMarkerIcon) who have directly id and could be selected.
     *
     * @return Iterator All child,never returns NULL.
     */
    public Iterator selectableChildren() {
        // A cube has no selectable children, so the iterator is always empty.
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * Reads the <code>Cubic</code> object from the XML file.
     *
     * @param reader the <code>XMLableReader</code> used to read the <code>Cubic</code>
     *               belongs to.
     */
    public void readXML(XMLableReader reader) {
        // super.readXML runs first. Each Attr attribute is optional, an absent one keeps the
        // current value, and malformed numbers throw NumberFormatException.
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                // x
                String attr_x;
                if ((attr_x = reader.getAttr("x")) != null) {
                    x = Float.valueOf(attr_x).floatValue();
                }
                // y
                String attr_y;
                if ((attr_y = reader.getAttr("y")) != null) {
                    y = Float.valueOf(attr_y).floatValue();
                }
                // z
                String attr_z;
                if ((attr_z = reader.getAttr("z")) != null) {
                    z = Float.valueOf(attr_z).floatValue();
                }

                // w
                String attr_w;
                if ((attr_w = reader.getAttr("width")) != null) {
                    width = Float.valueOf(attr_w).floatValue();
                }
                // h
                String attr_h;
                if ((attr_h = reader.getAttr("height")) != null) {
                    height = Float.valueOf(attr_h).floatValue();
                }

                // deep
                String attr_deep;
                if ((attr_deep = reader.getAttr("deep")) != null) {
                    deep = Float.valueOf(attr_deep).floatValue();
                }
            } else if (tagName.equals("Projection")) {
                // A fresh Projection replaces the current one rather than being merged into it.
                projection = (Projection) reader.readXMLObject(new Projection());
            } else if (tagName.equals("Covers")) {
                covers = BaseXMLUtils.readByteArray(reader);
            }
        }
    }


    /**
     * Writes the <code>Cubic</code> to the XML file.
     *
     * @param writer the <code>XMLPrintWriter</code> used to write the <code>Cubic</code>
     *               belongs to.
     */
    public void writeXML(XMLPrintWriter writer) {
        // The concrete class name is recorded so that a reader can tell which Cubic subclass wrote
        // the element.
        writer.startTAG(XML_TAG)
                .attr("class", this.getClass().getName());

        super.writeXML(writer);

        writer.startTAG("Attr")
                .attr("x", x)
                .attr("y", y)
                .attr("z", z)
                .attr("width", width)
                .attr("height", height)
                .attr("deep", deep)
                .end();

        // Null or empty covers are not written. A Cubic read back from that XML therefore keeps
        // the covers it already had, such as the default three faces of a new instance.
        if (covers != null && covers.length > 0) {
            writer.startTAG("Covers");
            BaseXMLUtils.writeByteArray(writer, covers);
            writer.end();
        }

        // The projection writes its own element and is skipped when null.
        if (projection != null) {
            projection.writeXML(writer);
        }

        writer.end();
    }

    /**
     * Compares the object.
     *
     * @param o the compared object.
     * @return Whether equals.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Cubic))
            return false;

        Cubic cubic = (Cubic) o;

        // The superclass fields must match before the geometry is checked.
        if (!super.equals(cubic)) {
            return false;
        }

        // Beyond the superclass check, position, size, depth, covers and projection are compared.
        if (cubic.x != x || cubic.y != y || cubic.z != z
                || cubic.width != width || cubic.height != height)
            return false;

        // deep is compared through getDeep, which widens both floats to double, so the result
        // equals a direct float comparison.
        if (cubic.getDeep() != getDeep())
            return false;

        // Arrays.equals is order-sensitive, so {TOP, FRONT} differs from {FRONT, TOP}. Two null
        // arrays count as equal.
        if (!Arrays.equals(cubic.covers, covers))
            return false;

        if (!Equals.equals(cubic.getProjection(), getProjection()))
            return false;

        return true;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        jo.put("x", x);
        jo.put("y", y);
        jo.put("z", z);
        jo.put("width", width);
        jo.put("height", height);
        jo.put("deep", deep);
        // points holds the projection from the last init call; before any draw or getShape, its
        // entries are null.
        jo.put("points", points);
        jo.put("projection", projection.toJSONObject());
        return jo;
    }

}
