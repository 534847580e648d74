/*
 * Turns numeric data into positions and drawing along a chart's value axis, in either linear or
 * logarithmic mode, and saves and loads that state as XML and JSON. The calls must come in order:
 * initMinMaxValue fixes the range, calculateAxisLengthUnit then derives pixels per unit and the
 * tick steps from it and the axis length, and getPoint2D, the grid, tick and label drawing all
 * read those shared fields. A ValueAxis supplies custom bounds, increment, percentage and log
 * mode, alert values and styling. On a log axis tickLength serves as the logarithm base, so values
 * advance by powers rather than by adding steps.
 */
package com.fr.chart.core.glyph;

import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.report.cellElement.Formula;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.Format;

/**
 * 数值坐标轴通图元
 *
 */
public class ValueAxisGlyph extends AxisGlyph {

	private static final long serialVersionUID = 2649354991884111487L;
	public static final String XML_TAG = "ValueAxisGlyph";

	/**
	 * Range shown on the axis, in data units; percentage axes keep it as a fraction, so 0..1 means
	 * 0%..100%.
	 */
	protected double minValue = 0;
	protected double maxValue = 0;

	/**
	 * The only axis kept here: getAxis returns it, and setAxis rejects anything that is not a
	 * ValueAxis.
	 */
	protected ValueAxis valueAxis;

	public ValueAxisGlyph() {
	}

	public ValueAxisGlyph(Axis axis) {
		super(axis);
	}

	/**
	 * 计算转换成图形的比例 对每个轴，需要在title和相邻轴的位置确定之后再计算。它覆盖AxisGlyph中的方法。
	 */
	public void calculateAxisLengthUnit() {
		// Log mode: the step becomes the base, 10 unless custom. Example: base 10, range 1..1000,
		// axisLength 300 gives a denominator of 3 - 0 = 3, so 100 pixels per decade.
		if (valueAxis.isLog()) { // 微软坐标计算方法
			if (valueAxis.isCustomIncrement()) {
				this.tickLength = ((ValueAxis)getAxis()).getIncrement();
			} else {
				this.tickLength = 10;
			}
			// With the default base 10 this gives a minor step of 2, which the minor-tick code
			// treats as a base of its own.
			this.smallTickLength = this.tickLength / 5.0;
			// 1. 处理对数轴
			this.unitLength = this.axisLength / (Math.log(maxValue) / Math.log(tickLength) - Math.log(minValue)
					/ Math.log(tickLength));
		} else {
			// 2. 处理非对数轴
			if(maxValue - minValue > 0) {// 但最大值最小值相等时，没必要计算。防止被除数为0报错。
				// Example: range 0..100 on an axis 400 pixels long gives 4 pixels per unit. When
				// max equals min this block is skipped and unitLength and tickLength keep their
				// earlier values.
				this.unitLength = this.axisLength / (maxValue - minValue);
				if (valueAxis.isCustomIncrement()) {
					this.tickLength = ((ValueAxis)getAxis()).getIncrement();
					if (valueAxis.isPercentage()) {
						// A custom increment is entered in percent, while the range is a fraction,
						// so 20 becomes 0.2.
						tickLength /= 100;
					}
				} else {
					this.tickLength = Axis.calculateIncrement(minValue, maxValue);
				}
				this.smallTickLength = this.tickLength / 5.0;
			}
		}
	}

	/**
	 * 初始化最大最小值
	 *
	 * @param min
	 *            最小值
	 * @param max
	 *            最大值
	 */
	public void initMinMaxValue(double min, double max) {
		// Percentage axes ignore the data range: custom bounds are divided by 100, otherwise the
		// range is 0..1.
		if (valueAxis.isPercentage()) {
			if (valueAxis.isCustomMinValue()) {
				this.minValue = valueAxis.getMinValue() / 100;
			} else {
				this.minValue = 0;
			}
			if (valueAxis.isCustomMaxValue()) {
				this.maxValue = valueAxis.getMaxValue() / 100;
			} else {
				this.maxValue = 1;
			}
		} else {
			if (valueAxis.isCustomMinValue()) {
				this.minValue = valueAxis.getMinValue();
			} else {
				this.minValue = min;
			}
			if (valueAxis.isCustomMaxValue()) {
				this.maxValue = valueAxis.getMaxValue();
			} else {
				this.maxValue = max;
			}
		}
        // 如果最小值比最大值大的话
        if(minValue > maxValue) {
            // An inverted range is widened from min instead: min 50 and max 10 become 50..55.
            maxValue = minValue * 1.1;
        }

        if (valueAxis.isLog()) {
            // Logarithms need positive values, so a log axis never starts below 1; min 0.5 becomes
            // 1, and a max left below it becomes 1.1.
            minValue = Math.max(1.0, minValue);
            if (minValue > maxValue) {
                maxValue = minValue * 1.1;
            }
        }
    }

	public Axis getAxis() {
		return valueAxis;
	}

	public void setAxis(Axis axis) {
		if (!(axis instanceof ValueAxis)) {
			throw new IllegalArgumentException();
		}
		this.valueAxis = (ValueAxis) axis;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * 得到坐标垂直交点的坐标
	 *
	 * @return double 坐标垂直交点
	 */
	public double getCrossValue() {
		if (valueAxis.isCustomCrossValue()) {
			return valueAxis.getCrossValue();
		}
		// Without a custom cross value, the perpendicular axis crosses at the range minimum, which
		// is also the origin getPoint2D measures from.
		return minValue;
	}

	public String value2String(double val) {
		String label = null;
		Format format = getAxis().getFormat();
		if (format != null) {
			// The value passes through Utils.doubleToString and back to a Double before the axis
			// format sees it; with no format the plain Double text is used.
			label = format.format(Double.valueOf(Utils.doubleToString(val)));
		} else {
			label = String.valueOf(val);
		}
		return label;
	}

	// 把数值转化到图形坐标系中的点。
	public Point2D getPoint2D(double val) {
		double length = 0;
		// Log distance is counted in decades of the base from the cross value. Example: base 10,
		// cross 1, value 100 gives 2, so the point lies 2 * unitLength from the origin.
		if (valueAxis.isLog() && getCrossValue() > 0) {
			/* 微软的计算方法，对数轴 */
			val = val <= 1.0E-10 ? getCrossValue() : val;
			length = (Math.log(val) - Math.log(getCrossValue())) / Math.log(tickLength);
		} else {
			/* 普通数值轴 */
			length = val - this.getCrossValue();
		}
		// Positions 2 and 4 are vertical axes, where larger values move up, so y decreases; every
		// other position is horizontal and grows x.
		if (getAxis().getPosition() != 2 && getAxis().getPosition() != 4) {
			return new Point2D.Double(this.originPoint.getX() + unitLength * length, this.originPoint.getY());
		} else {
			return new Point2D.Double(this.originPoint.getX(), this.originPoint.getY() - unitLength * length);
		}
	}

	@Override
	protected void drawAxisGrid(Graphics graph) {
		Graphics2D g2d = (Graphics2D) graph;
		// Minor grid lines are drawn before major ones so the major lines lie on top; stroke and
		// paint are saved and restored around each pass.
		if (getAxis().getSecondGridStyle() != 0 && smallTickLength > 0) {
			Stroke stroke = g2d.getStroke();
			Paint paint = g2d.getPaint();
			g2d.setStroke(GraphHelper.getStroke(getAxis().getSecondGridStyle()));
			g2d.setPaint(getAxis().getSecondGridColor());
			// 二级网格线
			if (valueAxis.isLog()) {
				if (smallTickLength > 1) {
					double val = getCrossValue();
					// The loop variable is the exponent: val is always the step raised to i,
					// starting at the cross value's exponent and rising by one per line.
					double i = Math.log(val) / Math.log(smallTickLength);
					for (; val <= maxValue; val = Math.exp(++i * Math.log(smallTickLength))) {
						// Skips the value whose offset from the cross value is exactly five minor
						// steps.
						if ((val - getCrossValue()) / smallTickLength != 5) {// 不与主网格线重合
							Line2D lines[] = getGridLine(val);
							for (int j = 0; j < lines.length; j++) {
								g2d.draw(lines[j]);
							}
						}
					}
				}
			} else {
				// Starts one step above minValue, so no grid line sits on the axis line itself.
				for (double i = minValue + smallTickLength; i <= maxValue; i += smallTickLength) {
					Line2D lines[] = getGridLine(i);
					for (int j = 0; j < lines.length; j++) {
						g2d.draw(lines[j]);
					}
				}
			}
			g2d.setPaint(paint);
			g2d.setStroke(stroke);
		}
		if (getAxis().getMainGridStyle() != 0 && tickLength > 0) {
			Stroke stroke = g2d.getStroke();
			Paint paint = g2d.getPaint();
			g2d.setStroke(GraphHelper.getStroke(getAxis().getMainGridStyle()));
			g2d.setPaint(getAxis().getMainGridColor());
			// 主网格线
			if (valueAxis.isLog()) {
				if (tickLength > 1) {
					double val = getCrossValue();
					double i = Math.log(val) / Math.log(tickLength);
					for (; val <= maxValue; val = Math.exp(++i * Math.log(tickLength))) {
						Line2D lines[] = getGridLine(val);
						for (int j = 0; j < lines.length; j++) {
							g2d.draw(lines[j]);
						}
					}
				}
			} else {
				for (double i = minValue + tickLength; i <= maxValue; i += tickLength) {
					Line2D lines[] = getGridLine(i);
					for (int j = 0; j < lines.length; j++) {
						g2d.draw(lines[j]);
					}
				}
			}
			g2d.setPaint(paint);
			g2d.setStroke(stroke);
		}

		// 设置报警线
		if (valueAxis.hasAlertValue()) {
			Paint paint = g2d.getPaint();
			g2d.setPaint(Color.RED);

			Object startAlert = valueAxis.getStartAlertValue();
			if (startAlert != null) {
				if (startAlert instanceof Formula) {
					Line2D lines[] = getGridLine((maxValue - minValue) / 4d);
					for (int j = 0; j < lines.length; j++) {
						g2d.draw(lines[j]);
					}
				} else {
					String sAlert = startAlert.toString();
					if (Utils.string2Number(sAlert) != null) {
						double val = Utils.string2Number(sAlert).doubleValue();
						if (val <= getMaxValue() && val >= getMinValue()) {
							Line2D lines[] = getGridLine(val);
							for (int j = 0; j < lines.length; j++) {
								g2d.draw(lines[j]);
							}
						}
					}
				}
			}
			Object endAlert = valueAxis.getEndAlertValue();
			if (endAlert != null) {
				if (endAlert instanceof Formula) {
					Line2D lines[] = getGridLine(3 * (maxValue - minValue) / 4d);
					for (int j = 0; j < lines.length; j++) {
						g2d.draw(lines[j]);
					}
				} else {
					String eAlert = endAlert.toString();
					if (Utils.string2Number(eAlert) != null) {
						double val = Utils.string2Number(eAlert).doubleValue();
						if (val <= getMaxValue() && val >= getMinValue()) {
							Line2D lines[] = getGridLine(val);
							for (int j = 0; j < lines.length; j++) {
								g2d.draw(lines[j]);
							}
						}
					}
				}
			}
			g2d.setPaint(paint);
		}
	}

	protected void drawAxisLine(Graphics graph) {
		Graphics2D g2d = (Graphics2D) graph;
		Paint paint = g2d.getPaint();
		Color lineColor = getAxis().getLineColor();
		int lineStyle = getAxis().getLineStyle();
		// A null color or style 0 hides the axis line, but ticks are still drawn below.
		if (lineColor != null && lineStyle != 0) {
			g2d.setPaint(lineColor);
			// 画坐标轴线
			if (minValue != maxValue) {// 一般情况不会等
				Point2D p1 = getPoint2DForSelf(minValue);
				Point2D p2 = getPoint2DForSelf(maxValue);
				GraphHelper.draw(g2d, new Line2D.Double(p1, p2), lineStyle);
			}
		}
		drawTicks(g2d);
		g2d.setPaint(paint);
	}

	protected void drawAxisTitle(Graphics graph) {
		Graphics2D g2d = (Graphics2D) graph;
		TextGlyph titleGlyph;
		if ((titleGlyph = getTitleGlyph()) != null) {
			Rectangle2D bounds = calculatorTitleBounds(titleGlyph);
			titleGlyph.setBounds(bounds);
			titleGlyph.draw(g2d);
		}
	}

	public void drawTicks(Graphics graph) {
		Graphics2D g2d = (Graphics2D) graph;
		// Major and minor ticks use their own widths, both with round caps.
		BasicStroke mainStroke = new BasicStroke(valueAxis.getMainStroke(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
		BasicStroke secStroke = new BasicStroke(valueAxis.getSecStroke(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
		// 画ticks
		if (valueAxis.isLog()) {
			// 画主ticks
			if (tickLength > 1) {
				double posi = getCrossValue();
				double i = Math.log(posi) / Math.log(tickLength);
				for (; posi <= maxValue; posi = Math.exp(++i * Math.log(tickLength))) {
					Line2D line = getTickLine(posi, valueAxis.getTickLength(), valueAxis.getTickMarkType());
					// On a log axis a zero tick length or stroke width suppresses the tick; the
					// linear branch draws without this check.
					if (valueAxis.getTickLength() != 0 && valueAxis.getMainStroke() != 0) {
						drawTickLine(graph, line, mainStroke);
					}
				}
			}
			// 画次ticks
			if (smallTickLength > 1) {
				double posi = getCrossValue();
				double i = Math.log(posi) / Math.log(smallTickLength);
				for (; posi <= maxValue; posi = Math.exp(++i * Math.log(smallTickLength))) {
					if ((posi - getCrossValue()) / smallTickLength != 5) {
						Line2D line = getTickLine(posi, valueAxis.getSecTickLength(), valueAxis.getSecTickMarkType());
						if (valueAxis.getSecTickLength() != 0 && valueAxis.getSecStroke() != 0) {
							drawTickLine(graph, line, secStroke);
						}
					}
				}
			}
		} else {
			if (maxValue > minValue) {
				// Linear ticks start at minValue truncated toward zero, so a minimum of 2.5 puts
				// the first tick at 2.
				for (double i = (int) minValue; i <= maxValue; i += tickLength) {
					Line2D line = getTickLine(i, valueAxis.getTickLength(), valueAxis.getTickMarkType());
					drawTickLine(graph, line, mainStroke);
				}
				for (double i = (int) minValue; i <= maxValue; i += smallTickLength) {
					if ((i - minValue) / smallTickLength != 5) {// 不与主ticks重合
						Line2D line = getTickLine(i, valueAxis.getSecTickLength(), valueAxis.getSecTickMarkType());
						drawTickLine(graph, line, secStroke);
					}
				}
			}
		}

		double showValue = 1;
		String showUnit = valueAxis.getShowUnit();
		if (showUnit != null) {
			// A display unit matching a localized name becomes a divisor, for example Thousand
			// gives 1000. Any other text is parsed as a number, which throws NumberFormatException
			// if it is not numeric.
			if (showUnit.equals(new String(Inter.getLocText("Hundred")))) {
				showValue = 100;
			} else if (showUnit.equals(new String(Inter.getLocText("Thousand")))) {
				showValue = 1000;
			} else if (showUnit.equals(new String(Inter.getLocText("Million")))) {
				showValue = 1000 * 1000;
			} else if (showUnit.equals(new String(Inter.getLocText("One-Billion")))) {
				showValue = 1000 * 1000 * 1000;
			} else if (showUnit.equals(new String(Inter.getLocText("Trillion")))) {
				showValue = 1E12;
			} else {
				showValue = Double.valueOf(showUnit).doubleValue();
			}
			TextGlyph tGlyph = new TextGlyph(Inter.getLocText("Unit") + ":" + showUnit, null);
			Rectangle bounds = null;
			// The unit caption sits near the axis at a fixed offset per position; a position
			// outside 1..4 leaves the bounds null.
			if (getAxis().getPosition() == 1) {
				bounds = new Rectangle(0, -30, 100, 20);
			} else if (getAxis().getPosition() == 2) {
				bounds = new Rectangle(-50, -20, 100, 20);
			} else if (getAxis().getPosition() == 3) {
				bounds = new Rectangle(-50, 20, 100, 20);
			} else if (getAxis().getPosition() == 4) {
				bounds = new Rectangle(20, -60, 100, 100);
			}
			tGlyph.setBounds(bounds);
			tGlyph.draw(g2d);
		}
		// 画真值

		if (valueAxis.isLog()) {
			if (tickLength > 1) {
				// Log labels fall on the cross value times successive powers of the base, for
				// example 1, 10, 100 with base 10.
				for (double posi = getCrossValue(); posi <= maxValue; posi *= tickLength) {
					double val = posi / showValue;
					String label = value2String(val);
					if (label != null) {
						drawLabel(graph, posi, 0, label);
					} else {
						drawLabel(graph, posi, 0, Utils.doubleToString(val));
					}
				}
			}
		} else {
			if (maxValue > minValue) {
				int count = 0;
				int labelNumber = getAxis().getLabelNumber();
				BigDecimal bMin = new BigDecimal(Double.toString(minValue));
				bMin = bMin.subtract(new BigDecimal(Double.toString(tickLength)));
				for (double i = (int) minValue; i <= maxValue; i += tickLength) {
					bMin = bMin.add(new BigDecimal(Double.toString(tickLength)));
					// A labelNumber of -1 means no limit; otherwise only the first labelNumber
					// ticks, counted from the low end, are labelled.
					if (labelNumber == -1 || labelNumber > count) {
						// Staggered axes pass the running count so drawBGLabel can alternate label
						// placement.
						if (getAxis().isStagger()) {
							drawBGLabel(graph, i, 0, value2String(i / showValue), count);
						} else {
							drawLabel(graph, i, 0, value2String(i / showValue));
						}
						count++;
					}
				}
			}
		}
		//画警报线的值
		if(valueAxis.hasAlertValue()) {
			Object startAlert = valueAxis.getStartAlertValue();
			if(startAlert != null) {
				String sAlert = startAlert.toString();
				if(startAlert instanceof Formula) {
					drawAlertValueLabel(graph, (maxValue - minValue)/4d, 0, sAlert);
				} else {
					if(Utils.string2Number(sAlert) != null) {
						double val = Utils.string2Number(sAlert).doubleValue();
						if(val >= getMinValue() && val <= getMaxValue()) {
							drawAlertValueLabel(graph, val, 0, sAlert);
						}
					}
				}
			}
			Object endAlert = valueAxis.getEndAlertValue();
			if(endAlert != null) {
				String eAlert =  endAlert.toString();
				if(endAlert instanceof Formula) {
					drawAlertValueLabel(graph, 3*(maxValue - minValue)/4d, 0, eAlert);
				} else {
					if(Utils.string2Number(eAlert) != null) {
						double val = Utils.string2Number(eAlert).doubleValue();
						if(val >= getMinValue() && val <= getMaxValue()) {
							drawAlertValueLabel(graph, val, 0, eAlert);
						}
					}
				}
			}
		}
	}

	/*
	 * 这里有个注意点，绘图使用的graph和后面那些方法用的坐标系不是一回事。所以调用getPoint2D(val)的时候要注意下。
	 */
	private void drawAlertValueLabel(Graphics graph, double pos, double thick, String sAlert) {
		Color tempColor = graph.getColor();

		// getPoint2DForSelf is used because, as the note above says, the Graphics here does not
		// share getPoint2D's coordinate system.
		Point2D p = getPoint2DForSelf(pos + thick);
		TextAttr attr = new TextAttr();
		// Alert text is always 12-point SimSun in red, whatever the axis text style.
		attr.setFRFont(FRFont.getInstance("SimSun", 12, 12, Color.red));
		Dimension2D d = TextGlyph.calculateTextDimension(sAlert, attr);
		Rectangle2D.Double labelBox = null;
		int position = getAxis().getPosition();
		// The box goes beside the axis on the grid side: to the right for position 2, below for 1,
		// left for 4, and above otherwise, with 4 extra pixels of gap.
		if (position == 2) {
			labelBox = new Rectangle2D.Double(p.getX() + getAxisGridLength(), p.getY() - d.getHeight() / 2,
					d.getWidth(), d.getHeight());
		} else if (position == 1) {
			labelBox = new Rectangle2D.Double(p.getX() - d.getWidth() / 2, p.getY() + getAxisGridLength()
					+ d.getHeight(), d.getWidth(), d.getHeight());
		} else if (position == 4) {
			labelBox = new Rectangle2D.Double(p.getX() - d.getWidth() - getAxisGridLength(), p.getY() - d.getHeight(),
					d.getWidth(), d.getHeight());
		} else {
			labelBox = new Rectangle2D.Double(p.getX() - d.getWidth() / 2, p.getY() - getAxisGridLength()
					- d.getHeight() - 4, d.getWidth(), d.getHeight());
		}
		TextGlyph.drawLabel(graph, sAlert, attr, labelBox);
		graph.setColor(tempColor);
	}

	public boolean equals(Object object) {
		if (!(object instanceof ValueAxisGlyph)) {
			return false;
		}
		ValueAxisGlyph gly = (ValueAxisGlyph) object;
		// Besides the base-class state, two glyphs match only with exactly equal min and max
		// doubles and equal axes by Equals.equals.
		if (!super.equals(gly)) {
			return false;
		}
		if (gly.getMaxValue() != this.getMaxValue()) {
			return false;
		}
		if (gly.getMinValue() != this.getMinValue()) {
			return false;
		}
		if (!Equals.equals(gly.getAxis(), this.getAxis())) {
			return false;
		}
		return true;
	}

	/**
	 * 输出XML 节点为： <ValueAxisGlyph> <Attr/> <Axis/> </ValueAxisGlyph>
	 *
	 * @param writer
	 *            输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		// The range is written as an Attr child after the base-class content, followed by the
		// axis; readXML accepts these same two child tags.
		writer.startTAG("Attr").attr("minValue", getMinValue()).attr("maxValue", getMaxValue()).end();
		if (valueAxis != null) {
			valueAxis.writeXML(writer);
		}
		writer.end();
	}

	/**
	 * 读入XML
	 *
	 * @param reader
	 *            读取流
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				String tempV;
				if ((tempV = reader.getAttr("minValue")) != null) {
					setMinValue(Double.valueOf(tempV).doubleValue());
				}
				if ((tempV = reader.getAttr("maxValue")) != null) {
					setMaxValue(Double.valueOf(tempV).doubleValue());
				}
			} else if (tagName.equals("Axis")) {
				String clsName;
				// Only an Axis child whose class attribute ends in ".ValueAxis" is read; any other
				// class leaves valueAxis unchanged.
				if (null != (clsName = reader.getAttr("class")) && clsName.endsWith(".ValueAxis")) {
                    valueAxis = (ValueAxis) reader.readXMLObject(new ValueAxis());
                }
			}
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		// Adds the range and, when present, the axis JSON to the base-class object.
		JSONObject jo = super.toJSONObject();

		jo.put("minValue", minValue);
		jo.put("maxValue", maxValue);
		if(valueAxis != null) {
			jo.put("valueAxis", valueAxis.toJSONObject());
		}

		return jo;
	}

	/**
	 * Type name for the script side; it matches XML_TAG.
	 */
	public String getJSAxisType() {
		return "ValueAxisGlyph";
	}
}
