package com.fr.chart;

import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

/**
 * General info that paints its background with a simulated 3D shading (a light band along the
 * bar), across the bar for horizontal bars and along it for vertical ones.
 */
public class General3DInfo extends GeneralInfo {

	/**
	 * Type key under which this info is written, read back by ShapeGlyph.readXML.
	 */
	private static final long serialVersionUID = -4585062101440683394L;

	public static final String XML_TAG = "G3DI";

	private boolean isHorizontal = false;

	public General3DInfo() {
	}

	public void setHorizontal(boolean isHorizontal) {
		this.isHorizontal = isHorizontal;
	}

	public boolean isHorizontal() {
		return isHorizontal;
	}

	/**
	 * Shaded background, then the border, under the info's alpha.
	 */
	public void paint(Graphics g, Shape shape) {
		if (shape == null) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		// The caller's composite and paint are saved here and restored at the end, so painting
		// leaves the Graphics as it was.
		Composite composite = g2d.getComposite();
		Paint paint = g2d.getPaint();
		// The info's alpha covers both the shaded background and the border.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));

		if (getBackground() != null) {
			getBackground().paint3DSimulation(g2d, shape, isHorizontal);
		}
		// Style 0 means no border.
		if (getBorderStyle() != 0) {
			g2d.setPaint(getBorderColor());
			GraphHelper.draw(g2d, shape, getBorderStyle());
		}

		g2d.setComposite(composite);
		g2d.setPaint(paint);
	}

	/**
	 * The general part is nested as a "GI" element.
	 */
	public void readXML(XMLableReader reader) {
		// Only child elements carry data.
		if (!reader.isChildNode()) {
			return;
		}
		if (GeneralInfo.XML_TAG.equals(reader.getTagName())) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					readGeneral(reader);
				}
			});
		} else if ("Attr3D".equals(reader.getTagName())) {
			String value = reader.getAttr("horizontal");
			if (value != null) {
				// Any value other than "true", ignoring case, reads as false; a missing attribute
				// keeps the current orientation.
				isHorizontal = Boolean.valueOf(value).booleanValue();
			}
		}
	}

	/**
	 * Lets the anonymous reader above reach GeneralInfo.readXML. Inside it, super would name the
	 * anonymous class's own superclass instead.
	 */
	private void readGeneral(XMLableReader reader) {
		super.readXML(reader);
	}

	/**
	 * Written under its own tag, so a reader can tell it from plain general info ("GI").
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		writer.startTAG("Attr3D").attr("horizontal", isHorizontal).end();
		writer.end();
	}

	/**
	 * Orientation counts, and a plain GeneralInfo argument never equals this.
	 */
	public boolean equals(Object obj) {
		return obj instanceof General3DInfo && super.equals(obj)
				&& ((General3DInfo) obj).isHorizontal == isHorizontal;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("isHorizontal", isHorizontal);
		return jo;
	}
}
