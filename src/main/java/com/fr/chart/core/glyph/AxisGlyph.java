/*
 * Base class for chart axis glyphs. It measures tick-label text and shrinks the plot rectangle to
 * make room for it. It then lays out the axis inside that rectangle by setting the bounds, origin,
 * axis length and grid length. With that layout it turns axis values into points, tick lines, grid
 * lines and label rectangles. The intended order is dealPlotBoundsWithAxisLabel, then
 * calculateAxisGlyph (init followed by the subclass's calculateAxisLengthUnit), then draw. Each
 * step reads fields the previous one wrote, such as axisLabelWidth, originPoint and unitLength.
 * Only the title glyph is written to XML. The layout fields are transient and are recomputed for
 * every layout pass.
 */
package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 坐标轴镜像基类.
 */

public abstract class AxisGlyph extends SoloGlyph {
    /**
     * Only titleGlyph and the superclass state take part in Java serialization, because every
     * layout field below is transient.
     */
    private static final long serialVersionUID = -1928073768268210599L;

    /**
     * 坐标轴标题的镜像
     */
    private TextGlyph titleGlyph = null;
    // 所有这些属性都不需要持久化,现在每次都重新计算
    /**
     * 绘图的原点(即坐标轴起点)
     */
    protected transient Point2D originPoint;
    /**
     * 单位长度.
     */
    protected transient double unitLength;
    /**
     * 刻度单位
     */
    protected transient double tickLength;

    /**
     * 小刻度线长度
     */
    protected transient double smallTickLength;

    /**
     * 坐标轴长度
     */
    protected transient double axisLength;

    /**
     * 横网格的宽度
     */
    protected transient double axisGridLength;

    /**
     * 坐标轴镜像的外框大小(bounds)
     */
    protected transient Rectangle2D bounds;


    /**
     * 坐标轴刻度标签的宽度
     */
    protected transient double axisLabelWidth = 8;

    /**
     * Leaves the axis and title unset, so setAxis must be called before any layout or drawing
     * method, since they all read getAxis().
     */
    public AxisGlyph() {
        super();
    }

    /**
     * axis图形.
     *
     * @param xaxis axis属性
     */
    public AxisGlyph(Axis xaxis) {
        // A title glyph is created only when the axis has a title, so titleGlyph stays null for
        // untitled axes and the XML and JSON writers skip it.
        super();
        this.setAxis(xaxis);

        if (xaxis.getTitle() != null) {
            this.setTitleGlyph(xaxis.getTitle().createGlyph());
        }
    }

    /**
     * 根据坐标轴标签的宽度调整绘图区域.
     *
     * @param rectangle2D 矩形2维
     */
    public void dealPlotBoundsWithAxisLabel(Rectangle2D rectangle2D) {
        // The measured width is always at least 8, because getMaxLabelWidth starts its maximum at
        // 8, so the w > 0 guard below always passes.
        double w = this.getMaxLabelWidth();

        if (w > 0.0) {
            // Storing the width here is what lets the later init call size the label strip, so
            // this method must run before calculateAxisGlyph.
            this.setAxisLabelWidth(w);
        }

        double x = rectangle2D.getX();
        double y = rectangle2D.getY();
        int pos = getAxis().getAxisLabelPosition();
        // The label strip is removed from the side where the labels sit. For example, with rect
        // (10,20,300,200), w = 30, position 2 and a label position other than 2, the result is
        // (40,20,270,200), so x moves right and the width shrinks.
        switch (this.getAxis().getPosition()) {
            // Positions 2 and 4 trim the width and positions 3 and the default trim the height.
            // Each of them reverses which edge is trimmed according to its label-position test.
            case 2:
                if (pos == 2) {
                    rectangle2D.setRect(x, y,
                            rectangle2D.getWidth() - w, rectangle2D.getHeight());
                } else {
                    rectangle2D.setRect(x + w, y,
                            rectangle2D.getWidth() - w, rectangle2D.getHeight());
                }
                break;
            // With label position 2 the top edge moves down by w; otherwise only the height
            // shrinks, which keeps the top edge and pulls in the bottom.
            case 3:
                if (pos == 2) {
                    rectangle2D.setRect(x, y + w, rectangle2D.getWidth(),
                            rectangle2D.getHeight() - w);
                } else {
                    rectangle2D.setRect(x, y, rectangle2D.getWidth(),
                            rectangle2D.getHeight() - w);
                }
                break;
            // This mirrors position 2 but tests label position 1, so here label position 1 trims
            // the left edge and every other value trims the right.
            case 4:
                if (pos == 1) {
                    rectangle2D.setRect(x + w, y,
                            rectangle2D.getWidth() - w, rectangle2D.getHeight());
                } else {
                    rectangle2D.setRect(x, y,
                            rectangle2D.getWidth() - w, rectangle2D.getHeight());
                }
                break;
            // Every position value other than 2, 3 or 4 lands here, including 1.
            default:
                if (pos == 1) {
                    rectangle2D.setRect(x, y, rectangle2D.getWidth(),
                            rectangle2D.getHeight() - w);
                } else {
                    rectangle2D.setRect(x, y + w, rectangle2D.getWidth(),
                            rectangle2D.getHeight() - w);
                }
        }
    }

    /**
     * axis图形.
     *
     * @param rectangle2D 矩形2维
     */
    public void calculateAxisGlyph(Rectangle2D rectangle2D) {
        // init must come first, because calculateAxisLengthUnit in subclasses is expected to read
        // the axisLength and origin it sets.
        this.init(rectangle2D);
        this.calculateAxisLengthUnit();
    }

    /**
     * Computes the axis bounds strip and an origin relative to that strip from the plot rectangle
     * and the current axisLabelWidth. Only the rectangle's width and height are used and its x and
     * y are ignored, so the results are offsets that draw later shifts by the bounds position.
     */
    public void init(Rectangle2D rectangle2D) {
        Rectangle2D.Double bound = null;
        Point2D.Double p = null;
        double length, axisGridLength;
        int labelPos = this.getAxis().getAxisLabelPosition();
        // Positions 2 and 4 run the axis along the rectangle height, with the grid spanning the
        // width. Positions 3 and the default run the axis along the width, with the grid spanning
        // the height.
        switch (this.getAxis().getPosition()) {
            case 2:
                length = rectangle2D.getHeight();
                axisGridLength = rectangle2D.getWidth();
                // 标签的位置
                if (labelPos == 2) {
                    // The label strip sits just past the right edge (x = width). The origin's x is
                    // −width, so from that strip the origin reaches back across the plot. The
                    // origin's y is the full height, so the origin is at the bottom.
                    bound = new Rectangle2D.Double(rectangle2D.getWidth(),
                            0, axisLabelWidth, rectangle2D.getHeight());
                    p = new Point2D.Double(-rectangle2D.getWidth(), rectangle2D.getHeight());
                } else {
                    // The strip lies just left of x = 0 and is axisLabelWidth wide. The origin is
                    // axisLabelWidth to the right of the strip's left edge, which puts it on the
                    // plot edge. For example, with axisLabelWidth 30 and height 200 the origin is
                    // (30, 200).
                    bound = new Rectangle2D.Double(-axisLabelWidth, 0, axisLabelWidth, rectangle2D.getHeight());
                    p = new Point2D.Double(axisLabelWidth, rectangle2D.getHeight());
                }
                break;
            case 3:
                length = rectangle2D.getWidth();
                axisGridLength = rectangle2D.getHeight();
                // 标签的位置
                if (labelPos == 2) {
                    bound = new Rectangle2D.Double(0, -axisLabelWidth,
                            rectangle2D.getWidth(), axisLabelWidth);
                    // The strip sits above the plot (y = −axisLabelWidth). The origin lies one
                    // plot height plus one strip height below the strip's top, which puts it at
                    // the plot's bottom edge.
                    p = new Point2D.Double(0, rectangle2D.getHeight() + axisLabelWidth);
                } else {
                    bound = new Rectangle2D.Double(0, rectangle2D.getHeight(), rectangle2D.getWidth(), axisLabelWidth);
                    // The strip starts at the plot's bottom edge, so the origin is the strip's own
                    // top-left corner.
                    p = new Point2D.Double(0, 0);
                }
                break;
            case 4:
                length = rectangle2D.getHeight();
                axisGridLength = rectangle2D.getWidth();
                // 标签的位置
                if (labelPos == 1) {
                    bound = new Rectangle2D.Double(-axisLabelWidth, 0, axisLabelWidth, rectangle2D.getHeight());
                    // The strip is to the left. The origin lies the strip width plus the plot
                    // width to the right of the strip, which puts it on the far side of the plot
                    // at the bottom.
                    p = new Point2D.Double(axisLabelWidth + rectangle2D.getWidth(), rectangle2D.getHeight());
                } else {
                    bound = new Rectangle2D.Double(rectangle2D.getWidth(), 0, axisLabelWidth, rectangle2D.getHeight());
                    // The strip starts at the right edge (x = width), so the origin is the strip's
                    // left edge at the bottom.
                    p = new Point2D.Double(0, rectangle2D.getHeight());
                }
                break;
            default:
                length = rectangle2D.getWidth();
                axisGridLength = rectangle2D.getHeight();
                // 标签的位置
                if (labelPos == 1) {
                    bound = new Rectangle2D.Double(0, rectangle2D.getHeight(), rectangle2D.getWidth(), axisLabelWidth);
                    // The strip lies below the plot. The origin's y is −height, which reaches up
                    // from the strip to the plot's top edge.
                    p = new Point2D.Double(0, -rectangle2D.getHeight());
                } else {
                    bound = new Rectangle2D.Double(0, -axisLabelWidth, rectangle2D.getWidth(), axisLabelWidth);
                    // The strip lies above the plot. The origin is one strip height down from the
                    // strip's top, which is the plot's top edge.
                    p = new Point2D.Double(0, axisLabelWidth);
                }
        }
        // These four setters publish the layout that getPoint2D, getGridLine and the draw helpers
        // depend on; until they run, originPoint and bounds are null.
        this.setBounds(bound);
        this.setOrigin(p);
        this.setAxisLength(length);
        this.setAxisGridLength(axisGridLength);
    }

    /**
     * axis图形.
     */
    public abstract void calculateAxisLengthUnit();

    /**
     * 计算小标的宽度.
     *
     * @return 坐标轴刻度标签的最大宽度
     */
    public double getMaxLabelWidth() {
        // Starts at 8 so that an axis with no labels, or only null labels, still reserves an
        // 8-unit strip.
        double max = 8;
        // Branches on the concrete subclass. Any other AxisGlyph subclass skips both loops and
        // gets 8, or 12 when staggered.
        if (this instanceof CategoryAxisGlyph) {
            CategoryAxisGlyph cag = (CategoryAxisGlyph) this;
            Object[] ss = cag.getCategoryLabelList().toArray();
            for (int i = 0; i < ss.length; i++) {
                if (ss[i] != null) {
                    double v = this.getAxisLabelWidth(cag, ss[i].toString());
                    // Keeps the running maximum. For example, widths 5, 14 and 9 end with max 14.
                    max = v < max ? max : v;
                }
            }
        } else if (this instanceof ValueAxisGlyph) {
            ValueAxisGlyph cag = (ValueAxisGlyph) this;
            double min = cag.getMinValue();
            double max1 = cag.getMaxValue();
            ValueAxis valueAxis = (ValueAxis) cag.getAxis();
            double increment = 1;
            // A user-set increment is used as given. Otherwise Axis.calculateIncrement picks one
            // from the value range.
            if (valueAxis.isCustomIncrement()) { // 手动设置增量了
                increment = valueAxis.getIncrement();
            } else { // 自动计算增量
                increment = Axis.calculateIncrement(min, max1);
            }
            // Labels are measured from min in steps of increment for as long as the value stays
            // below max1, so the label at max1 itself is not measured.
            for (double i = min; i < max1; i += increment) {
                double v = this.getAxisLabelWidth(cag, cag.value2String(i));
                max = v < max ? max : v;
            }

        }
        // 坐标轴交错，则外边框增加50%
        if (this.getAxis().isStagger()) {
            // Staggered labels take 50% more room; for example, a maximum of 20 becomes 30.
            max *= 1.5;
        }
        return max;
    }

    /**
     * 根据标签获取每个标签的宽度.
     *
     * @param cag AxisGlyph
     * @param s   标签文本
     * @return double
     */
    public double getAxisLabelWidth(AxisGlyph cag, String s) {
        // Null text takes no room, which lets callers pass unchecked labels.
        if (s == null) {
            return 0;
        }

        TextAttr ta = cag.getAxis().getTextAttr();
        if (ta == null) {
            // A default TextAttr stands in when the axis has none. drawLabel and drawBGLabel apply
            // the same fallback, so measurement and drawing use the same style.
            ta = new TextAttr();
        }
        Dimension2D dim = TextGlyph.calculateTextDimension(s, ta);
        // For positions 1 and 3 the label's extent across the axis is its height and not its
        // width. With alignText 1 each character is stacked, so for a text height of 12 and "abc"
        // the result is 12 × 3.2 = 38.4.
        if (cag.getAxis().getPosition() == 1 || cag.getAxis().getPosition() == 3) {
            if (ta.getAlignText() == 1) {
                return dim.getHeight() * (s.length() + 0.2);
            } else {
                return dim.getHeight();
            }
        }

        // For every other position the label's extent across the axis is its measured width.
        return dim.getWidth();
    }

    /**
     * 获得坐标轴属性.
     *
     * @return 坐标轴的属性
     */

    public abstract Axis getAxis();

    /**
     * 设置坐标轴属性.
     *
     * @param a 坐标轴的属性
     */
    public abstract void setAxis(Axis a);

    /**
     * 获得坐标轴的原点.
     *
     * @return 坐标轴的原点
     */
    public Point2D getOrigin() {
        // Stays null until init runs, and it is measured in the bounds-local coordinates that draw
        // translates into.
        return this.originPoint;
    }

    /**
     * 设置坐标轴的原点.
     *
     * @param p 坐标轴的原点
     */
    public void setOrigin(Point2D p) {
        this.originPoint = p;
    }

    /**
     * 坐标轴交叉值.
     *
     * @return 交叉值
     */
    public abstract double getCrossValue();

    /**
     * 获得坐标轴长度.
     *
     * @return 长度
     */
    public double getAxisLength() {
        return this.axisLength;
    }

    /**
     * 设置坐标轴长度.
     *
     * @param al 长度
     */
    public void setAxisLength(double al) {
        this.axisLength = al;
    }

    /**
     * 获得坐标轴每格数据之间的距离.
     *
     * @return double
     */
    public double getUnitLen() {
        // Set by subclasses in calculateAxisLengthUnit. getPoint2D uses it as the distance for one
        // value unit away from the cross value.
        return this.unitLength;
    }

    /**
     * 获得单位坐标轴的长度代表多少单位值.
     *
     * @return double
     */
    public double getUnit() {
        return this.tickLength;
    }

    /**
     * 获得单位坐标轴的长度代表多少单位小标.
     *
     * @return double
     */
    public double getSmallunit() {
        return this.smallTickLength;
    }

    /**
     * 获取坐标轴网格的长度.
     *
     * @return 网格长度
     */
    public double getAxisGridLength() {
        // The grid lines span this length from the axis, and the far-side labels and title are
        // shifted by it.
        return axisGridLength;
    }

    /**
     * 设置坐标轴网格的长度.
     *
     * @param axisGridLength 坐标轴网格的长度
     */
    public void setAxisGridLength(double axisGridLength) {
        this.axisGridLength = axisGridLength;
    }

    /**
     * 设置坐标轴的标题镜像.
     *
     * @param titleGlyph 坐标轴标题的镜像
     */
    public void setTitleGlyph(TextGlyph titleGlyph) {
        this.titleGlyph = titleGlyph;
    }

    /**
     * 返回坐标轴标题的镜像.
     *
     * @return 标题镜像
     */
    public TextGlyph getTitleGlyph() {
        return titleGlyph;
    }


    /**
     * 获得坐标轴镜像的外框边框.
     *
     * @return 坐标轴镜像的外框
     */
    public Rectangle2D getBounds() {
        // Also returned by getShape, and draw uses its x and y as the translation for every
        // drawing call.
        return bounds;
    }

    /**
     * 设置坐标轴镜像的外框边框.
     *
     * @param bounds 坐标轴镜像的外框
     */
    public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }


    /**
     * 返回坐标轴每个分类的Point(取中点处).
     *
     * @param value 当前分类
     * @return Point
     */
    public Point2D getPoint2D(double value) {
        // Positions are measured from the cross value, not from zero. For example, with cross 0,
        // value 3, unitLength 20 and origin (0,200) at position 2, the point is (0,140).
        double d = value - this.getCrossValue();

        // Positions 2 and 4 move up the y axis as values grow, because screen y decreases upward.
        // All other positions move right along x.
        if (this.getAxis().getPosition() == 2) {
            return new Point2D.Double(this.originPoint.getX(), this.originPoint.getY() - this.unitLength * d);
        } else if (this.getAxis().getPosition() == 4) {
            return new Point2D.Double(this.originPoint.getX(), this.originPoint.getY() - this.unitLength * d);
        } else if (this.getAxis().getPosition() == 1) {
            return new Point2D.Double(this.originPoint.getX() + this.unitLength * d, this.originPoint.getY());
        } else {
            return new Point2D.Double(this.originPoint.getX() + this.unitLength * d, this.originPoint.getY());
        }
    }

    /**
     * All the drawing helpers map values through this hook, so a subclass can change where they
     * place ticks, grids and labels by overriding it without changing getPoint2D.
     */
    protected Point2D getPoint2DForSelf(double value) {
        return getPoint2D(value);
    }

    /**
     * 画坐标轴的刻度(辅助方法,其他类需调用).
     *
     * @param value  当前分类值
     * @param length 刻度长度
     * @param way    刻度线的方式
     * @return 刻度线
     */
    protected Line2D getTickLine(double value, int length, int way) {
        // p1 and p2 lie half a length left and right of the point, and p3 and p4 lie half a length
        // above and below it.
        Point2D po = this.getPoint2DForSelf(value);
        Point2D.Double p1 = new Point2D.Double(po.getX() - length / 2.0, po.getY());
        Point2D.Double p2 = new Point2D.Double(po.getX() + length / 2.0, po.getY());
        Point2D.Double p3 = new Point2D.Double(po.getX(), po.getY() - length / 2.0);
        Point2D.Double p4 = new Point2D.Double(po.getX(), po.getY() + length / 2.0);
        // Way 3 draws a tick crossing the axis centred on the point, horizontal for positions 2
        // and 4 and vertical otherwise. For example, a length of 6 spans 3 each side.
        if (way == 3) {
            if (this.getAxis().getPosition() == 2) {
                return new Line2D.Double(p1, p2);
            } else if (this.getAxis().getPosition() == 4) {
                return new Line2D.Double(p1, p2);
            } else if (this.getAxis().getPosition() == 1) {
                return new Line2D.Double(p3, p4);
            } else {
                return new Line2D.Double(p3, p4);
            }
        } else if (way == 1) {
            if (this.getAxis().getPosition() == 2) {
                return new Line2D.Double(po, p2);
            } else if (this.getAxis().getPosition() == 1) {
                return new Line2D.Double(po, p4);
            } else if (this.getAxis().getPosition() == 4) {
                return new Line2D.Double(po, p1);
            } else {
                return new Line2D.Double(po, p3);
            }
        } else if (way == 2) {
            if (this.getAxis().getPosition() == 2) {
                return new Line2D.Double(po, p1);
            } else if (this.getAxis().getPosition() == 1) {
                return new Line2D.Double(po, p3);
            } else if (this.getAxis().getPosition() == 4) {
                return new Line2D.Double(po, p2);
            } else {
                return new Line2D.Double(po, p4);
            }
        } else {
            // Any other way value gives a zero-length line, so callers may still draw it without a
            // null check.
            return new Line2D.Double(po, po);
        }
    }

    /**
     * 画坐标轴的标签(辅助方法,其他类需调用).
     *
     * @param g     Graphics
     * @param value 该分类在坐标轴上的值
     * @param delta value偏移量
     * @param label 显示的标签
     */
    protected void drawLabel(Graphics g, double value, double delta, String label) {
        // delta shifts the label away from its tick value, for example to centre it within a
        // category.
        Point2D po = this.getPoint2DForSelf(value + delta);
        TextAttr ta = this.getAxis().getTextAttr();
        if (ta == null) {
            ta = new TextAttr();
        }
        Dimension2D dim = TextGlyph.calculateTextDimension(label, ta);
        Rectangle2D r = null;
        // d is the average width of one character, used as the column width when characters are
        // stacked vertically.
        double d = dim.getWidth() / label.length(),//列宽
                w = 4;//网格线(小刻度)与标签间的距离

        int ap = this.getAxis().getPosition(), alp = this.getAxis().getAxisLabelPosition();
        // Label position 0 suppresses the label. The text has already been measured by the time
        // this returns.
        if (alp == 0) return;
        //行高
        double h = dim.getHeight() * (label.length() + 0.2);
        //单字高,单字符仅一个字符时
        double singleHeight = label.length() == 1 ? dim.getHeight() : 0.0d;
        // Each branch builds the rectangle TextGlyph.drawLabel draws into. alignText 1 uses a
        // stacked box d wide and h tall, and other alignments use the measured box. For example,
        // with a text height of 10 and a 4-character label, h = 42.
        if (ap == 2) {
            if (alp == 1 || alp == 3) {
                if (ta.getAlignText() == 1) {
                    // The box sits w (4) units left of the point. For a single-character label it
                    // moves one more text height left, because singleHeight is non-zero only when
                    // the label has one character.
                    r = new Rectangle2D.Double(po.getX() - w - d - singleHeight, po.getY() - h / 2, d, h);
                } else {
                    r = new Rectangle2D.Double(po.getX() - w - dim.getWidth(), po.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
                }
            } else if (alp == 2) {
                if (ta.getAlignText() == 1) {
                    // Label position 2 puts the label beyond the grid, so the offset adds
                    // getAxisGridLength to the gap w.
                    r = new Rectangle2D.Double(po.getX() + w + this.getAxisGridLength() - singleHeight, po.getY() - dim.getHeight() / 2, d, h);
                } else {
                    r = new Rectangle2D.Double(po.getX() + w + this.getAxisGridLength(), po.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
                }
            }
        } else if (ap == 1) {
            if (alp == 3 || alp == 2) {
                // Here the label is centred horizontally on the point and ends at it, so its
                // bottom edge touches the axis.
                r = new Rectangle2D.Double(po.getX() - dim.getWidth() / 2, po.getY() - dim.getHeight(), dim.getWidth(), dim.getHeight());
            } else if (alp == 1) {
                // The label is shifted by the grid length so that it lands on the far side of the
                // plot.
                r = new Rectangle2D.Double(po.getX() - dim.getWidth() / 2, po.getY() + this.getAxisGridLength(), dim.getWidth(), dim.getHeight());
            }
        } else if (ap == 4) {
            if (alp == 3 || alp == 2) {
                if (ta.getAlignText() == 1) {
                    r = new Rectangle2D.Double(po.getX() + w, po.getY() - h / 2, d, h);
                } else {
                    r = new Rectangle2D.Double(po.getX() + w, po.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
                }
            } else if (alp == 1) {
                if (ta.getAlignText() == 1) {
                    // Label position 1 on position 4 draws across the grid, mirroring the position
                    // 2 case with label position 2.
                    r = new Rectangle2D.Double(po.getX() - w - getAxisGridLength() - d, po.getY() - h / 2, d, h);
                } else {
                    r = new Rectangle2D.Double(po.getX() - w - getAxisGridLength() - dim.getWidth(), po.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
                }
            }
        } else {
            // The default position, which includes 3, hangs the label below the point for label
            // positions 1 and 3, and above the grid for label position 2.
            if (alp == 3 || alp == 1) {
                if (ta.getAlignText() == 1) {
                    r = new Rectangle2D.Double(po.getX() - d / 2, po.getY(), d, h);
                } else {
                    r = new Rectangle2D.Double(po.getX() - dim.getWidth() / 2, po.getY(), dim.getWidth(), dim.getHeight());
                }
            } else if (alp == 2) {
                if (ta.getAlignText() == 1) {
                    r = new Rectangle2D.Double(po.getX() - d / 2, po.getY() - getAxisGridLength() - h, d, h);
                } else {
                    // The extra w keeps a 4-unit gap between the grid's far end and the unstacked
                    // label.
                    r = new Rectangle2D.Double(po.getX() - dim.getWidth() / 2, po.getY() - getAxisGridLength() - dim.getHeight() - w, dim.getWidth(), dim.getHeight());
                }
            }
        }
        // 画字符串
        TextGlyph.drawLabel(g, label, ta, r);
    }

    /**
     * 画坐标轴的标签(辅助方法,其他类需调用).
     * 交错排列
     *
     * @param g     Graphics
     * @param value 该分类在坐标轴上的值
     * @param delta value偏移量
     * @param label 显示的标签
     * @param i     循环序号
     */
    protected void drawBGLabel(Graphics g, double value, double delta, String label, int i) {
        // Offsets alternating labels so that neighbours do not overlap. Labels with even i get
        // shifted boxes and odd i labels are drawn exactly as drawLabel would draw them.
        Point2D po = this.getPoint2DForSelf(value + delta);
        TextAttr ta = this.getAxis().getTextAttr();
        if (ta == null) {
            ta = new TextAttr();
        }
        Dimension2D dim = TextGlyph.calculateTextDimension(label, ta);
        Rectangle2D r = null;
        double d = (dim.getWidth() / label.length()),
                w = 4;
        int ap = this.getAxis().getPosition(), alp = this.getAxis().getAxisLabelPosition();
        //如果不显示label,则不画之.
        if (alp == 0) return;
        //判断奇偶标签
        boolean isOdd = i % 2 == 0;
        //奇数标签画法相同
        if (!isOdd) {
            // Delegates with the original value and delta; drawLabel recomputes the point and the
            // measurements itself.
            drawLabel(g, value, delta, label);
            return;
        }
        // The stacked height again, for example 10 × (3 + 0.2) = 32 for a 3-character label.
        double h = dim.getHeight() * (label.length() + 0.2);
        if (ap == 2) {
            if (alp == 1) {
                if (ta.getAlignText() == 1) {
                    // The box moves out by 2 × d, one column beyond where drawLabel puts a stacked
                    // label, which staggers it from its neighbours.
                    r = new Rectangle2D.Double(po.getX() - w - 2 * d, po.getY() - dim.getHeight() / 2, d, h);
                } else {
                    // The unstacked label is pushed out by the full stored label width, which
                    // getMaxLabelWidth enlarged by 50% when the axis is staggered.
                    r = new Rectangle2D.Double(po.getX() - w - getAxisLabelWidth(), po.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
                }
            } else if (alp == 3) {
                if (ta.getAlignText() == 1) {
                    r = new Rectangle2D.Double(po.getX() - w - 2 * d, po.getY() - dim.getHeight() / 2, d, h);
                } else {
                    r = new Rectangle2D.Double(po.getX() - w - getAxisLabelWidth(), po.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
                }
            } else if (alp == 2) {
                if (ta.getAlignText() == 1) {
                    r = new Rectangle2D.Double(po.getX() + w + getAxisGridLength() + 2 * d, po.getY() - dim.getHeight() / 2, d, h);
                } else {
                    // The label shifts by half its own width past the grid, which staggers it from
                    // the odd-index labels.
                    r = new Rectangle2D.Double(po.getX() + w + getAxisGridLength() + 0.5 * dim.getWidth(), po.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
                }
            }
        } else if (ap != 1 && ap != 4) {
            if (alp == 2) {
                if (ta.getAlignText() == 1) {
                    // The label is lifted one and a half box heights plus 4 units beyond the grid,
                    // which places it a row further out than the odd-index labels.
                    r = new Rectangle2D.Double(
                            po.getX() - d / 2,
                            po.getY() - getAxisGridLength() - h * 1.5 - 4,
                            d,
                            h);
                } else {
                    r = new Rectangle2D.Double(
                            po.getX() - dim.getWidth() / 2,
                            po.getY() - getAxisGridLength() - dim.getHeight() * 1.5 - 4,
                            dim.getWidth(),
                            dim.getHeight());
                }
            } else if (alp == 3 || alp == 1) {
                if (ta.getAlignText() == 1) {
                    // The label hangs half a box height below the point, which is lower than
                    // drawLabel's labels that start at the point.
                    r = new Rectangle2D.Double(
                            po.getX() - d / 2,
                            po.getY() + 0.5 * h,
                            d,
                            h);
                } else {
                    r = new Rectangle2D.Double(
                            po.getX() - dim.getWidth() / 2,
                            po.getY() + 0.5 * dim.getHeight(),
                            dim.getWidth(),
                            dim.getHeight());
                }
            }
        } else if (ap == 4) {
            if (alp == 3) {
                if (ta.getAlignText() == 1) {
                    r = new Rectangle2D.Double(po.getX() + w + 0.5 * d, po.getY() - h / 2, d, h);
                } else {
                    r = new Rectangle2D.Double(po.getX() + w + 0.5 * dim.getWidth(), po.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
                }
            } else if (alp == 2) {
                if (ta.getAlignText() == 1) {
                    r = new Rectangle2D.Double(po.getX() + w + 0.5 * d, po.getY() - h / 2, d, h);
                } else {
                    r = new Rectangle2D.Double(po.getX() + w + 0.5 * dim.getWidth(), po.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
                }
            } else if (alp == 1) {
                if (ta.getAlignText() == 1) {
                    // On the far side of the grid the box shifts 2 × d outward, which is one
                    // column further than drawLabel's d.
                    r = new Rectangle2D.Double(po.getX() - w - getAxisGridLength() - 2 * d, po.getY() - h / 2, d, h);
                } else {
                    r = new Rectangle2D.Double(po.getX() - w - getAxisGridLength() - 1.5 * dim.getWidth(), po.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
                }
            }
        }
        // 画字符串
        TextGlyph.drawLabel(g, label, ta, r);
    }

    /**
     * 画刻度(辅助方法,其他类需调用).
     *
     * @param g    Graphics
     * @param line 刻度
     * @param st   画线基本画笔
     */
    protected void drawTickLine(Graphics g, Line2D line, BasicStroke st) {
        // The paint and stroke are saved first and restored after drawing, so the tick's gray
        // colour and stroke do not leak into later drawing on the same Graphics.
        java.awt.Graphics2D g2d = (java.awt.Graphics2D) g;
        // 取原画笔
        Paint op = g2d.getPaint();
        // 取原stroke
        Stroke os = g2d.getStroke();

        g2d.setStroke(st);
        g2d.setPaint(Color.gray);
        g2d.draw(line);
        // 还原原先的画笔
        g2d.setPaint(op);
        g2d.setStroke(os);
    }

    /**
     * 画坐标轴上的刻度和标签.
     *
     * @param g1 Graphics
     */
    public void draw(Graphics g1) {
        // The casts assume a Graphics2D, which the standard AWT and Swing painting paths supply.
        java.awt.Graphics2D g = (java.awt.Graphics2D) g1;

        // Moves into the bounds-local coordinates that init produced, so the subclass drawers can
        // use originPoint directly.
        g.translate(getBounds().getX(), getBounds().getY());

        // The grid is drawn before the axis line and the title, so those paint over it.
        this.drawAxisGrid(g);

        this.drawAxisLine(g);

        this.drawAxisTitle(g);

        // Undoes the translation, leaving the caller's Graphics as it was; this relies on bounds
        // not changing during drawing.
        g.translate(-getBounds().getX(), -getBounds().getY());
    }

    /**
     * 画坐标轴网格线.
     *
     * @param g Graphics
     */
    protected abstract void drawAxisGrid(Graphics g);

    /**
     * 画坐标轴基线.
     *
     * @param g Graphics
     */
    protected abstract void drawAxisLine(Graphics g);

    /**
     * 画坐标轴标题.
     *
     * @param g Graphics
     */
    protected abstract void drawAxisTitle(Graphics g);

    /**
     * 画坐标轴的刻度(供子类覆盖).
     *
     * @param g Graphics
     */
    public abstract void drawTicks(Graphics g);

    /**
     * 返回坐标轴每个分类的网格线(Point).
     *
     * @param value 当前分类
     * @return Point
     */
    protected Line2D[] getGridLine(double value) {
        // The line starts at the value's point and runs across the plot for the grid length. It
        // runs right for position 2, left for position 4, down for position 1 and up otherwise.
        Point2D po = this.getPoint2DForSelf(value);
        Line2D.Double line;
        if (this.getAxis().getPosition() == 2) {
            line = new Line2D.Double(po.getX(), po.getY(), po.getX() + this.getAxisGridLength(), po.getY());
        } else if (this.getAxis().getPosition() == 4) {
            line = new Line2D.Double(po.getX() - this.getAxisGridLength(), po.getY(), po.getX(), po.getY());
        } else if (this.getAxis().getPosition() == 1) {
            line = new Line2D.Double(po.getX(), po.getY() + this.getAxisGridLength(), po.getX(), po.getY());
        } else {
            line = new Line2D.Double(po.getX(), po.getY() - this.getAxisGridLength(), po.getX(), po.getY());
        }

        // The result is wrapped in an array, so subclasses can return several lines per value from
        // the same signature.
        return new Line2D[]{line};
    }

    /**
     * 返回Shape.
     *
     * @return Shape
     */
    public Shape getShape() {
        // The shape is the bounds rectangle itself, so it is null until init has run.
        return this.getBounds();
    }

    /**
     * 设置标签宽度.
     *
     * @param axisLabelWidth width
     */
    public void setAxisLabelWidth(double axisLabelWidth) {
        this.axisLabelWidth = axisLabelWidth;
    }

    /**
     * 得到标签宽度.
     *
     * @return 标签宽度
     */
    public double getAxisLabelWidth() {
        return this.axisLabelWidth;
    }

    /***
     * 坐标轴标题的重新计算
     * @return 标题的矩形bounds
     */
    public Rectangle2D calculatorTitleBounds(TextGlyph t) {
        // Lays out the title beside the axis and its label strip, centred along the axis length.
        // Like init, it uses bounds-local coordinates.
        TextAttr ta = t.getTextAttr();
        String v = t.getText();
        Dimension2D d = TextGlyph.calculateTextDimension(v, ta);
        // For stacked text (alignText 1), w is one text height and h is the stacked height. For
        // example, with a height of 12 and a 4-character title, h = 12 × 4.2 = 50.4.
        double w = d.getHeight(),
                h = w * (v.length() + 0.2);
        // 标签的位置
        Rectangle2D.Double r = null;

        if (this.getAxis().getPosition() == 2) {
            if (ta.getAlignText() == 1) {
                if (this.getAxis().getAxisLabelPosition() == 1 || this.getAxis().getAxisLabelPosition() == 3) {
                    // Centred vertically: with axisLength 200 and h = 50.4 the box starts at y =
                    // 74.8. The x of −20 is fixed rather than derived from the text width.
                    r = new Rectangle2D.Double(-20, (axisLength - h) / 2, w, h);
                } else if (this.getAxis().getAxisLabelPosition() == 2) {
                    r = new Rectangle2D.Double(getAxisLabelWidth() + 4, (axisLength - h) / 2, w, h);
                }
            } else {
                if (this.getAxis().getAxisLabelPosition() == 1 || this.getAxis().getAxisLabelPosition() == 3) {
                    r = new Rectangle2D.Double(-d.getWidth() - 4, (axisLength - d.getHeight()) / 2, d.getWidth(), d.getHeight());
                } else if (this.getAxis().getAxisLabelPosition() == 2) {
                    r = new Rectangle2D.Double(getAxisLabelWidth() + 4, (axisLength - d.getHeight()) / 2, d.getWidth(), d.getHeight());
                }
            }
        } else if (this.getAxis().getPosition() == 3) {
            if (ta.getAlignText() == 1) {
                if (this.getAxis().getAxisLabelPosition() == 1 || this.getAxis().getAxisLabelPosition() == 3) {
                    // Position 3 puts the title below the label strip (y = axisLabelWidth) or
                    // above the axis (y = −h).
                    r = new Rectangle2D.Double(axisLength / 2, getAxisLabelWidth(), w, h);
                } else if (this.getAxis().getAxisLabelPosition() == 2) {
                    r = new Rectangle2D.Double(axisLength / 2, -h, w, h);
                }
            } else {
                if (this.getAxis().getAxisLabelPosition() == 1 || this.getAxis().getAxisLabelPosition() == 3) {
                    r = new Rectangle2D.Double((axisLength - d.getWidth()) / 2, getAxisLabelWidth(), d.getWidth(), d.getHeight());
                } else if (this.getAxis().getAxisLabelPosition() == 2) {
                    r = new Rectangle2D.Double((axisLength - d.getWidth()) / 2, -d.getHeight() - 4, d.getWidth(), d.getHeight());
                }
            }
        } else if (this.getAxis().getPosition() == 4) {
            if (ta.getAlignText() == 1) {
                if (this.getAxis().getAxisLabelPosition() == 1) {
                    r = new Rectangle2D.Double(-getAxisLabelWidth() - 4, (axisLength - h) / 2, w, h);
                } else if (this.getAxis().getAxisLabelPosition() == 3 || this.getAxis().getAxisLabelPosition() == 2) {
                    r = new Rectangle2D.Double(getAxisLabelWidth() + 4, (axisLength - h) / 2, w, h);
                }
            } else {
                if (this.getAxis().getAxisLabelPosition() == 1) {
                    // The unstacked box is placed just outside the label strip, so it is shifted
                    // left by the strip width plus its own width.
                    r = new Rectangle2D.Double(-getAxisLabelWidth() - d.getWidth(), (axisLength - d.getHeight()) / 2, d.getWidth(), d.getHeight());
                } else if (this.getAxis().getAxisLabelPosition() == 3 || this.getAxis().getAxisLabelPosition() == 2) {
                    r = new Rectangle2D.Double(getAxisLabelWidth(), (axisLength - d.getHeight()) / 2, d.getWidth(), d.getHeight());
                }
            }
        }
        // Stays null for positions other than 2, 3 and 4, and for label positions that no branch
        // covers, such as 0.
        return r;
    }

    /**
     * Equality compares only the title glyphs (compared by Equals.equals), so two axis glyphs with
     * different axes or layouts still compare equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof AxisGlyph)) {
            return false;
        }
        AxisGlyph td = (AxisGlyph) o;
        if (!Equals.equals(td.titleGlyph, this.titleGlyph)) {
            return false;
        }
        return true;
    }


    /**
     * XML 格式的读取
     *
     * @param reader 文件
     */
    public void readXML(XMLableReader reader) {
        // Only a child node tagged TextGlyph is read, replacing any title set by the constructor.
        // Other tags are ignored, so the layout fields are never restored from XML.
        if (reader.isChildNode()) {
            if ("TextGlyph".equals(reader.getTagName())) {
                titleGlyph = (TextGlyph) reader.readXMLObject(new TextGlyph());
            }
        }
    }

    /**
     * XML 格式的写出
     *
     * @param writer 文件
     */
    public void writeXML(XMLPrintWriter writer) {
        // Nothing is written for an untitled axis, so reading such XML back leaves titleGlyph as
        // it was.
        if (titleGlyph != null) {
            titleGlyph.writeXML(writer);
        }
    }

    /**
     * 转换为JSON对象.
     *
     * @return JSON对象
     * @throws JSONException
     */
    public JSONObject toJSONObject() throws JSONException {
        // Unlike the XML form, the JSON includes the computed layout. The values are those from
        // the last init and calculateAxisLengthUnit calls, or their defaults if layout never ran.
        JSONObject jsonObject = super.toJSONObject();
        if (titleGlyph != null) {
            jsonObject.put("titleGlyph", titleGlyph.toJSONObject());
        }
        jsonObject.put("axisGridLength", axisGridLength);
        jsonObject.put("axisLabelWidth", axisLabelWidth);
        jsonObject.put("axisLength", axisLength);
        jsonObject.put("smallTickLength", smallTickLength);
        jsonObject.put("tickLength", tickLength);
        jsonObject.put("unitLength", unitLength);
        // bounds and originPoint are passed to the JSONObject as the AWT geometry objects, not as
        // separate numeric fields.
        jsonObject.put("bounds", bounds);
        jsonObject.put("originPoint", originPoint);
        return jsonObject;
    }
}
