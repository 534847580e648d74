package com.fr.chart.shape3d;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ColorInfo;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * A cylinder piece (a 3D pie slice): a top and a bottom elliptic sector joined by its curved
 * outer wall and its two flat side walls. (x, y) is the screen centre of the top, z the depth
 * offset of the top, depth the height of the piece; start and extent are angles in degrees,
 * counterclockwise, turned further by the projection's rotation.
 */
public class Cylinder extends SoloGlyph implements Object3D {

	/**
	 * Kept fixed so that serialized pieces still load after this class changes.
	 */
	private static final long serialVersionUID = -5283001367339181186L;

	// the tag the pie reads its pieces under
	public static final String XML_TAG = "Cyliner";

	// the outer wall is drawn as a polygon with a point at most this many degrees apart
	private static final double STEP = 3.0;

	private double x = 0;
	private double y = 0;
	private double z = 0;
	private double depth = 20;
	private double r = 100;
	private double start = 0;
	private double extent = 360;

	private Projection projection = new Projection();
	private ColorInfo colorInfo = new ColorInfo();

	public Cylinder() {
	}

	/**
	 * @param z     depth offset of the top
	 * @param depth height of the piece
	 * @param r     radius
	 */
	public Cylinder(double z, double depth, double r) {
		this.z = z;
		this.depth = depth;
		this.r = r;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getX() {
		return x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public double getDepth() {
		return depth;
	}

	public double getR() {
		return r;
	}

	public void setStart(double start) {
		this.start = start;
	}

	public double getStart() {
		return start;
	}

	public void setExtent(double extent) {
		this.extent = extent;
	}

	public double getExtent() {
		return extent;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	public ColorInfo getColorInfo() {
		return colorInfo;
	}

	public void setColorInfo(ColorInfo colorInfo) {
		this.colorInfo = colorInfo;
	}

	/**
	 * The top face, an elliptic sector.
	 */
	public Arc2D top() {
		// Built from the projected arc, so each call reflects the current projection, x, y and
		// angles.
		return face(z);
	}

	/**
	 * The bottom face, the top moved down by the depth.
	 */
	public Arc2D bottom() {
		return face(z + depth);
	}

	private Arc2D face(double offset) {
		Arc2D arc = projection.projecteeArc(offset, r, start, extent);
		// The projected arc is moved by (x, y) and keeps its size and angles. PIE closes it
		// through the centre into a sector.
		return new Arc2D.Double(arc.getX() + x, arc.getY() + y, arc.getWidth(), arc.getHeight(),
				arc.getAngleStart(), arc.getAngleExtent(), Arc2D.PIE);
	}

	/**
	 * The point of the arc's ellipse at the given angle (degrees, counterclockwise).
	 */
	public static Point2D getArcPoint(Arc2D arc, double angle) {
		double rad = Math.toRadians(angle);
		// Screen y grows downward, so sin is subtracted to make counterclockwise angles go up as
		// in Arc2D. Example: angle 90 gives (centerX, centerY - height / 2), the top of the
		// ellipse.
		return new Point2D.Double(arc.getCenterX() + arc.getWidth() / 2 * Math.cos(rad),
				arc.getCenterY() - arc.getHeight() / 2 * Math.sin(rad));
	}

	/**
	 * The part of the outer wall facing the viewer (the lower half of the ellipse).
	 */
	public Shape front() {
		return wall(180);
	}

	/**
	 * The part of the outer wall facing away (the upper half of the ellipse).
	 */
	public Shape back() {
		return wall(0);
	}

	/**
	 * The outer wall over the part of the sector that lies in [half, half + 180] degrees.
	 */
	private Shape wall(double half) {
		Arc2D top = top();
		Arc2D bottom = bottom();
		double s = top.getAngleStart();
		double e = s + top.getAngleExtent();
		// A negative extent is turned into an ascending range. The walls need only the angles
		// covered, not the direction.
		if (e < s) {
			double t = s;
			s = e;
			e = t;
		}
		GeneralPath gp = new GeneralPath();
		// Windows are [half + 360k, half + 180 + 360k]. Starting one window early makes sure the
		// first overlap is found. Example: half 180, s -90, e 90 gives k0 -2; only k = -1
		// overlaps, giving the wall from -90 to 0.
		int k0 = (int) Math.floor((s - half) / 360.0) - 1;
		// A sector that crosses a window edge yields several pieces, each its own closed subpath
		// in one GeneralPath.
		for (int k = k0; half + 360.0 * k < e; k++) {
			double lo = Math.max(s, half + 360.0 * k);
			double hi = Math.min(e, half + 180 + 360.0 * k);
			if (hi > lo) {
				appendWall(gp, top, bottom, lo, hi);
			}
		}
		return gp;
	}

	private static void appendWall(GeneralPath gp, Arc2D top, Arc2D bottom, double lo, double hi) {
		int n = Math.max(1, (int) Math.ceil((hi - lo) / STEP));
		for (int i = 0; i <= n; i++) {
			// The top edge is traced forward and the bottom edge backward, so the outline closes
			// without crossing itself.
			Point2D p = getArcPoint(top, lo + (hi - lo) * i / n);
			if (i == 0) {
				gp.moveTo((float) p.getX(), (float) p.getY());
			} else {
				gp.lineTo((float) p.getX(), (float) p.getY());
			}
		}
		for (int i = n; i >= 0; i--) {
			Point2D p = getArcPoint(bottom, lo + (hi - lo) * i / n);
			gp.lineTo((float) p.getX(), (float) p.getY());
		}
		gp.closePath();
	}

	/**
	 * The flat wall along the start radius.
	 */
	public Shape getStartSide() {
		// Uses the projected arc's angle rather than the start field, so the side lines up with
		// the drawn faces.
		return side(top().getAngleStart());
	}

	/**
	 * The flat wall along the end radius.
	 */
	public Shape getEndSide() {
		Arc2D top = top();
		return side(top.getAngleStart() + top.getAngleExtent());
	}

	private Shape side(double angle) {
		Arc2D top = top();
		Arc2D bottom = bottom();
		Point2D p1 = getArcPoint(top, angle);
		Point2D p2 = getArcPoint(bottom, angle);
		GeneralPath gp = new GeneralPath();
		// Quadrilateral: top centre, top rim point, bottom rim point, bottom centre.
		gp.moveTo((float) top.getCenterX(), (float) top.getCenterY());
		gp.lineTo((float) p1.getX(), (float) p1.getY());
		gp.lineTo((float) p2.getX(), (float) p2.getY());
		gp.lineTo((float) bottom.getCenterX(), (float) bottom.getCenterY());
		gp.closePath();
		return gp;
	}

	/**
	 * The whole outline as seen: top, bottom, walls.
	 */
	public Shape getShape() {
		Area area = new Area(top());
		area.add(new Area(bottom()));
		area.add(new Area(front()));
		area.add(new Area(getStartSide()));
		area.add(new Area(getEndSide()));
		return area;
	}

	/**
	 * Paints back to front: bottom and back wall darker, then the side walls (the farther first),
	 * the front wall, and the top brighter.
	 */
	public void draw(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Color sc = colorInfo.getSeriesColor();
		Color darker = sc == null ? null : sc.darker();

		// The series colour is swapped for each pass and restored afterwards. A null series colour
		// stays null in every pass.
		colorInfo.setSeriesColor(darker);
		colorInfo.paint(g2d, bottom());
		colorInfo.paint(g2d, back());
		CylinderSide first = new CylinderSide(this, true);
		CylinderSide second = new CylinderSide(this, false);
		// The side with the smaller nearness is higher on the screen and farther away, so it
		// paints first and the nearer side covers it.
		if (first.compareTo(second) > 0) {
			CylinderSide t = first;
			first = second;
			second = t;
		}
		colorInfo.paint(g2d, first.isStart ? getStartSide() : getEndSide());
		colorInfo.paint(g2d, second.isStart ? getStartSide() : getEndSide());
		colorInfo.setSeriesColor(sc);

		colorInfo.paint(g2d, front());

		colorInfo.setSeriesColor(sc == null ? null : sc.brighter());
		colorInfo.paint(g2d, top());
		colorInfo.setSeriesColor(sc);
	}

	public void readXML(XMLableReader reader) {
		if (!reader.isChildNode()) {
			return;
		}
		String tagName = reader.getTagName();
		if ("Attr".equals(tagName)) {
			x = attr(reader, "x", x);
			y = attr(reader, "y", y);
			z = attr(reader, "z", z);
			depth = attr(reader, "depth", depth);
			r = attr(reader, "r", r);
			start = attr(reader, "start", start);
			extent = attr(reader, "extent", extent);
			String color = reader.getAttr("color");
			if (color != null) {
				// Stored as getRGB with the alpha bits, so values can be negative. Example: opaque
				// black is -16777216.
				colorInfo.setSeriesColor(new Color(Integer.parseInt(color), true));
			}
			String alpha = reader.getAttr("alpha");
			if (alpha != null) {
				colorInfo.setAlpha(Float.parseFloat(alpha));
			}
		} else if (Projection.XML_TAG.equals(tagName)) {
			// Replaces the current projection with a freshly read one.
			projection = (Projection) reader.readXMLObject(new Projection());
		}
	}

	private static double attr(XMLableReader reader, String name, double value) {
		String s = reader.getAttr(name);
		// A missing attribute keeps the current value, such as the field defaults.
		return s == null ? value : Double.parseDouble(s);
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		writer.startTAG("Attr").attr("x", x).attr("y", y).attr("z", z).attr("depth", depth).attr("r", r)
				.attr("start", start).attr("extent", extent);
		if (colorInfo.getSeriesColor() != null) {
			writer.attr("color", colorInfo.getSeriesColor().getRGB());
		}
		writer.attr("alpha", colorInfo.getAlpha());
		writer.end();
		// With no projection written, reading keeps the default Projection.
		if (projection != null) {
			projection.writeXML(writer);
		}
		writer.end();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Cylinder)) {
			return false;
		}
		Cylinder c = (Cylinder) obj;
		// Only the series colour of colorInfo is compared; alpha is ignored. Doubles are compared
		// with ==, so a NaN field never matches.
		return c.x == x && c.y == y && c.z == z && c.depth == depth && c.r == r
				&& c.start == start && c.extent == extent
				&& Equals.equals(c.projection, projection)
				&& Equals.equals(c.colorInfo.getSeriesColor(), colorInfo.getSeriesColor());
	}

	public Object clone() throws CloneNotSupportedException {
		// Projection and colorInfo are copied, so the colour swaps in draw on the clone leave the
		// original untouched.
		Cylinder c = (Cylinder) super.clone();
		if (projection != null) {
			c.projection = (Projection) projection.clone();
		}
		c.colorInfo = (ColorInfo) colorInfo.clone();
		return c;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("x", x);
		jo.put("y", y);
		jo.put("z", z);
		jo.put("depth", depth);
		jo.put("r", r);
		jo.put("start", start);
		jo.put("extent", extent);
		if (projection != null) {
			jo.put("projection", projection.toJSONObject());
		}
		jo.put("colorInfo", colorInfo.toJSONObject());
		return jo;
	}

	/**
	 * One flat side wall of a cylinder. Walls sort from the farthest to the nearest, by the screen
	 * height of their middle: a wall lower on the screen is nearer the viewer and paints later.
	 */
	public static class CylinderSide implements Comparable {

		public final Cylinder cylinder;
		public final boolean isStart;

		public CylinderSide(Cylinder cylinder, boolean isStart) {
			this.cylinder = cylinder;
			this.isStart = isStart;
		}

		double nearness() {
			Arc2D top = cylinder.top();
			double angle = isStart ? top.getAngleStart() : top.getAngleStart() + top.getAngleExtent();
			Point2D p = getArcPoint(top, angle);
			// The y of the middle of the wall's top edge. A larger y is lower on the screen, which
			// means nearer the viewer.
			return (top.getCenterY() + p.getY()) / 2;
		}

		public int compareTo(Object o) {
			double a = nearness();
			double b = ((CylinderSide) o).nearness();
			return a < b ? -1 : (a > b ? 1 : 0);
		}
	}
}
