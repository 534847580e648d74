/*
 * Maps category/value pairs onto a radar chart: each category gets a spoke from the centre of the
 * bounds, and a value becomes a point on its spoke at a distance proportional to its offset from
 * the minimum. Setup runs as setCategoryCount, init (bounds, centre, diameter, spoke angle,
 * radius), initMinMaxValue, then calculateAxisLengthUnit, which turns radius and range into pixels
 * per unit and tick steps. Grid rings, spokes, tick marks and labels all reuse getPoint2D, while
 * the RadarAxis supplies colours, styles, format and tick settings. The geometry and range
 * round-trip through XML and are exported as JSON.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.RadarAxis;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.base.equals.Equals;
import com.fr.util.Utils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.Format;

/**
 * This class represent the radar axis glyph.
 */
public class RadarAxisGlyph extends AxisGlyph {
	/**
	 * Serial version UID
	 */
    private static final long serialVersionUID = -2702639014404531055L;

	public static final String XML_TAG = "RadarAxisGlyph";

	/**
	 * D holds the smaller side of the bounds given to init, and radian the angle between
	 * neighbouring spokes.
	 */
	private double minValue = 0.0, maxValue = 0.0, D = 0.0, radian = 0.0;

	private int categoryCount;

	/**
	 * Kept apart from the superclass and returned by getAxis; initMinMaxValue and the drawing
	 * methods dereference it without a check, so it must be non-null first.
	 */
	private RadarAxis radarAxis;

	public RadarAxisGlyph() {
	}

	public RadarAxisGlyph(RadarAxis axis) {
		super(axis);
	}

	/**
	 * initiate bounds
	 * @param r	Rectangle
	 */
	public void init(Rectangle2D r) {
		setBounds(r);
		setOrigin(new Point2D.Double(r.getCenterX(), r.getCenterY()));
		// Using the smaller side keeps the whole circle inside the bounds: a 300 by 200 rectangle
		// gives D = 200 and a radius of 100.
		setD(Math.min(r.getWidth(), r.getHeight()));
        // categoryCount must already be set; 5 categories give 72 degrees, stored as about 1.2566
        // radians.
        this.setRadian(Math.toRadians(360.0 / getCategoryCount()));
        this.setAxisLength(getD() / 2);
	}

	/**
	 * initiate min and max value
	 * @param minValue min Value
     * @param maxValue max Value
	 */
	public void initMinMaxValue(double minValue, double maxValue) {
        // A custom bound configured on the RadarAxis overrides the computed one passed in; minimum
        // and maximum are decided independently.
        if(radarAxis.isCustomMinValue()) {
            this.minValue = radarAxis.getMinValue();
        } else {
            this.minValue = minValue;
        }
        if(radarAxis.isCustomMaxValue()) {
            this.maxValue = radarAxis.getMaxValue();
        } else {
            this.maxValue = maxValue;
        }
	}

    public Axis getAxis() {
		return this.radarAxis;
	}

    /**
     * Set the axis
     *
     * @param axis The axis ,must be RadarAxis
     *
     * @throws IllegalArgumentException when argument not RadarAxis, throw exception
     */
    public void setAxis(Axis axis) {
        // Any other axis type, including null, is rejected with an exception.
        if (axis instanceof RadarAxis) {
            this.radarAxis = (RadarAxis) axis;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Set the min value.
     * @param minValue The min value.
     */
    public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	/**
	 * Return the min value.
	 * @return The min value.
	 */
    public double getMinValue() {
		return this.minValue;
	}

    /**
     * Set the max value
     * @param maxValue The max value
     */
    public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

    /**
     * Return the max value
     * @return The max value
     */
    public double getMaxValue() {
		return this.maxValue;
	}

    /**
     * Set category count
     * @param count The category count
     */
    public void setCategoryCount(int count) {
		this.categoryCount = count;
	}

    /**
     * Return category count
     * @return The category count
     */
    public int getCategoryCount() {
		return this.categoryCount;
	}

    /**
     * Set diameter
     * @param d Diameter
     */
    public void setD(double d) {
		this.D = d;
	}

    /**
     * Return Diameter
     * @return The diameter
     */
    public double getD() {
		return this.D;
	}

    /**
     * Set radian
     * @param radian The radian
     */
    public void setRadian(double radian) {
		this.radian = radian;
	}

    /**
     * Return the radian
     * @return The radian
     */
    public double getRadian() {
		return this.radian;
	}

    /**
     * Calculate axis length unit
     */
    public void calculateAxisLengthUnit() {
        // Needs init and the min/max values first; radius 100 over a range of 0 to 50 gives 2
        // pixels per unit, and the minor tick step is a fifth of the major one.
        this.unitLength = axisLength / (getMaxValue() - getMinValue());
        this.tickLength = Axis.calculateIncrement(getMinValue(), getMaxValue());
        this.smallTickLength = this.tickLength / 5;
    }

    /*
    * 根据分类值返回点
    */
    public Point2D getPoint2D(int categoryIndex, double value) {
        // Values are measured from the minimum, so the minimum sits at the centre. The angle
        // starts at 90 degrees and y subtracts the sine because screen y grows downward, so spoke
        // 0 points up and later spokes go counter-clockwise. Example: origin (150, 100), 2 pixels
        // per unit, min 0, value 30 on spoke 0 gives (150, 40).
        double tempValue = value - getCrossValue();
        return new Point2D.Double(this.originPoint.getX() + Math.cos(radian * categoryIndex + Math.PI / 2) * tempValue * unitLength, this.originPoint.getY() - Math.sin(radian * categoryIndex + Math.PI / 2) * tempValue * unitLength);
    }

    protected void drawAxisGrid(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        // The minor grid is drawn first so the major grid paints over it; a style of 0 or a
        // non-positive step skips a layer, and the step check also keeps the loop finite.
        if (this.getAxis().getSecondGridStyle() != 0 && smallTickLength > 0) {//draw small grid
            //background for the small grid
            Stroke s = g2d.getStroke();
            Paint c = g2d.getPaint();
            g2d.setStroke(GraphHelper.getStroke(this.getAxis().getSecondGridStyle()));
            g2d.setPaint(this.getAxis().getSecondGridColor());
            // Rings run from the minimum while strictly below the maximum, so none is drawn at the
            // maximum itself.
            for (double value = getCrossValue(); value < getMaxValue(); value += smallTickLength) {
                Line2D[] lines = getGridLine(value);
                for (int i = 0; i < lines.length; i++) {
                    g2d.draw(lines[i]);
                }
            }
            g2d.setPaint(c);
            g2d.setStroke(s);
        }
        //画大标记区间
        if (this.getAxis().getMainGridStyle() != 0 && tickLength > 0) { //draw big grid
            Stroke s = g2d.getStroke();
            Paint c = g2d.getPaint();
            g2d.setStroke(GraphHelper.getStroke(this.getAxis().getMainGridStyle()));
            g2d.setPaint(getAxis().getMainGridColor());
            for (double value = getCrossValue(); value < getMaxValue(); value += tickLength) {
                Line2D[] lines = getGridLine(value);
                for (int i = 0; i < lines.length; i++) {
                    g2d.draw(lines[i]);
                }
            }
            g2d.setPaint(c);
            g2d.setStroke(s);
        }
    }

    protected Line2D[] getGridLine(double value) {
        Line2D[] lines = new Line2D[getCategoryCount()];

        for (int i = 0; i < this.getCategoryCount(); i++) {
            // For the last spoke, i + 1 equals categoryCount, a full turn past spoke 0, so the
            // final segment closes the ring; each ring is a polygon, not a circle.
            lines[i] = new Line2D.Double(getPoint2D(i, value), getPoint2D(i + 1, value));
        }
        return lines;
    }

    protected void drawAxisLine(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Paint paint = g2d.getPaint();

        g2d.setPaint(this.getAxis().getLineColor());
        Line2D[] lines = this.getAxisLines();
        for (int i = 0; i < lines.length; i++) {
            GraphHelper.draw(g2d, lines[i], this.getAxis().getLineStyle());
        }

        drawTicks(g2d);

        g2d.setPaint(paint);
    }

    public void drawTicks(Graphics g) {
		// Major ticks go on every spoke, but labels only along spoke 0. A label number of -1 means
		// no limit; otherwise only the first labelNumber steps are marked, e.g. 3 marks min, min +
		// step and min + 2 * step.
		for(int i = 0; i < getCategoryCount(); i ++){
        //画刻度标记
        int index = 0;
		int count = this.getAxis().getLabelNumber();
        // Unlike the grid loop, this one includes the maximum when a step lands on it exactly.
        for (double value = this.getCrossValue(); value <= this.getMaxValue(); value += this.tickLength) { //Draw Big Ticks
            if (count == -1 || count > index) {
                GraphHelper.draw(g, getTickLine(i, value, radarAxis.getTickLength(), radarAxis.getTickMarkType()));
				if (i == 0) {
					this.drawBGLabel(g, i, value, index);
				}

				index++;
            }
		}
        }
        //画小标记
		for(int index = 0; index < getCategoryCount(); index ++){
        for (double value = getCrossValue(); value <= getMaxValue(); value += smallTickLength) {
                if ((((value - (getCrossValue())) / smallTickLength)) != 5){
            GraphHelper.draw(g, getTickLine(index, value, radarAxis.getSecTickLength(), radarAxis.getSecTickMarkType()));
        }

            }
        }
    }

    protected Line2D getTickLine(int categoryIndex, double value, int length, int type) {
        Point2D startPoint = getPoint2D(categoryIndex, value);
        // The offset direction (cos, -sin) of the bare spoke angle is at right angles to the
        // spoke, whose angle is 90 degrees further on, so sp and ep lie half the tick length to
        // either side across the spoke.
        Point2D sp = new Point2D.Double(startPoint.getX() - (length / 2f) * Math.cos(categoryIndex * radian), startPoint.getY() + (length / 2f) * Math.sin(categoryIndex * radian));
        Point2D ep = new Point2D.Double(startPoint.getX() + (length / 2f) * Math.cos(categoryIndex * radian), startPoint.getY() - (length / 2f) * Math.sin(categoryIndex * radian));

        //Draw Center, right Part , left Part
        if (type == 3) {
            // Mark type 3 spans both sides, 1 only the sp side, 2 only the ep side; any other type
            // gives a zero-length line.
            return new Line2D.Double(sp, ep);
        } else if (type == 1) {
            return new Line2D.Double(sp, startPoint);
        } else if (type == 2) {
            return new Line2D.Double(startPoint, ep);
        } else {
            return new Line2D.Double(startPoint, startPoint);
        }
    }

    protected void drawBGLabel(Graphics g, int categoryIndex, double value, int labelIndex) {
        Point2D ep = getPoint2D(categoryIndex, value);
	    Format format = this.getAxis().getFormat();
	    String labelString = null;
	    if (format != null) {
		    // The value is turned into its doubleToString form and parsed back, so the format
		    // receives that rendering rather than the raw double.
		    labelString = format.format(Double.valueOf(Utils.doubleToString(value)));
	    } else {
		    labelString = Utils.doubleToString(value);
		}
        TextAttr textAttr = radarAxis.getTextAttr();
        if (textAttr == null) {
            textAttr = new TextAttr();
        }
	    Dimension2D textSize = TextGlyph.calculateTextDimension(labelString, textAttr);
	    Rectangle2D bounds = null;
        if(this.getAxis().getAxisLabelPosition()==0){//若位置为无则不绘制标签
            return;
        }
		// Labels end 4 pixels left of the point and are vertically centred on it; when staggered,
		// odd label indexes move a further half width left, e.g. a 40-pixel label at x = 150
		// starts at 106 or 86.
		if (this.getAxis().isStagger()) {
			if (labelIndex % 2 == 0) {
				bounds = new Rectangle2D.Double(ep.getX() - 4 - textSize
						.getWidth(), ep.getY() - textSize.getHeight() / 2,
						textSize.getWidth(), textSize.getHeight());
			} else {
				bounds = new Rectangle2D.Double(ep.getX() - 4 - textSize
						.getWidth() * 1.5, ep.getY() - textSize.getHeight() / 2,
						textSize.getWidth(), textSize.getHeight());
			}
		} else {
			bounds = new Rectangle2D.Double(ep.getX() - 4 - textSize.getWidth(),
					ep.getY() - textSize.getHeight() / 2, textSize.getWidth(),
					textSize.getHeight());
		}
	    TextGlyph.drawLabel(g, labelString, textAttr, bounds);
    }

    private Line2D[] getAxisLines() {
		Line2D[] lines = new Line2D[this.getCategoryCount()];

		for (int i = 0; i < this.getCategoryCount(); i++) {
			// Each spoke runs from the minimum at the centre out to the maximum.
			lines[i] = new Line2D.Double(this.getPoint2D(i, this.getCrossValue()), this.getPoint2D(i, this.getMaxValue()));
		}
		return lines;
	}

	public Shape getShape() {
		GeneralPath gp = new GeneralPath();
		Line2D[] lines = this.getAxisLines();

		for (int i = 0; i < lines.length; i++) {
			// Passing false keeps each spoke a separate subpath instead of joining them into one
			// line.
			gp.append(lines[i], false);
		}

		return gp;
	}

    /**
     * Return crossValue
     * @return The crossValue
     */
    public double getCrossValue() {
        return this.minValue;
    }

    /**
     * Left empty, so a radar axis draws no title.
     */
    protected void drawAxisTitle(Graphics g) {
    }

	/**
	 * Reads the object from a XML stream.
	 *
	 * @param reader The XMLReader
	 */
	public void readXML(XMLableReader reader) {
        super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// The superclass reads each element first; numeric attributes that fail to parse
			// throw, and missing ones keep current values.
			if (tagName.equals("Attr")) {
                String min;
                if ((min = reader.getAttr("minValue")) != null) {
					this.setMinValue(Double.valueOf(min));
				}

                String max;
                if ((max = reader.getAttr("maxValue")) != null) {
					this.setMaxValue(Double.valueOf(max));
				}

                String d;
                if ((d = reader.getAttr("D")) != null) {
					this.setD(Double.valueOf(d));
				}

                String radian;
                if ((radian = reader.getAttr("radian")) != null) {
					this.setRadian(Double.valueOf(radian));
				}

                String count;
                if ((count = reader.getAttr("count")) != null) {
					this.setCategoryCount(Integer.parseInt(count));
				}
			}
			else if (tagName.equals("Axis")) {
                String clsname;
                if ((clsname = reader.getAttr("class")) != null) {
					// Only a class name ending in .RadarAxis is read; any other leaves radarAxis
					// unchanged.
					if (clsname.endsWith(".RadarAxis")) {
						radarAxis = (RadarAxis) reader.readXMLObject(new RadarAxis());
					}
				}
			}
		}
	}

	/**
	 * Writes the object to a XML stream.
	 *
	 * @param writer The XMLWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

		super.writeXML(writer);

		// These attribute names match the ones readXML looks for under Attr.
		writer.startTAG("Attr")
				.attr("minValue", this.getMinValue())
				.attr("maxValue", this.getMaxValue())
				.attr("D", this.getD())
				.attr("radian", this.getRadian())
				.attr("count", this.getCategoryCount()).end();
		if (this.getAxis() != null) {
			this.getAxis().writeXML(writer);
		}
		writer.end();
	}

	public boolean equals(Object obj) {
        if (!(obj instanceof RadarAxisGlyph)) {
            return false;
        }
        RadarAxisGlyph glyph = (RadarAxisGlyph) obj;
        if (!super.equals(glyph)) {
            return false;
        }
        // Doubles are compared exactly, so values differing only by rounding make glyphs unequal.
        if (glyph.getMaxValue() != this.getMaxValue()) {
            return false;
        }
        if (glyph.getMinValue() != this.getMinValue()) {
            return false;
        }
        if (glyph.getD() != this.getD()) {
            return false;
        }
        if (glyph.getRadian() != this.getRadian()) {
            return false;
        }
        if (glyph.getCategoryCount() != this.getCategoryCount()) {
            return false;
        }
        if(!Equals.equals(glyph.getAxis(), this.getAxis())) {
            return false;
        }
        return true;
    }

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("D", D);
		jo.put("radian", radian);
		// The JSON key is categoryCount, whereas XML uses count.
		jo.put("categoryCount", categoryCount);
		jo.put("maxValue", maxValue);
		jo.put("minValue", minValue);
		if (radarAxis != null) {
			jo.put("radarAxis", radarAxis.toJSONObject());
		}
		return jo;
	}

    public String getJSAxisType() {
        return "RadarAxisGlyph";
    }
}
