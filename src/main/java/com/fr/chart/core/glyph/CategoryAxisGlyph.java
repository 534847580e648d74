/*
 * Draws a category axis from an ordered list of category labels. Positions along the axis are
 * counted in categories, running from 0 to the label count. calculateAxisLengthUnit must run after
 * the labels are in place, because it divides the axis length by their count and sets the tick
 * steps that every drawing loop here uses. The axis line, ticks and labels are drawn first, then
 * the grid. Style, colour, tick and format settings come from the held CategoryAxis. The labels
 * and the axis are saved to XML and JSON and read back from XML.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.base.equals.Equals;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;

public class CategoryAxisGlyph extends AxisGlyph {
    private static final long serialVersionUID = -6116809732597680006L;
    
    public static final String XML_TAG = "CategoryAxisGlyph";

    // 分类轴上分类列
    protected ArrayList categoryLabelList = new ArrayList();
    // 配置
    protected CategoryAxis categoryAxis;

    public CategoryAxisGlyph() {

    }

    public CategoryAxisGlyph(CategoryAxis axis) {
        super(axis);
    }

    /**
     * Each category gets an equal share of the axis, e.g. axisLength 400 with 4 labels gives
     * unitLength 100. Main ticks then fall on every whole category, and minor ticks use the main
     * step divided by 5.
     */
    public void calculateAxisLengthUnit() {
        unitLength = axisLength / this.getCategoryCount();
        this.tickLength = 1;
        this.smallTickLength = tickLength / 5;
    }

    /**功能：获取分类数
     * 函数名：getCategoryCount
     *
     * @return 分类数
     */
    public int getCategoryCount() {
        // Zero when no labels have been added.
        return categoryLabelList.size();
    }

    /* (non-Javadoc)
     * @see com.fr.chart.core.glyph.AxisGlyph#getAxis()
     */
    public Axis getAxis() {
        return categoryAxis;
    }

    public void setAxis(Axis axis) {
        // Null also fails this test, so null is rejected with the same exception.
        if (!(axis instanceof CategoryAxis)) {
            throw new IllegalArgumentException();
        }
        this.categoryAxis = (CategoryAxis) axis;
    }

    /**功能：添加分类标签
     * 函数名：addCategoryLabel
     * 参数：@param value 分类对象
     */
    public void addCategoryLabel(Object value) {
        // Appends in order and keeps duplicates, which then become separate categories.
        this.categoryLabelList.add(value);
    }

    /**功能：获取分类列表
     * 函数名：getCategoryLabelList
     *
     * @return ArrayList
     */
    public ArrayList getCategoryLabelList() {
        // Returns the live list, so changes made by the caller change what this glyph draws.
        return this.categoryLabelList;
    }

    /**功能：设置分类列表
     * 函数名：setCategoryLabelList
     * 参数：@param arraylist
     */
    public void setCategoryLabelList(ArrayList arraylist) {
        // Keeps the given list itself rather than a copy.
        this.categoryLabelList = arraylist;
    }

    protected void drawAxisGrid(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // A style of 0 turns a grid off. The minor grid is drawn before the main one, so main
        // lines are painted over it.
        if (getAxis().getSecondGridStyle() != 0) {
            if (smallTickLength > 0) {
                Stroke oldStroke = g2d.getStroke();
                Paint oldPaint = g2d.getPaint();
                Stroke stroke = GraphHelper.getStroke(getAxis()
                        .getSecondGridStyle());
                g2d.setStroke(stroke);
                g2d.setPaint(getAxis().getSecondGridColor());
                // Starts one step past 0 and runs up to the category count inclusive, e.g. 4
                // categories give main grid lines at 1, 2, 3 and 4.
                for (double d = smallTickLength; d <= this.getCategoryCount(); d += this.smallTickLength) {
                    Line2D[] lines = getGridLine(d);
                    for (int i = 0; i < lines.length; ++i) {
                        g2d.draw(lines[i]);
                    }
                }
                // Stroke and paint are put back after each grid pass so later drawing is not
                // affected.
                g2d.setPaint(oldPaint);
                g2d.setStroke(oldStroke);
            }
        }

        if (getAxis().getMainGridStyle() != 0) {
            if (tickLength > 0) {
                Stroke oldStroke = g2d.getStroke();
                Paint oldPaint = g2d.getPaint();
                Stroke stroke = GraphHelper.getStroke(getAxis()
                        .getMainGridStyle());
                g2d.setStroke(stroke);
                g2d.setPaint(getAxis().getMainGridColor());
                for (double d = tickLength; d <= this.getCategoryCount(); d += this.tickLength) {
                    Line2D[] lines = getGridLine(d);
                    for (int i = 0; i < lines.length; ++i) {
                        g2d.draw(lines[i]);
                    }
                }
                g2d.setStroke(oldStroke);
                g2d.setPaint(oldPaint);
            }
        }
    }

    protected void drawAxisLine(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();

        Color lineColor = getAxis().getLineColor();
        int style = getAxis().getLineStyle();
        // 画轴线
        if (lineColor != null && style != 0) {
            g2d.setPaint(lineColor);
            // The line runs from position 0 to the last category boundary.
            Line2D line2d = new Line2D.Double(this.getPoint2DForSelf(0),
                    this.getPoint2DForSelf(this.getCategoryCount()));
            GraphHelper.draw(g2d, line2d, style);
        }

        this.drawTicks(g2d);
        g2d.setPaint(oldPaint);
    }

    public void drawTicks(Graphics g) {
        double end = 0;
        end = this.getCategoryCount();
        BasicStroke mainStroke = new BasicStroke(categoryAxis.getMainStroke(),
                BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
        BasicStroke secStroke = new BasicStroke(categoryAxis.getSecStroke(),
                BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
        double start = 0.0D;
        // Both ends are included, so 3 categories give main ticks at 0, 1, 2 and 3. A zero tick
        // length or stroke width hides them.
        for (double di = start; di <= end; di += tickLength) {
            Line2D line2D = getTickLine(di, categoryAxis.getTickLength(),
                    categoryAxis.getTickMarkType());

            if (categoryAxis.getTickLength() != 0
                    && categoryAxis.getMainStroke() != 0) {
                this.drawTickLine(g, line2D, mainStroke);
            }

        }
        for (double di = start; di <= end; di += smallTickLength) {
            // The minor tick that lies exactly five minor steps from the start is not drawn.
            if ((di - start) / smallTickLength != 5) {
                Line2D line2D = getTickLine(di, categoryAxis.getSecTickLength(),
                        categoryAxis.getSecTickMarkType());

                if (categoryAxis.getSecTickLength() != 0
                        && categoryAxis.getSecStroke() != 0) {
                    this.drawTickLine(g, line2D, secStroke);
                }
            }

        }
        // Labels count as numbers only if every label is non-empty and all digits. Numeric labels are then
        // parsed to Double before formatting. Any other label is tried as a date first and
        // otherwise shown as text.
        boolean isNumber = true;
        // With no labels, isNumber stays true, which is harmless because the label loop below then
        // draws nothing. "12" counts as a number, while "1.5" and "-3" do not, since '.' and '-'
        // are not digits.
        for (int i = 0; i < categoryLabelList.size(); i++) {
            Object newCategoryLabelList[] = categoryLabelList.toArray();
            if (newCategoryLabelList[i].toString().length() == 0) {
                isNumber = false;
            }
            for (int j = 0; j < newCategoryLabelList[i].toString().length(); j++) {
                if (!Character.isDigit(newCategoryLabelList[i].toString()
                        .charAt(j))) {
                    isNumber = false;
                    break;
                }
            }
            if (isNumber == false) {
                break;
            }
        }

        Format format = this.getAxis().getFormat();
        int labelNum = 0;
        // A value of -1 means no limit. Otherwise only the first labelNumber labels are drawn,
        // e.g. 3 with 10 categories draws labels 0 to 2.
        int labelNumber = this.getAxis().getLabelNumber();
        for (int i = 0; i < categoryLabelList.size(); i++) {
            if (labelNumber == -1 || labelNumber > labelNum) {
                // Without a format, each label is drawn with its toString text.
                if (format != null) {
                    Object[] newCategoryLabelList = categoryLabelList.toArray();
                    if (isNumber) {
                        // This parse succeeds because only all-digit, non-empty labels reach it.
                        Double number = new Double(
                                newCategoryLabelList[i].toString());
                        String text = format.format(number);
                        if (getAxis().isStagger()) {
                            drawBGLabel(g, i, 0.5, text, labelNum);
                        } else {
                            drawLabel(g, i, text);
                        }
                    } else {
                        Date date = DateUtils.object2Date(
                                categoryLabelList.get(i), true);
                        String text = null;
                        // A label that cannot be turned into a date is shown as its plain text.
                        if (date == null) {
                            text = categoryLabelList.get(i).toString();
                        } else {
                            text = format.format(date);
                        }
                        if (getAxis().isStagger()) {
                            drawBGLabel(g, i, 0.5, text, labelNum);
                        } else {
                            drawLabel(g, i, text);
                        }
                    }
                } else {
                    if (getAxis().isStagger()) {
                        drawBGLabel(g, i, 0.5, categoryLabelList.get(i)
                                .toString(), labelNum);
                    } else {
                        drawLabel(g, i, categoryLabelList.get(i).toString());
                    }
                }
                // Counts only drawn labels. The count is passed to drawBGLabel and checked against
                // the limit.
                labelNum++;
            }
        }
    }

    public double getCrossValue() {
        return 0;
    }

    protected void drawLabel(Graphics g, double p, String text) {
        this.drawLabel(g, p, 0.5, text);
    }

    protected void drawAxisTitle(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        TextGlyph title = this.getTitleGlyph();
        if (title != null) {
            // Title bounds are recalculated on every draw, so they follow the current layout.
            // Without a title nothing is drawn.
            title.setBounds(this.calculatorTitleBounds(title));
            title.draw(g2d);
        }
    }

    public void readXML(XMLableReader reader) {
        // Called once per node. The superclass handles its own tags first.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Labels are appended to any already in the list, and each comes back as a String
            // whatever its type was when written. Label elements without a value attribute are
            // skipped.
            if (tagName.equals("LabelList")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader __reader) {
                        if (__reader.isChildNode()
                                && "Label".equals(__reader.getTagName())) {
                            String value = __reader.getAttr("value");
                            if (value != null) {
                                categoryLabelList.add(value);
                            }
                        }
                    }
                });

            } else if (tagName.equals("Axis")) {
                String className = reader.getAttr("class");
                // Only a class name ending in ".CategoryAxis" is read. Any other class leaves the
                // current axis unchanged.
                if (className != null && className.endsWith(".CategoryAxis")) {
                    this.categoryAxis = (CategoryAxis) reader
                            .readXMLObject(new CategoryAxis());
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);

        // The LabelList element is left out when the list is empty. Each label is written as its
        // toString text, matching what readXML reads back.
        if (categoryLabelList != null && categoryLabelList.size() > 0) {
            writer.startTAG("LabelList");
            for (int i = 0; i < categoryLabelList.size(); i++) {
                writer.startTAG("Label").attr("value",
                        categoryLabelList.get(i).toString()).end();
            }
            writer.end();
        }

        if (categoryAxis != null) {
            categoryAxis.writeXML(writer);
        }

        writer.end();
    }

    /* (non-Javadoc)
     * @see com.fr.chart.core.glyph.AxisGlyph#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CategoryAxisGlyph)) {
            return false;
        }
        CategoryAxisGlyph cat = (CategoryAxisGlyph) obj;
        // Both the label lists and the axes must also match.
        if (!super.equals(cat)) {
            return false;
        }
        if (!ComparatorUtils.equals(cat.categoryLabelList, categoryLabelList)) {
            return false;
        }
        if (!Equals.equals(cat.getAxis(), this.getAxis())) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.fr.chart.core.glyph.AxisGlyph#toJSONObject()
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        // The categoryAxis and categoryLabelList keys are left out when the axis is null or the
        // list is empty.
        if (categoryAxis != null) {
            JSONObject ljo = categoryAxis.toJSONObject();
            jo.put("categoryAxis", ljo);
        }
        if ((categoryLabelList != null) && (categoryLabelList.size() > 0)) {
            ArrayList lst = categoryLabelList;
            jo.put("categoryLabelList", lst.toArray());
        }
        return jo;
    }

    public String getJSAxisType() {
        // CategoryPlotGlyph writes this name beside the axis JSON as "categoryGlyphType".
        return "CategoryAxisGlyph";
    }

}
