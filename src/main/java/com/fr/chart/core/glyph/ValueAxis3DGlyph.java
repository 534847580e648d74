/*
 * A value-axis glyph for 3D charts that maps the axis's flat 2D positions into the scene through
 * the Projection owned by its Cubic. draw shifts the graphics by the projected bounds origin at
 * depth 0, draws grid, line and title, and then shifts back. Each grid position becomes two
 * segments: one running from the front plane back to the cubic's depth, and one lying on the back
 * plane whose direction depends on the axis position. A Cubic must be set before drawing or
 * touching the projection, since those paths dereference it; XML, JSON and equality include it
 * only when present.
 */
package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Cubic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * 立体坐标轴Glyph
 */
public class ValueAxis3DGlyph extends ValueAxisGlyph implements Object3D {
    /**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = 2591219447504904644L;
	public static final String XML_TAG = "ValueAxis3DGlyph";

	/**
	 * Supplies both the depth used for grid lines and the projection; stays null after the
	 * no-cubic constructors until setCubic or readXML provides one.
	 */
	private Cubic cubic;

    /**
     * 构造函数
     */
    public ValueAxis3DGlyph() {
        super();
    }

    /**
     * 构造函数
     *
     * @param axis 坐标轴
     */
    public ValueAxis3DGlyph(ValueAxis axis) {
        super(axis);
    }

    /**
     * 构造函数
     *
     * @param axis  ValueAxis
     * @param cubic 立体
     */
    public ValueAxis3DGlyph(ValueAxis axis, Cubic cubic) {
        super(axis);
        this.cubic = cubic;
    }

    /**
     * 绘制图像
     *
     * @param g Graphics
     */
    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The bounds corner is projected at depth 0, so the axis sits on the front plane.
        Point2D p = getProjection().projectee(getBounds().getX(), getBounds().getY(), 0);

        g2d.translate(p.getX(), p.getY());

        drawAxisGrid(g);
        drawAxisLine(g);
        drawAxisTitle(g);

        // Undoes the earlier translate so later glyphs draw in the caller's coordinates.
        g2d.translate(-p.getX(), -p.getY());
    }

    /**
     * 获取三维坐标轴位置
     *
     * @param value double
     * @return Point2D
     */
    protected Point2D getPoint2DForSelf(double value) {
        // Same 2D axis point as the superclass, but projected at depth 0 to land in the 3D scene.
        Point2D p = getPoint2D(value);
        return getProjection().projectee(p.getX(), p.getY(), 0);
    }

    /**
     * 获取三维坐标网格线
     *
     * @param position double
     * @return Line2D[]
     */
    protected Line2D[] getGridLine(double position) {
        Point2D p0 = this.getPoint2D(position);
        Point2D p1 = getProjection().projectee(p0.getX(), p0.getY(), 0);
        // Same point pushed back by the cubic depth; l1 joins the front point to this back point.
        Point2D p11 = getProjection().projectee(p0.getX(), p0.getY(), -cubic.getDeep());
        Line2D.Double l1 = new Line2D.Double(p1, p11);

        // 按坐标轴位置决定背面网格线的延伸方向
        Point2D p12;
        Point2D p13;
        // Position 2 runs the back segment from p0.x to p0.x plus the grid length; position 4 from
        // p0.x minus the length to p0.x; position 1 from p0.y plus the length to p0.y; any other
        // value from p0.y minus the length to p0.y. For example, p0 at 100,50 with grid length 200
        // and position 2 gives a back segment from 100,50 to 300,50 at the back depth before
        // projection.
        if (getAxis().getPosition() == 2) {
            p12 = getProjection().projectee(p0.getX(), p0.getY(), -cubic.getDeep());
            p13 = getProjection().projectee(p0.getX() + getAxisGridLength(), p0.getY(), -cubic.getDeep());
        } else if (getAxis().getPosition() == 4) {
            p12 = getProjection().projectee(p0.getX() - getAxisGridLength(), p0.getY(), -cubic.getDeep());
            p13 = getProjection().projectee(p0.getX(), p0.getY(), -cubic.getDeep());
        } else if (getAxis().getPosition() == 1) {
            p12 = getProjection().projectee(p0.getX(), p0.getY() + getAxisGridLength(), -cubic.getDeep());
            p13 = getProjection().projectee(p0.getX(), p0.getY(), -cubic.getDeep());
        } else {
            p12 = getProjection().projectee(p0.getX(), p0.getY() - getAxisGridLength(), -cubic.getDeep());
            p13 = getProjection().projectee(p0.getX(), p0.getY(), -cubic.getDeep());
        }
        Line2D.Double l2 = new Line2D.Double(p12, p13);

        // Index 0 holds the front-to-back segment, index 1 the back-plane segment.
        Line2D[] result = new Line2D[2];
        result[0] = l1;
        result[1] = l2;

        return result;
    }

    /**
     * 设置立体
     *
     * @param cubic 立体
     */
    public void setCubic(Cubic cubic) {
        this.cubic = cubic;
    }

    /**
     * 获取立体
     *
     * @return Cubic
     */
    public Cubic getCubic() {
        return this.cubic;
    }

    /**
     * 获取投影
     *
     * @return Projection
     */
    public Projection getProjection() {
        // Delegates to the cubic, so the projection is whatever the shared Cubic holds at call
        // time.
        return this.cubic.getProjection();
    }

    /**
     * 设置投影
     *
     * @param proj Projection
     */
    public void setProjection(Projection proj) {
        // Changes the projection on the shared Cubic object itself, so anything else holding the
        // same Cubic sees the change too.
        this.cubic.setProjection(proj);
    }

    /**
     * 读取xml文件
     *
     * @param reader xml读取流
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Only the Cubic child is handled here; other children are read by the superclass.
            if (tagName.equals("Cubic")) {
                this.setCubic((Cubic) reader.readXMLObject(new Cubic()));
            }
        }
    }

    /**
     * 写入xml文件
     *
     * @param writer xml写入流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // No Cubic element is written when the cubic is null, so reading it back leaves the field
        // null.
        if (this.getCubic() != null) {
            this.getCubic().writeXML(writer);
        }
        writer.end();
    }

    /**
     * 是否相等
     *
     * @param o Object
     * @return boolean
     */
    public boolean equals(Object o) {
        if (!(o instanceof ValueAxis3DGlyph)) {
            return false;
        }
        ValueAxis3DGlyph valueAxis3DGlyph = (ValueAxis3DGlyph) o;
        if (!super.equals(valueAxis3DGlyph)) {
            return false;
        }
        // Two null cubics count as equal; exactly one null makes the glyphs differ.
        if (valueAxis3DGlyph.getCubic() != null) {
            if (!valueAxis3DGlyph.getCubic().equals(this.getCubic())) {
                return false;
            }
        } else if (this.getCubic() != null) {
            return false;
        }

        return true;
    }

    /**
     * 返回JSONObject对象
     *
     * @return JSONObject对象
     * @throws JSONException 异常
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        if (cubic != null) {
            jo.put("cubic", cubic.toJSONObject());
        }

        return jo;
    }

    /**
     * 获取绘图坐标轴类型，用于js绘图
     *
     * @return 返回坐标轴类型
     */
    public String getJSAxisType() {
        // Fixed identifier for the script-side renderer, equal in value to XML_TAG.
        return "ValueAxis3DGlyph";
    }
}
