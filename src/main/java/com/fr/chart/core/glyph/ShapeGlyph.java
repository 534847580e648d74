package com.fr.chart.core.glyph;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.General3DInfo;
import com.fr.chart.core.GeneralGlyph;
import com.fr.report.io.xml.ReportXMLUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A glyph drawn as one shape, filled and bordered by its info (a bar, a pie slice, an area).
 */
public class ShapeGlyph extends GeneralGlyph {

	private static final long serialVersionUID = 2287413969066366617L;

	public static final String XML_TAG = "ShapeGlyph";

	private Shape shape;

	public ShapeGlyph() {
	}

	public ShapeGlyph(Shape shape) {
		this.shape = shape;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public Shape getShape() {
		return shape;
	}

	public Shape getOutline4Fill() {
		return shape;
	}

	public Iterator selectableChildren() {
		// A shape glyph has no children to select.
		return Collections.EMPTY_LIST.iterator();
	}

	/**
	 * Besides the general info, a simulated 3D info ("G3DI") and the outline as a path are read.
	 */
	public void readXML(XMLableReader reader) {
		// Each child node goes to the general reader first and is then checked for the tags below.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (General3DInfo.XML_TAG.equals(tagName)) {
				// The 3D info replaces whatever info the general reader set.
				setInfo((General3DInfo) reader.readXMLObject(new General3DInfo()));
			} else if ("GeneralPath".equals(tagName)) {
				// Always a GeneralPath after reading, whatever shape class was written.
				shape = ReportXMLUtils.readGeneralPath(reader);
			}
		}
	}

	/**
	 * The shape is written as a path, so it reads back as a GeneralPath with the same outline.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		if (shape != null) {
			// Other shapes are converted, e.g. a Rectangle2D is written as its closed path of
			// lines.
			ReportXMLUtils.writeGeneralPath(writer, shape instanceof GeneralPath ? (GeneralPath) shape : new GeneralPath(shape));
		}
		writer.end();
	}

	/**
	 * Equal info and the same outline, whatever the class of the two shapes.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ShapeGlyph) || !super.equals(obj)) {
			return false;
		}
		Shape other = ((ShapeGlyph) obj).shape;
		// Two null shapes are equal; one null shape is not.
		if (shape == null || other == null) {
			return shape == other;
		}
		// Comparing segments, not shape objects, makes a Rectangle2D equal to the GeneralPath it
		// reads back as.
		return outline(shape).equals(outline(other));
	}

	private static List outline(Shape s) {
		List list = new ArrayList();
		double[] coords = new double[6];
		for (PathIterator it = s.getPathIterator(null); !it.isDone(); it.next()) {
			int type = it.currentSegment(coords);
			list.add(new Integer(type));
			int n = type == PathIterator.SEG_CUBICTO ? 6 : type == PathIterator.SEG_QUADTO ? 4 : type == PathIterator.SEG_CLOSE ? 0 : 2;
			for (int i = 0; i < n; i++) {
				// float precision, as the path is written
				list.add(new Float((float) coords[i]));
			}
		}
		return list;
	}

	public Object clone() throws CloneNotSupportedException {
		ShapeGlyph cloned = (ShapeGlyph) super.clone();
		// Only rectangular shapes and Path2D are copied; any other shape is shared with the clone.
		if (shape instanceof RectangularShape) {
			cloned.shape = (Shape) ((RectangularShape) shape).clone();
		} else if (shape instanceof Path2D) {
			cloned.shape = (Shape) ((Path2D) shape).clone();
		}
		return cloned;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		if (shape != null) {
			List points = new ArrayList();
			double[] coords = new double[6];
			// Flatness 1.0 turns curves into line segments, so every segment's end point is in
			// coords[0..1]. Close segments carry no point and are skipped.
			for (PathIterator it = shape.getPathIterator(null, 1.0); !it.isDone(); it.next()) {
				int type = it.currentSegment(coords);
				if (type != PathIterator.SEG_CLOSE) {
					points.add(new double[]{coords[0], coords[1]});
				}
			}
			jo.put("shape", points);
		}
		return jo;
	}
}
