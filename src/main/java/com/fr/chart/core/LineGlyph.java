/*
 * A solo glyph for one straight segment, drawn with a color, an int style code and an opacity.
 * draw saves the Graphics2D composite and paint, draws, and puts both back. writeXML emits a
 * LineGlyph tag holding a Line child with the four coordinates and an Attr child with the color as
 * an ARGB int and the style code. readXML takes those two children back one at a time. Alpha is
 * neither written to XML nor compared by equals.
 */
package com.fr.chart.core;

import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.SoloGlyph;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * 用来画直线的图形组件类。
 */
public class LineGlyph extends SoloGlyph {

	private static final long serialVersionUID = -8730002316936686988L;

	public static final String XML_TAG = "LineGlyph";

	private Line2D line;

	/**
	 * The default is the BasicStroke.JOIN_ROUND constant, and the value is only passed through to
	 * GraphHelper.drawLine as its style argument.
	 */
	private int lineStyle = BasicStroke.JOIN_ROUND;

	private Color lineColor = Color.black;

	/**
	 * Used as the SRC_OVER alpha, so it must lie in 0..1 or AlphaComposite.getInstance throws
	 * IllegalArgumentException.
	 */
	private float alpha = 1.0f;

	public LineGlyph() {

	}

	public LineGlyph(Line2D l) {
		line = l;
	}

	/**
	 * 得到线
	 *
	 * @return 线
	 */
	public Line2D getLine() {
		return line;
	}

	/**
	 * 设置线
	 *
	 * @param l 线
	 */
	public void setLine(Line2D l) {
		line = l;
	}

	/**
	 * 设置线样式
	 *
	 * @param ls 线样式
	 */
	public void setLineStyle(int ls) {
		lineStyle = ls;
	}

	/**
	 * 返回线样式
	 *
	 * @return 线样式
	 */
	public int getLineStyle() {
		return lineStyle;
	}

	/**
	 * 设置线颜色
	 *
	 * @param color 线颜色
	 */
	public void setLineColor(Color color) {
		lineColor = color;
	}

	/**
	 * 返回线颜色
	 *
	 * @return 线颜色
	 */
	public Color getLineColor() {
		return lineColor;
	}

	/**
	 * 设置alpha
	 *
	 * @param al alpha
	 */
	public void setAlpha(float al) {
		alpha = al;
	}

	/**
	 * alpha
	 *
	 * @return alpha
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * 画画
	 *
	 * @param androidGraphics 画笔
	 */
	public void draw(Graphics androidGraphics) {
		Graphics2D g2d = (Graphics2D) androidGraphics;
		// The caller's composite and paint are saved here and restored after drawing, so this
		// glyph's alpha and color do not leak into later drawing.
		Composite oc = g2d.getComposite();
		Paint op = g2d.getPaint();

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
		g2d.setPaint(getLineColor());
		// line must be set before drawing, or line.getX1() throws NullPointerException.
		GraphHelper.drawLine(g2d, line.getX1(), line.getY1(), line.getX2(), line.getY2(), getLineStyle());

		g2d.setComposite(oc);
		g2d.setPaint(op);
	}

	public Shape getShape() {
		return line;
	}

	/**
	 * 从文件里读出来
	 *
	 * @param reader reader
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

			if (tagName.equals("Line")) {
				double x1 = 0;
				double x2 = 0;
				double y1 = 0;
				double y2 = 0;

				String x1s = null;
				String y1s = null;
				String x2s = null;
				String y2s = null;

                // A missing coordinate stays 0, and a non-numeric value makes Double.valueOf throw
                // NumberFormatException.
                if ((x1s = reader.getAttr("x1")) != null) {
					x1 = Double.valueOf(x1s);
				}
                if ((y1s = reader.getAttr("y1")) != null) {
					y1 = Double.valueOf(y1s);
				}
                if ((x2s = reader.getAttr("x2")) != null) {
					x2 = Double.valueOf(x2s);
				}
                if ((y2s = reader.getAttr("y2")) != null) {
					y2 = Double.valueOf(y2s);
				}

				line = new Line2D.Double(x1, y1, x2, y2);
			} else if (tagName.equals("Attr")) {
				String lineColorString = null;
				String lineStyleString = null;

                if ((lineColorString = reader.getAttr("lineColor")) != null) {
					// Color(int, true) reads alpha from the top byte, matching getRGB in writeXML,
					// so opaque red written as -65536 comes back with alpha 255.
					setLineColor(new Color(Integer.parseInt(lineColorString), true));
				}
                if ((lineStyleString = reader.getAttr("lineStyle")) != null) {
					setLineStyle(Integer.parseInt(lineStyleString));
				}

			}
		}
	}

	/**
	 * 写出
	 *
	 * @param writer writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

		if (line != null) {
			writer.startTAG("Line")
            .attr("x1", line.getX1())
            .attr("y1", line.getY1())
            .attr("x2", line.getX2())
            .attr("y2", line.getY2())
            .end();
		}

		writer.startTAG("Attr");
		if (lineColor != null) {
			// A null color leaves lineColor out, and a reader then keeps the default black.
			writer.attr("lineColor", getLineColor().getRGB());
		}
		// The style is written every time, even when it is the default.
		writer.attr("lineStyle", getLineStyle());
		writer.end();

		// Closes the outer LineGlyph tag opened at the start.
		writer.end();
	}

	/**
	 * 是否相等
	 *
	 * @param obj 比较的对象
	 * @return 是否
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof LineGlyph)) {
			return false;
		}

		LineGlyph lg = (LineGlyph) obj;

		// Alpha is not compared, so two lines differing only in opacity are equal.
		if (!Equals.equals(lg.getLine(), getLine())) {
			return false;
		}

		if (!Equals.equals(lg.getLineColor(), getLineColor())) {
			return false;
		}

		if (lg.getLineStyle() != getLineStyle()) {
			return false;
		}

		return true;
	}
}
