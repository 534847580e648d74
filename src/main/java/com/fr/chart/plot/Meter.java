/*
 * Renders a dial gauge: a needle pointing at a value inside the start/end range of a MeterStyle,
 * with background fill, colored interval bands, tick marks and labels, a decorative rim, a text
 * readout of the value and a title. draw computes a square meterArea inside bounds and caches its
 * center in transient fields, which drawArrow and paintOutSide read afterwards, so those helpers
 * depend on draw having run first. Every value-to-position mapping goes through valueToAngle,
 * which yields degrees counter-clockwise from the positive x axis, as Arc2D and the cos/sin math
 * expect. The value, title, style and bounds are also written to and read from XML and compared in
 * equals.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.Format;

public class Meter extends SoloGlyph {


	private static final long serialVersionUID = 3950923513149375891L;
    public static final String XML_TAG = "Meter";
	private double value;
	private TextGlyph titleGlyph;
	private MeterStyle meterStyle;
	
	/**
	 * Position and size of the gauge in the caller's coordinates; draw needs it non-null and
	 * translates to its origin, so all helpers draw in local coordinates.
	 */
	private Rectangle2D bounds;
	
	/**
	 * Square dial area and its center, recomputed on every draw; transient, so they are not
	 * serialized and stay unset until draw runs.
	 */
	private transient Rectangle2D meterArea;
	private transient double meterMiddleX;
	private transient double meterMiddleY;

	public Meter() {
	}

	public Meter(TextGlyph titleGlyph, double value, MeterStyle meterStyle) {
		setTitle(titleGlyph);
		setValue(value);
		this.meterStyle = meterStyle;
	}

	public void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

    /**
     * Layers are painted in a fixed order so later ones cover earlier ones: background, interval
     * bands, ticks and labels, rim, value text, needle, title.
     */
    public void draw(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		
		double border_x = 6;
		double border_y = 6;
		
    	// A 4-pixel margin plus half the border on each side; width and height lose both margins
    	// and the full border, e.g. bounds 200x150 give a 186x136 area starting at (7,7).
    	double area_x = 4 + border_x / 2;
    	double area_y = 4 + border_y / 2;
		double area_w = bounds.getWidth() - 4 * 2 - border_x;
		double area_h = bounds.getHeight() - 4 * 2 - border_y;
		//修正Meter所在的面积.
		area_h += (getMeterStyle().getMeterAngle() <= 180 && !getMeterStyle().getDialShape().equals("CIRCLE")) ? bounds.getHeight() / 1.25
				: 0;
		// For dials of at most 180 degrees that are not CIRCLE, the height was enlarged by
		// bounds.height/1.25 so a half dial gets a larger radius; with 200x150, angle 180 and PIE,
		// area_h becomes 256, d = 93, and meterArea is the 186x186 square at (7,42) centered at
		// (100,135).
		double d = Math.min(area_w, area_h) / 2;
		meterArea = new Rectangle2D.Double((area_x + area_x + area_w) / 2 - d,
				(area_y + area_y + area_h) / 2 - d, 2 * d, 2 * d);
		
		meterMiddleX = meterArea.getCenterX();
		meterMiddleY = meterArea.getCenterY();
		
		// Shifts drawing to the bounds origin; the matching negative translate at the end of draw
		// must stay paired with this one.
		g2.translate(bounds.getX(), bounds.getY());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		double start = meterStyle.getStartValue();// 起始值
		double end = meterStyle.getEndValue();// 终点值
		Color background = meterStyle.getDialBackgroundColor();// 背景颜色
		// 内圈比表盘区域缩小一点
		double ww = meterArea.getWidth() / 2 + 3;
		// ww is the dial radius plus 3; this inner disk at 0.9*ww has the same size as the inner
		// ring that paintOutSide outlines.
		Arc2D.Double arcMC = new Arc2D.Double(meterMiddleX - 0.9 * ww, meterMiddleY - 0.9
				* ww, 1.8 * ww, 1.8 * ww, 0, 360, Arc2D.OPEN);
		Area areaMiddleC = new Area(arcMC);
		if (background != null) {
			// 说明填充仪表盘，参数true
			fillArc(g2, meterArea, start, end, background, true);
		}
		// Fills the inner disk with the current paint, which is the dial background color when
		// fillArc has just run, otherwise whatever paint the Graphics already had.
		g2.fill(areaMiddleC);
		// 画出各个分段
		int countInter = meterStyle.getIntervalCount();
		for (int i = 0; i < countInter; i++) {
			drawArcForInterval(g2, meterArea, meterStyle.getInterval(i));
		}
		// 画刻度线和数值
		drawTickAndLabels(g2, meterArea, start, end);
		// 画外圈
		paintOutSide(g2, start, end);
		// 画出所示数值
		drawValueLabel(g2, meterArea);
		// 画出指针和标题
		drawArrow(g2);
		// The title must be non-null here; it is drawn last so it sits on top of the dial.
		getTitle().draw(g2);
		g2.translate(-bounds.getX(), -bounds.getY());

	}

    /**
     * 画指针
     * @param g2 画笔
     */
	private void drawArrow(Graphics g2) {
		Graphics2D g = (Graphics2D) g2;
		double central_x = meterMiddleX;
		double central_y = meterMiddleY;
		double tail_x = 0;
		double tail_y = 0;
		double border = 3;
		// 指针中心圆的半径
		double knobRadius = 6.666666507720947;
		// A value outside the style's range draws no needle at all rather than a clamped one.
		if (getValue() < meterStyle.getStartValue()
				|| getValue() > meterStyle.getEndValue()) {
			return;
		}
		g.setStroke(new BasicStroke(2.0f));

		// Needle length is 80% of the dial radius plus the 3-pixel border and 15 more pixels.
		double length = (meterArea.getWidth() / 2 + border + 15) * 0.8;
		double angle = valueToAngle(getValue());
		tail_x = central_x + length * Math.cos(Math.PI * (angle / 180));
		tail_y = central_y - length * Math.sin(Math.PI * (angle / 180));

		Polygon arrow = new Polygon();

		double pre_x = 0, pre_y = 0;
		// The needle base is a 5-pixel segment through the center, vertical when the needle points
		// mostly left or right and horizontal otherwise, so the triangle keeps a visible width.
		if (angle > 135 && angle < 225 || angle < 45 && angle > -45) {
			pre_y = central_y - 2.5;
			pre_x = central_x;
			arrow.addPoint((int) pre_x, (int) pre_y);
			pre_y = central_y + 2.5;
			pre_x = central_x;
			arrow.addPoint((int) pre_x, (int) pre_y);
		} else {
			pre_x = central_x - 2.5;
			pre_y = central_y;
			arrow.addPoint((int) pre_x, (int) pre_y);
			pre_x = central_x + 2.5;
			pre_y = central_y;
			arrow.addPoint((int) pre_x, (int) pre_y);
		}
		arrow.addPoint((int) tail_x, (int) tail_y);

		// Shadow pass: the triangle is filled 2 pixels lower with a gray gradient, then the real
		// needle is filled on top in the needle color.
		g.translate(0, 2);
		g.setPaint(new GradientPaint((float) central_x, (float) (central_y - knobRadius), Color.gray.darker(), (float) central_x,
				(float) (central_y + knobRadius), Color.gray));
		g.fill(arrow);

		g.translate(0, -2);
		g.setPaint(meterStyle.getNeedleColor());
		g.fill(arrow);

		// The knob follows the same pattern: a darker shadow disk 2 pixels lower, then a light
		// gray cap at the true center.
		Ellipse2D.Double arc = new Ellipse2D.Double(central_x - knobRadius, central_y - knobRadius, knobRadius * 2, knobRadius * 2);
		g.translate(0, 2);
		g.setPaint(new GradientPaint((float) central_x, (float) (central_y - knobRadius), Color.gray.darker(), (float) central_x,
				(float) (central_y + knobRadius), Color.gray.darker().darker()));
		g.fill(arc);

		g.translate(0, -2);
		Ellipse2D.Double arc2 = new Ellipse2D.Double(central_x - knobRadius, central_y - knobRadius, knobRadius * 2, knobRadius * 2);
		g.setPaint(Color.lightGray);
		g.fill(arc2);
	}

	public Shape getShape() {
		return getBounds();
	}
	/**
	 * 将"value"值转换为角度
	 */
	public double valueToAngle(double value) {
		// Maps the start value to 90 + meterAngle/2 and the end value to 90 - meterAngle/2, so the
		// range is centered on straight up and grows clockwise; e.g. start 0, end 100, angle 180
		// puts 25 at 90 + 90 - 0.25*180 = 135 degrees.
		double angle = value - getMeterStyle().getStartValue();
		angle = 90 + getMeterStyle().getMeterAngle() / 2 - angle
				/ (getMeterStyle().getEndValue() - getMeterStyle().getStartValue())
				* getMeterStyle().getMeterAngle();
		return angle;
	}
	/**
	 * 画实测数值
	 * @param g2
	 * @param area
	 */
	protected void drawValueLabel(Graphics2D g2, Rectangle2D area) {
		String valueStr = "No value";

		// With a unit format the value is first passed through Utils.doubleToString and parsed
		// back to a Double before formatting; without one the double's own toString is used, and
		// the units follow after a space in both cases.
		Format format = meterStyle.getUnitFormat();
		if (format != null) {
			 valueStr = new StringBuffer()
				.append(format.format(Double.valueOf(Utils.doubleToString(this.getValue()))))
				.append(" ")
				.append(meterStyle.getUnits()).toString();
		} else {
			valueStr = new StringBuffer()
					.append(this.getValue()).append(" ")
					.append(meterStyle.getUnits()).toString();
		}
		// The label is centered horizontally with its bottom edge one tenth of the area height
		// (truncated to int) above the dial center.
		float labelPos_x = (float) area.getCenterX();
		float labelPos_y = (float) area.getCenterY()
				- ((int) (area.getHeight() / 10));
		TextAttr attr = new TextAttr();
		TextGlyph labelGlyph = new TextGlyph(valueStr, attr);
		Dimension2D ld = labelGlyph.preferredDimension();
		Rectangle2D originalBounds = new Rectangle2D.Double();
		originalBounds.setRect(labelPos_x - ld.getWidth() / 2, labelPos_y
				- ld.getHeight(), ld.getWidth(), ld.getHeight());
		TextGlyph.drawLabel(g2, valueStr, attr, originalBounds);
	}
	/**
	 * 根据字符串获得它的边界
	 */
	public Rectangle2D getTextBounds(String label, Graphics2D g2, FontMetrics fm) {

		// The height is replaced by the font's line-metrics height so labels made of different
		// characters get the same height.
		Rectangle2D bounds = fm.getStringBounds(label, g2);
		LineMetrics metrics = fm.getFont().getLineMetrics(label,
				g2.getFontRenderContext());
		bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(),
				metrics.getHeight());
		return bounds;
	}
	/**
	 * 画弧
	 */
	protected void drawArc(Graphics2D g2, Rectangle2D area, double start,
			double end, Paint paint, Stroke stroke) {
		double begin = valueToAngle(start);// 开始
		// Because angles decrease as values grow, extent is negative when end exceeds start,
		// making Arc2D sweep clockwise from begin.
		double extent = valueToAngle(end) - begin;// 长度
		double rx = area.getX();
		double ry = area.getY();
		double r = area.getWidth();
		double rh = area.getHeight();
		// Nothing is drawn unless both paint and stroke are supplied.
		if (paint != null && stroke != null) {
			Arc2D.Double arc = new Arc2D.Double(rx, ry, r, rh, begin, extent,
					Arc2D.OPEN);
			g2.setPaint(paint);
			g2.setStroke(stroke);
			g2.draw(arc);
		}
	}
	/**
	 * 这个是填充弧的函数
	 */
	protected void fillArc(Graphics2D g2, Rectangle2D area, double start,
			double end, Paint paint, boolean isCircle) {
		if (paint == null) {
			throw new IllegalArgumentException("Null 'paint' argument");
		}
		double begin = valueToAngle(start);// 开始
		double extent = valueToAngle(end) - begin;// 长度
		double rx = area.getX();
		double ry = area.getY();
		double r = area.getWidth();
		double rh = area.getHeight();

		int type = Arc2D.OPEN;
		// The dial shape picks the arc closure: PIE gives a wedge; CHORD gives a wedge except for
		// the background of a dial wider than 180 degrees, which is closed by a chord; CIRCLE
		// gives a wedge, but a full disk for the background; any other shape string throws.
		if (meterStyle.getDialShape().equals("PIE")) {
			type = Arc2D.PIE;// 饼状图
		} else if (meterStyle.getDialShape().equals("CHORD")) {
			type = Arc2D.PIE;
			if (isCircle && meterStyle.getMeterAngle() > 180) {
				// 表盘背景角度大于180时用弦形填充
				type = Arc2D.CHORD;
			}
		} else if(meterStyle.getDialShape().equals("CIRCLE")) {
			type = Arc2D.PIE;
			if (isCircle) {
				// A 360-degree extent from any start angle fills the whole disk.
				extent = 360;
			}
		} else {
			// 目前应该不会执行到这里.
			throw new IllegalStateException("DialShape not recognised.");
		}
		g2.setPaint(paint);
		Arc2D.Double arc = new Arc2D.Double(rx, ry, r, rh, begin, extent, type);
		g2.fill(arc);
	}
	/**
	 * 画弧
	 */
	protected void drawArcForInterval(Graphics2D g2, Rectangle2D area,
			MeterInterval mi) {
		double start = mi.getBeginValue();
		double end = mi.getEndValue();
		Color outlineColor = mi.getOutlineColor();
		// The stroke is always created here, so only outlineColor decides whether the outline arc
		// is drawn.
		Stroke stroke = new BasicStroke(mi.getOutlineSize());
		Color background = mi.getBackgroundColor();
		if (background != null) {
			// Bands pass isCircle false, so they are always wedges, even on CIRCLE and wide CHORD
			// dials.
			fillArc(g2, area, start, end, background, false);
		}
		if (outlineColor != null && stroke != null) {
			Rectangle2D re = new Rectangle2D.Double(area.getX(), area.getY(),
					area.getWidth(), area.getHeight());
			drawArc(g2, re, start, end, outlineColor, stroke);
		}
	}
	/**
	 * 画刻度标记和刻度
	 */
	protected void drawTickAndLabels(Graphics2D g2, Rectangle2D area,
			double start, double end) {
		double interval = meterStyle.getTickSize();
		// A zero tick size draws no ticks or labels.
		if (interval != 0) {
			// Tick values accumulate in BigDecimal built from decimal strings, so start 0 and tick
			// 0.1 give exactly 0.1, 0.2, 0.3 rather than 0.30000000000000004; b1 starts one
			// interval below start so the first add yields start, while the double x only counts
			// the loop.
			BigDecimal b1 = new BigDecimal(Double.toString(start));
			BigDecimal b2 = new BigDecimal(Double.toString(interval));
			b1 = b1.subtract(b2);
			for (double x = start; x <= end; x += interval) {
				b1 = b1.add(b2);
				drawTickAndLabelWithValue(g2, area, b1.doubleValue());
			}
		}

	}
	/**
	 * 装饰外面的一个圈
	 * @param g2
	 * @param start
	 * @param end
	 */
	protected void paintOutSide(Graphics2D g2, double start, double end) {
		// Each pass of the loop draws and fills the same ring, so only the gradient direction of
		// the last tick value remains visible.
		if (meterStyle.getTickSize() != 0) {
			
			double interval = meterStyle.getTickSize();
			double layout_x = 0, layout_y = 0;
			double contactValue_x = 0, contactValue_y = 0;

			for (double x = start; x <= end; x += interval) {
				double angle = valueToAngle(x);
				double ww = meterArea.getWidth() / 2 + 3;
				// 画外圈的弧,比表盘放大一点
				layout_x = meterMiddleX - 1.03 * ww;
				layout_y = meterMiddleY - 1.03 * ww;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				Arc2D.Double arc =
				new Arc2D.Double(layout_x, layout_y, 2.06 * ww, 2.06 * ww, 0,
						360, Arc2D.OPEN);
				g2.setColor(Color.white.darker());
				g2.setStroke(new BasicStroke(0.001f, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_MITER));
				g2.draw(arc);

				layout_x = meterMiddleX - 0.9 * ww;
				layout_y = meterMiddleY - 0.9 * ww;
				// 内圈的弧,比表盘缩小一点
				Arc2D.Double arcC =
				new Arc2D.Double(layout_x, layout_y, 1.8 * ww, 1.8 * ww, 0, 360,
						Arc2D.OPEN);
				g2.setColor(Color.gray);
				g2.setStroke(new BasicStroke(2.0f));
				g2.draw(arcC);

				// Subtracting the inner disk from the outer one leaves the annulus that forms the
				// rim.
				Area areaBorder = new Area(arc);
				Area areaCenter = new Area(arcC);
				areaBorder.subtract(areaCenter);
				contactValue_x = meterMiddleX + ww
						* Math.sin(Math.PI * (angle / 180));

				contactValue_y = meterMiddleY + ww
						* Math.sin(Math.PI * (angle / 180));

				double endPoint_x = meterMiddleX + 1.1 * ww
						* Math.sin(Math.PI * (angle / 180));
				double endPoint_y = meterMiddleY - 1.1 * ww
						* Math.sin(Math.PI * (angle / 180));

				// 外圈用渐变色填充
				GradientPaint gpOut = new GradientPaint((float) contactValue_x,
						(float) contactValue_y, 
						Color.white.brighter().brighter(), (float) endPoint_x,
						(float) endPoint_y, Color.white.darker(), true);
				g2.setPaint(gpOut);
				g2.fill(areaBorder);

			}
		}
	}
	/**
	 * 画刻度和标签
	 * @param g2
	 * @param area
	 * @param value
	 */
	protected void drawTickAndLabelWithValue(Graphics2D g2, Rectangle2D area,
			double value) {
		// Only the paint is restored at the end; the stroke is left at whatever this method set
		// last.
		Paint originalPaint = g2.getPaint();
		double angle = valueToAngle(value);
		double central_x = area.getCenterX();
		double central_y = area.getCenterY();

		g2.setPaint(meterStyle.getTickColor());
		g2.setStroke(new BasicStroke(2.0f));
		double start_x = 0, start_y = 0, end_x = 0, end_y = 0, layout_x = 0, layout_y = 0, contactValue_x = 0, contactValue_y = 0;

		double borderWidth = 3;
		start_x = 0;
		start_y = 0;
		end_x = 0;
		end_y = 0;
		contactValue_x = 0;
		contactValue_y = 0;
		layout_x = 0;
		layout_y = 0;
		// 刻度就是根据半径算的
		double longRadius = area.getWidth() / 2 + borderWidth;
		double middleRadius = longRadius * 0.7;
		double shortRadius = longRadius * 0.8;
		double shortRadius2 = longRadius * 0.86;
		end_x = central_x + longRadius * Math.cos(Math.PI * (angle / 180));
		end_y = central_y - longRadius * Math.sin(Math.PI * (angle / 180));

		layout_x = central_x + middleRadius * Math.cos(Math.PI * (angle / 180));
		layout_y = central_y - middleRadius * Math.sin(Math.PI * (angle / 180));

		contactValue_x = central_x + shortRadius
				* Math.cos(Math.PI * (angle / 180));
		contactValue_y = central_y - shortRadius
				* Math.sin(Math.PI * (angle / 180));
		// 画长刻度线
		Line2D.Double line = new Line2D.Double(contactValue_x, contactValue_y,
				end_x, end_y);
		g2.draw(line);
		// 画短刻度线
		// 这里的角度，是一个大刻度预留5个小刻度
		if (meterStyle.getTickSize() != 0) {
			// Minor ticks split each tick size into 5 steps across the whole range starting at the
			// start value, e.g. range 0 to 100 with tick size 20 gives 25 minor ticks 4 units
			// apart; each call draws all of them, not only those near this value.
			double dp = 5;
			for (int dd = 1; dd <= (meterStyle.getEndValue() - meterStyle
					.getStartValue()) * dp / meterStyle.getTickSize(); dd++) {

				// 短刻度线的外端
				end_x = central_x + 0.9 * longRadius
						* Math.cos(Math.PI * (valueToAngle(meterStyle.getStartValue() + dd * (meterStyle.getTickSize() / dp)) / 180));
				end_y = central_y - 0.9 * longRadius
						* Math.sin(Math.PI * (valueToAngle(meterStyle.getStartValue() + dd * (meterStyle.getTickSize() / dp)) / 180)); 
				// 短刻度线的内端
				contactValue_x = central_x + shortRadius2
						* Math.cos(Math.PI * (valueToAngle(meterStyle.getStartValue() + dd * (meterStyle.getTickSize() / dp)) / 180));
				contactValue_y = central_y - shortRadius2
						* Math.sin(Math.PI * (valueToAngle(meterStyle.getStartValue() + dd * (meterStyle.getTickSize() / dp)) / 180));

				line = new Line2D.Double(contactValue_x, contactValue_y,
						end_x, end_y);
				g2.setStroke(new BasicStroke(1.0f));
				g2.draw(line);
			}
		}
		if (meterStyle.isTickLabelsVisible()) {
			String valueStr = "no value";
			// 格式化刻度值
			Format format = meterStyle.getUnitFormat();
			if (format != null) {
				valueStr = format.format(Double.valueOf(Utils.doubleToString(value))).toString();
			} else {
				valueStr = Utils.doubleToString(value);
			}
			Rectangle2D size = getTextBounds(valueStr, g2, g2.getFontMetrics());

			// 画出刻度值
			// layout位置的微调使得刻度值并不在刻度线的下面
			double x = layout_x;
			double y = layout_y;
			// Straight up or down labels are lowered by a quarter of the text height, labels on
			// the right half are drawn at the layout point, and the remaining ones are lowered by
			// half the text height.
			if (angle == 90 || angle == 270) {
				g2.drawString(valueStr, (float) (x - size.getWidth() / 2),
						(float) (y + size.getHeight() / 4));
			} else if (angle < 90 || angle > 270) {
				g2.drawString(valueStr, (float) (x - size.getWidth() / 2),
						(float) (y));
			} else if (angle > 90 || angle < 270) {
				y = y + size.getHeight() / 2;
				g2.drawString(valueStr, (float) (x - size.getWidth() / 2),
						(float) (y));
			}
		}
		g2.setPaint(originalPaint);
	}

	public void setMeterStyle(MeterStyle meterStyle) {
		this.meterStyle = meterStyle;
	}

	public MeterStyle getMeterStyle() {
		return meterStyle;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public void setTitle(TextGlyph title) {
    	this.titleGlyph = title;
	}

	public TextGlyph getTitle() {
		return titleGlyph;
	}

    /**
     * Handles one child node per call; unrecognized tags are ignored, and a non-numeric Value
     * attribute makes Double.valueOf throw.
     */
    public void readXML(XMLableReader reader) {
    	if (reader.isChildNode()) {
    		String tagName = reader.getTagName();
    		if (tagName.equals("Value")) {
    			String value;
    			if ((value = reader.getAttr("value"))!= null) {
    				setValue(Double.valueOf(value));
    			}
    		} else if (tagName.equals("TextGlyph")) {
    			titleGlyph = (TextGlyph)reader.readXMLObject(new TextGlyph());
    		} else if(tagName.equals("MeterStyle")) {
    			setMeterStyle((MeterStyle)reader.readXMLObject(new MeterStyle()));
    		} else if(tagName.equals("Bounds")) {
    			setBounds(ReportXMLUtils.readBounds(reader));
    		}
    	}
    }

    /**
     * The value is always written; title, style and bounds only when non-null.
     */
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG(XML_TAG);
    	writer.startTAG("Value").attr("value", getValue()).end();
    	if (this.getTitle() != null) {
    		this.getTitle().writeXML(writer);
    	}
    	if (this.meterStyle != null) {
    		this.meterStyle.writeXML(writer);
    	}
    	if (this.bounds != null) {
    		ReportXMLUtils.writeBounds(writer, this.bounds);
    	}
    	writer.end();
    }

    /**
     * Bounds, value, style and title must all match; the value uses exact double comparison.
     */
    public boolean equals(Object obj) {
    	if (!(obj instanceof Meter)) return false;
        Meter meter = (Meter)obj;
        if (!Equals.equals(meter.getBounds(), this.getBounds())) return false;
        if (meter.getValue() != this.getValue()) return false;
        if (!Equals.equals(meter.getMeterStyle(), this.getMeterStyle())) return false;
        if (!Equals.equals(meter.getTitle(), this.getTitle())) return false;
    	return true;
    }
}
