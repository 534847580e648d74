/*
 * Draws a horizontal value axis for a range chart: tick marks, tick labels, grid lines, optional
 * start and end alert markers and a two-colour gradient band along the axis. init places the axis
 * halfway down the plot and sets its length and grid length. drawTicks and drawAxisGrid then walk
 * the same value sequence, stepping linearly by the tick lengths, or geometrically from the cross
 * value on a log axis. Labels and grid lines are positioned through getPoint2DForSelf, so they
 * follow the inherited value-to-pixel mapping. The two background colours are written to XML,
 * compared in equals and exported to JSON alongside the inherited axis state.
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
import com.fr.chart.core.ChartUtils;
import com.fr.report.cellElement.Formula;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.Format;

public class RangeAxisGlyph extends ValueAxisGlyph {
	private static final long serialVersionUID = -3771020074467579784L;
	
	/**
	 * Tag that writeXML opens around this glyph's content; RangePlotGlyph.readXML matches child
	 * elements against it.
	 */
	public static final String XML_TAG = "RangeAxisGlyph";

    /**
     * Both colours feed the cyclic gradient in drawAxisGround; XML and JSON output skip a null
     * colour, and equals treats two null colours as equal.
     */
    private Color leftColor = Color.red;       //left background color
    private Color rightColor = Color.green;    //right background color
    
    public RangeAxisGlyph() {
    	
    }
    
    public RangeAxisGlyph(Axis valueAxis) {
    	super(valueAxis);
    }
    
    public void setLeftColor(Color leftColor) {
        this.leftColor = leftColor;
    }

    public Color getLeftColor() {
        return leftColor;
    }

    public void setRightColor(Color rightColor) {
        this.rightColor = rightColor;
    }

    public Color getRightColor() {
        return rightColor;
    }

    /**
     * Sets the axis bounds, origin, length and grid length from the plot bounds.
     * The axis lies at half the plot height; grid lines span the whole plot height.
     * @param plotBounds bounds of the plot area
     */
    public void init(Rectangle2D plotBounds) {
        // The axis band starts at x 0 and at half the plot height, e.g. a 400x200 plot gives
        // bounds (0,100,400,10); the height of 10 is fixed and the axis length equals the plot
        // width.
        Rectangle2D bounds = new Rectangle2D.Double(0,
                plotBounds.getHeight() / 2,
                plotBounds.getWidth(),
                10);
        Point2D.Double origin = new Point2D.Double(0, 0);
        double length = bounds.getWidth();
        // Grid lines span the full plot height, which getGridLine splits evenly above and below
        // the axis point.
        double gridLength = plotBounds.getHeight();
        setOrigin(origin);
        setBounds(bounds);
        setAxisLength(length);
        setAxisGridLength(gridLength);
    }

    public void drawTicks(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        //tick marks
        BasicStroke secStroke = new BasicStroke((float) valueAxis.getSecStroke(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
        BasicStroke mainStroke = new BasicStroke((float) valueAxis.getMainStroke(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
        // On a log axis ticks start at the cross value and step by powers of the tick length, so a
        // step of 1 or less, which could never grow, skips that tick kind entirely.
        if (valueAxis.isLog()) {
            if (tickLength > 1) {
                double value = getCrossValue();
                // n is the exponent of the current value in base tickLength; adding 1 and
                // exponentiating gives the next tick, e.g. cross value 1 and tick length 10 yield
                // 1, 10, 100 and so on up to maxValue.
                double n = Math.log(value) / Math.log(tickLength);
                while (value <= maxValue) {
                    Line2D tick = getTickLine(value, valueAxis.getTickLength(), valueAxis.getTickMarkType());
                    // A zero tick length or zero stroke width suppresses drawing while the loop
                    // still advances.
                    if (valueAxis.getTickLength() != 0 && valueAxis.getMainStroke() != 0) {
                        drawTickLine(g, tick, mainStroke);
                    }
                    n += 1;
                    value = Math.exp(n * Math.log(tickLength));
                }
            }
            if (smallTickLength > 1) {
                double value = getCrossValue();
                double n = Math.log(value) / Math.log(smallTickLength);
                while (value <= maxValue) {
                    // A minor position whose distance from the cross value equals five minor steps
                    // is left undrawn.
                    if ((value - getCrossValue()) / smallTickLength != 5) {
                        Line2D tick = getTickLine(value, valueAxis.getSecTickLength(), valueAxis.getSecTickMarkType());
                        if (valueAxis.getSecTickLength() != 0 && valueAxis.getSecStroke() != 0) {
                            drawTickLine(g, tick, secStroke);
                        }
                    }
                    n += 1;
                    value = Math.exp(n * Math.log(smallTickLength));
                }
            }
        } else {
            // Linear ticks start at minValue truncated toward zero, e.g. 2.7 becomes 2; the
            // tickLength > 0 guard keeps a zero or negative step from looping forever.
            for (double value = (int) minValue; tickLength > 0 && value <= maxValue; value += tickLength) {
                Line2D tick = getTickLine(value, valueAxis.getTickLength(), valueAxis.getTickMarkType());
                drawTickLine(g, tick, mainStroke);
            }
            for (double value = (int) minValue; smallTickLength > 0 && value <= maxValue; value += smallTickLength) {
                // Minor ticks whose offset from minValue is a whole multiple of tickLength
                // coincide with major ticks and are skipped, e.g. min 0, major 10, minor 2 draws
                // minor ticks at 2, 4, 6, 8, 12 and so on.
                if ((value - minValue) % tickLength != 0) {
                    Line2D tick = getTickLine(value, valueAxis.getSecTickLength(), valueAxis.getSecTickMarkType());
                    drawTickLine(g, tick, secStroke);
                }
            }
        }

        //tick labels, scaled by the display unit
        double flatValue = 1;
        // flatValue divides every tick label, e.g. a Thousand unit turns 25000 into 25; localized
        // unit names map to fixed powers of ten, and any other text is parsed as a number, so a
        // non-numeric unit throws NumberFormatException.
        String unit = valueAxis.getShowUnit();
        if (unit != null) {
            if (unit.equals(new String(Inter.getLocText("Hundred")))) {
                flatValue = 100;
            } else if (unit.equals(new String(Inter.getLocText("Thousand")))) {
                flatValue = 1000;
            } else if (unit.equals(new String(Inter.getLocText("Million")))) {
                flatValue = 1000000;
            } else if (unit.equals(new String(Inter.getLocText("One-Billion")))) {
                flatValue = 1000000000;
            } else if (unit.equals(new String(Inter.getLocText("Trillion")))) {
                flatValue = 1000000000000l;
            } else {
                flatValue = Double.valueOf(unit);
            }
            // When a unit is set, a Unit caption is drawn in a fixed 100x20 box centred
            // horizontally on the local origin, 20 units below the axis.
            TextGlyph tg = new TextGlyph(Inter.getLocText("Unit") + ":" + unit, null);
            tg.setBounds(new Rectangle(-50, 20, 100, 20));
            tg.draw(g2d);
        }
        // Log labels start at the cross value and multiply by tickLength each step, matching the
        // major tick positions drawn above.
        if (valueAxis.isLog()) {
            if (tickLength > 1) {
                double currValue = getCrossValue();
                while (currValue <= maxValue) {
                    double v = currValue / flatValue;
                    String value = null;
                    Format format = getAxis().getFormat();
                    if (format != null) {
                        // The scaled value goes through Utils.doubleToString and back to Double
                        // before formatting; with no format the plain string form is drawn
                        // instead.
                        value = format.format(Double.valueOf(Utils.doubleToString(v)));
                    }
                    if (value != null) {
                        drawLabel(g, currValue, 0, value);
                    } else {
                        drawLabel(g, currValue, 0, Utils.doubleToString(v));
                    }
                    currValue = currValue * tickLength;
                }
            }
        } else {
            for (double value = (int) minValue; tickLength > 0 && value <= maxValue; value += tickLength) {
                double v = value / flatValue;
                String tickLabel = null;
                Format format = getAxis().getFormat();
                if (format != null) {
                    // Here a formatter failure is caught and printed, and the label falls back to
                    // the plain string form.
                    try {
                        tickLabel = format.format(Double.valueOf(Utils.doubleToString(v)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (tickLabel != null) {
                    drawLabel(g, value, 0, tickLabel);
                } else {
                    drawLabel(g, value, 0, Utils.doubleToString(v));
                }
            }
        }

        // A Formula alert value is drawn at a fixed position, (maxValue - minValue) / 4 for the
        // start and three quarters of that span for the end, e.g. 25 and 75 on a 0 to 100 axis.
        if (valueAxis.hasAlertValue()) {  //start and end alert value labels
            Object alertValue = valueAxis.getStartAlertValue();
            if (alertValue != null) {
                String startAlert = alertValue.toString();
                if (alertValue instanceof Formula) {
                    drawAlertValueLabel(g, (maxValue - minValue) / 4, 0, startAlert);
                } else {
                    // Any other value is drawn only when its text parses as a number inside
                    // [minValue, maxValue]; unparsable or out-of-range values produce no label.
                    if (Utils.string2Number(startAlert) != null) {
                        double sValue = Utils.string2Number(startAlert).doubleValue();
                        if (sValue >= getMinValue() && sValue <= getMaxValue()) {
                            drawAlertValueLabel(g, sValue, 0, startAlert);
                        }
                    }
                }
            }
            alertValue = valueAxis.getEndAlertValue();
            if (alertValue != null) {
                String endAlert = alertValue.toString();
                if (alertValue instanceof Formula) {
                    drawAlertValueLabel(g, 3 * (maxValue - minValue) / 4, 0, endAlert);
                } else {
                    if (Utils.string2Number(endAlert) != null) {
                        double eValue = Utils.string2Number(endAlert).doubleValue();
                        if (eValue >= getMinValue() && eValue <= getMaxValue()) {
                            drawAlertValueLabel(g, eValue, 0, endAlert);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws secondary grid lines, then main grid lines, then red alert lines, and finally the
     * gradient band; a grid style of 0 or a non-positive step turns a grid pass off, and each pass
     * saves and restores the stroke and paint it changes.
     */
    protected void drawAxisGrid(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        //secondary grid lines
        if (getAxis().getSecondGridStyle() != 0 && smallTickLength > 0) {
            Stroke oldStroke = g2d.getStroke();
            Paint oldPaint = g2d.getPaint();
            g2d.setStroke(GraphHelper.getStroke(getAxis().getSecondGridStyle()));
            g2d.setPaint(getAxis().getSecondGridColor());
            if (valueAxis.isLog()) {
                if (smallTickLength > 1) {
                    double value = getCrossValue();
                    double n = Math.log(value) / Math.log(smallTickLength);
                    while (value <= maxValue) {
                        // The same exclusion as the secondary log ticks in drawTicks, so grid
                        // lines match the drawn ticks.
                        if ((value - getCrossValue()) / smallTickLength != 5) {
                            Line2D[] gridLines = getGridLine(value);
                            for (int j = 0; j < gridLines.length; j++) {
                                g2d.draw(gridLines[j]);
                            }
                        }
                        n += 1;
                        value = Math.exp(n * Math.log(smallTickLength));
                    }
                }
            } else {
                // Linear grid lines begin one step above minValue, leaving no line on the minimum
                // itself, and unlike the ticks they do not truncate minValue.
                for (double value = minValue + smallTickLength; value <= maxValue; value += smallTickLength) {
                    Line2D[] gridLines = getGridLine(value);
                    for (int j = 0; j < gridLines.length; j++) {
                        g2d.draw(gridLines[j]);
                    }
                }
            }
            g2d.setPaint(oldPaint);
            g2d.setStroke(oldStroke);
        }
        //main grid lines
        if (getAxis().getMainGridStyle() != 0 && tickLength > 0) {
            // Main grid lines are drawn after the secondary ones, so they lie on top where both
            // fall on the same value.
            Stroke oldStroke = g2d.getStroke();
            Paint oldPaint = g2d.getPaint();
            g2d.setStroke(GraphHelper.getStroke(getAxis().getMainGridStyle()));
            g2d.setPaint(getAxis().getMainGridColor());
            if (valueAxis.isLog()) {
                if (tickLength > 1) {
                    double value = getCrossValue();
                    double n = Math.log(value) / Math.log(tickLength);
                    while (value <= maxValue) {
                        Line2D[] gridLines = getGridLine(value);
                        for (int j = 0; j < gridLines.length; j++) {
                            g2d.draw(gridLines[j]);
                        }
                        n += 1;
                        value = Math.exp(n * Math.log(tickLength));
                    }
                }
            } else {
                for (double value = minValue + tickLength; value <= maxValue; value += tickLength) {
                    Line2D[] gridLines = getGridLine(value);
                    for (int j = 0; j < gridLines.length; j++) {
                        g2d.draw(gridLines[j]);
                    }
                }
            }
            g2d.setPaint(oldPaint);
            g2d.setStroke(oldStroke);
        }

        //alert lines
        if (valueAxis.hasAlertValue()) {
            // Alert lines follow the same value rules as the alert labels in drawTicks: Formula
            // values at a quarter and three quarters of the span, numeric ones only inside the
            // axis range.
            Paint oldPaint = g2d.getPaint();
            g2d.setPaint(Color.RED);
            Object aValue = valueAxis.getStartAlertValue();
            if (aValue != null) {
                if (aValue instanceof Formula) {
                    Line2D[] gridLines = getGridLine((maxValue - minValue) / 4);
                    for (int j = 0; j < gridLines.length; j++) {
                        g2d.draw(gridLines[j]);
                    }
                } else {
                    String startAlert = aValue.toString();
                    if (Utils.string2Number(startAlert) != null) {
                        double sValue = Utils.string2Number(startAlert).doubleValue();
                        if (sValue <= getMaxValue() && sValue >= getMinValue()) {
                            Line2D[] gridLines = getGridLine(sValue);
                            for (int j = 0; j < gridLines.length; j++) {
                                g2d.draw(gridLines[j]);
                            }
                        }
                    }
                }
            }
            aValue = valueAxis.getEndAlertValue();
            if (aValue != null) {
                if (aValue instanceof Formula) {
                    Line2D[] gridLines = getGridLine(3 * (maxValue - minValue) / 4);
                    for (int j = 0; j < gridLines.length; j++) {
                        g2d.draw(gridLines[j]);
                    }
                } else {
                    String endAlert = aValue.toString();
                    if (Utils.string2Number(endAlert) != null) {
                        double eValue = Utils.string2Number(endAlert).doubleValue();
                        if (eValue <= getMaxValue() && eValue >= getMinValue()) {
                            Line2D[] gridLines = getGridLine(eValue);
                            for (int j = 0; j < gridLines.length; j++) {
                                g2d.draw(gridLines[j]);
                            }
                        }
                    }
                }
            }

            g2d.setPaint(oldPaint);
        }
        // Drawn last, the band paints over any grid or alert lines lying within 25 units above or
        // below the axis.
        drawAxisGround(g2d);    //background shape
    }

    /**
     * Draws the gradient background of the axis.
     * Starts at (0,-25), length = axisLength, height 50.
     */
    protected void drawAxisGround(Graphics g) {
        // The band is 50 high and centred on the axis line; the gradient runs from (0,-25) to
        // (axisLength,50) and is cyclic, so the colours repeat rather than clamp beyond those
        // points.
        Graphics2D g2d = (Graphics2D) g;
        Point2D.Double p1 = new Point2D.Double(0, -25);
        Point2D.Double p2 = new Point2D.Double(axisLength, 50);
        GradientPaint gradient = new GradientPaint(p1, getLeftColor(), p2, getRightColor(), true);
        Rectangle2D.Double rect = new Rectangle2D.Double(0, -25, axisLength, 50);
        g2d.setPaint(gradient);
        g2d.fill(rect);
        // The outline is stroked with the same gradient paint after the fill.
        g2d.draw(rect);
    }

    /**
     * Returns the vertical grid line at the given value.
     */
    protected Line2D[] getGridLine(double value) {
        // The vertical line is centred on the axis point, e.g. a grid length of 200 gives a line
        // from 100 above to 100 below it.
        Point2D p1 = getPoint2DForSelf(value);
        Line2D.Double gridLine = new Line2D.Double(
                p1.getX(),
                p1.getY() - getAxisGridLength() / 2,
                p1.getX(),
                p1.getY() + getAxisGridLength() / 2
        );
        return new Line2D[]{gridLine};
    }

    /**
     * Draws a tick label below or above the axis depending on the label position.
     */
    protected void drawLabel(Graphics g, double value, double offset, String label) {
        // Tick labels are centred on the value's x with a shift of 5 to the right, and are kept 45
        // units clear of the axis.
        Point2D pt = getPoint2DForSelf(value + offset);
        TextAttr ta = getAxis().getTextAttr();
        if (ta == null) {
            ta = new TextAttr();
        }
        Dimension2D d = TextGlyph.calculateTextDimension(label, ta);
        Rectangle2D.Double textRect = null;
        int position = valueAxis.getAxisLabelPosition();
        // Position 0 hides labels, 1 puts them below the axis, and 2 and 3 both put them above;
        // any other value leaves textRect null and passes it on as is.
        if (position == 0) {
            return;
        } else if (position == 1) {
            textRect = new Rectangle2D.Double(
                    pt.getX() - d.getWidth() / 2 + 5,
                    pt.getY() + 45,
                    d.getWidth(),
                    d.getHeight()
            );
        } else if (position == 2) {
            textRect = new Rectangle2D.Double(
                    pt.getX() - d.getWidth() / 2 + 5,
                    pt.getY() - 45 - d.getHeight(),
                    d.getWidth(),
                    d.getHeight()
            );
        } else if (position == 3) {
            textRect = new Rectangle2D.Double(
                    pt.getX() - d.getWidth() / 2 + 5,
                    pt.getY() - 45 - d.getHeight(),
                    d.getWidth(),
                    d.getHeight()
            );
        }
        TextGlyph.drawLabel(g, label, ta, textRect);
    }

    /**
     * Draws an alert value label on the side opposite to the tick labels.
     */
    private void drawAlertValueLabel(Graphics g, double value, double offset, String label) {
        // Alert labels use a new red SimSun TextAttr rather than the axis text attributes.
        Point2D pt = getPoint2DForSelf(value + offset);
        TextAttr ta = new TextAttr();
        FRFont font = FRFont.getInstance("SimSun", 12, 12, Color.red);
        ta.setFRFont(font);
        Dimension2D d = TextGlyph.calculateTextDimension(label, ta);
        Rectangle2D.Double textRect = null;
        
        // Sides are mirrored from drawLabel: position 1 draws above the axis, 2 and 3 draw below,
        // and 0 draws nothing.
        int position = valueAxis.getAxisLabelPosition();
        if (position == 0) {
            return;
        } else if (position == 1) {
            textRect = new Rectangle2D.Double(
                    pt.getX() - d.getWidth() / 2 + 5,
                    pt.getY() - 45 - d.getHeight(),
                    d.getWidth(),
                    d.getHeight()
            );
        } else if (position == 2) {
            textRect = new Rectangle2D.Double(
                    pt.getX() - d.getWidth() / 2 + 5,
                    pt.getY() + 45,
                    d.getWidth(),
                    d.getHeight()
            );
        } else if (position == 3) {
            textRect = new Rectangle2D.Double(
                    pt.getX() - d.getWidth() / 2 + 5,
                    pt.getY() + 45,
                    d.getWidth(),
                    d.getHeight()
            );
        }
        TextGlyph.drawLabel(g, label, ta, textRect);
    }

    /**
     * Reads the inherited state first, then a Color child whose leftColor and rightColor
     * attributes are parsed as ARGB integers; a missing attribute keeps the current colour, and a
     * non-integer one throws NumberFormatException.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Color")) {
                String value = reader.getAttr("leftColor");
                if (value != null) {
                    setLeftColor(new Color(Integer.parseInt(value), true));
                }
                value = reader.getAttr("rightColor");
                if (value != null) {
                    setRightColor(new Color(Integer.parseInt(value), true));
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The Color element is written inside this glyph's own tag after the inherited content;
        // getRGB includes alpha, so non-null colours round-trip through readXML.
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("Color");
        if(leftColor != null){
            writer.attr("leftColor", getLeftColor().getRGB());
        }
        if (rightColor != null) {
            writer.attr("rightColor", getRightColor().getRGB());
        }
        writer.end();
        writer.end();
    }

    /**
     * Compares the inherited state, then both colours with null-aware checks, so two null colours
     * count as equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof RangeAxisGlyph)) {
            return false;
        }
        RangeAxisGlyph rhs = (RangeAxisGlyph) obj;
        if (!super.equals(rhs)) {
            return false;
        }
        if (rhs.getLeftColor() != null) {
            if (!rhs.getLeftColor().equals(getLeftColor())) {
                return false;
            }
        } else if (getLeftColor() != null) {
            return false;
        }
        if (rhs.getRightColor() != null) {
            if (!rhs.getRightColor().equals(getRightColor())) {
                return false;
            }
        }else if(getRightColor() != null){
            return false;
        }
        return true;
    }

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo= super.toJSONObject();
		// Null colours are left out of the JSON rather than written as null.
		if(leftColor!=null)jo.put("leftColor", ChartUtils.color2JS(leftColor));
		if(rightColor!=null)jo.put("rightColor", ChartUtils.color2JS(rightColor));
		return jo;
	}
}
