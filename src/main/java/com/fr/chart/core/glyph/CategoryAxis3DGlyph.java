/*
 * Draws a category axis in 3D: the axis line, grid and title are placed through a projection, and
 * grid lines run back through the chart's depth. The Cubic field supplies both the projection and
 * the depth, so getProjection, setProjection, draw and getGridLine need it set first, by the
 * two-argument constructor, setCubic or readXML. The Cubic is also written to XML and JSON and
 * compared in equals.
 */
package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Cubic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * 绘制分类轴
 */
public class CategoryAxis3DGlyph extends CategoryAxisGlyph implements Object3D {
	private static final long serialVersionUID = -1302262742681152166L;
	public static final String XML_TAG = "CategoryAxis3DGlyph";

	/**
	 * Source of the projection and depth; draw paints it after the axis when it is not null.
	 */
	private Cubic cubic;

	public CategoryAxis3DGlyph() {
	}


	public CategoryAxis3DGlyph(CategoryAxis axis) {
		super(axis);
	}
	

	public CategoryAxis3DGlyph(CategoryAxis axis, Cubic cubic) {
		super(axis);
		this.setCubic(cubic);
	}

	/**
	 * 过程: 绘制 分类轴，颜色 轴标题等.
	 * @param g 图形
	 */
	
	public void draw(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		
		// The bounds origin is projected at depth 0 and used as the translation for grid, line and
		// title; the translation is undone before the cubic is drawn in the caller's coordinates.
		Point2D cPoint2D = getProjection().projectee(this.getBounds().getX(), this.getBounds().getY(), 0.0);
		g2d.translate(cPoint2D.getX(), cPoint2D.getY());
		
		drawAxisGrid(g);
		drawAxisLine(g);
		drawAxisTitle(g);
		
		g2d.translate(-cPoint2D.getX(), -cPoint2D.getY());
		
		if(cubic!=null) {
			cubic.draw(g2d);
		}
	}

	/**
	 * 根据数据值 获得图形的二维点坐标.
	 * @param dataValue 数据值
	 * @return Point2D
	 */
	
	protected Point2D getPoint2DForSelf(double dataValue) {
		// Same point as getPoint2D, mapped through the projection at depth 0.
		Point2D point2D = this.getPoint2D(dataValue);
		
		Point2D point2D3d = getProjection().projectee(point2D.getX(), point2D.getY(), 0.0);
		
		return point2D3d;
	}

	/**
	 * 过程: 画轴栅格.
	 * @param dataPosition 栅格在坐标轴上的位置
	 * @return Line2D[]
	 */
	
	protected Line2D[] getGridLine(double dataPosition) {
		// Returns two lines: l1 from the axis point at depth 0 back to the cubic's depth, and l2
		// on that back plane, getAxisGridLength long, from that point.
		Point2D parent = this.getPoint2D(dataPosition);
		Point2D p0 = getProjection().projectee(parent.getX(), parent.getY(), 0.0);
		Point2D p1 = getProjection().projectee(parent.getX(), parent.getY(), -cubic.getDeep());
		Line2D.Double l1 = new Line2D.Double(p0, p1);

		Line2D.Double l2;
		Point2D rt, rp;
		// For axis position 2, l2 runs from the point toward +x; for 4, from -x to the point; for
		// 1, from +y to the point; for any other value, from -y to the point.
		if (this.getAxis().getPosition() == 2) {
			rt = getProjection().projectee(parent.getX(), parent.getY(), -cubic.getDeep());
			rp = getProjection().projectee(parent.getX() + getAxisGridLength(), parent.getY(), -cubic.getDeep());
		} else {
			if (this.getAxis().getPosition() == 4) {
				rt = getProjection().projectee(parent.getX() - getAxisGridLength(), parent.getY(), -cubic.getDeep());
				rp = getProjection().projectee(parent.getX(), parent.getY(), -cubic.getDeep());
			} else {
				if (this.getAxis().getPosition() == 1) {
					rt = getProjection().projectee(parent.getX(), parent.getY() + getAxisGridLength(), -cubic.getDeep());
					rp = getProjection().projectee(parent.getX(), parent.getY(), -cubic.getDeep());
				} else {
					rt = getProjection().projectee(parent.getX(), parent.getY() - getAxisGridLength(), -cubic.getDeep());
					rp = getProjection().projectee(parent.getX(), parent.getY(), -cubic.getDeep());
				}
			}
		}
		l2 = new Line2D.Double(rt, rp);
		return new Line2D[] {
				l1, l2
		};
	}

	public void setCubic(Cubic cubic) {
		this.cubic = cubic;
	}

	public Cubic getCubic() {
		return this.cubic;
	}
	
	/**
	 * 获取当前 组件的 3D特征
	 * @return Projection
	 */
	
	public Projection getProjection() {
		// Throws NullPointerException if no Cubic is set.
		return this.cubic.getProjection();
	}

	/**
	 * 设置当前 组件的 3D特征
	 * @param projection 3D特征
	 */

	public void setProjection(Projection projection) {
		this.cubic.setProjection(projection);
	}
	
	/**
	 * 过程: 输出XML
	 * @param writer xml输出器
	 */
	
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);

		if(cubic != null) {
			cubic.writeXML(writer);
		}

		writer.end();
	}
	
	/**
	 * 过程: 读取XML
	 * @param reader xml读取器
	 */
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if(reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Cubic")) {
				// A Cubic child replaces the current one, and with it the projection that
				// getProjection returns.
				this.cubic = (Cubic) reader.readXMLObject(new Cubic());
			}
		}
	}
	
	/**
	 * 是否相等 
	 */
	
	public boolean equals(Object obj) {
		if (!(obj instanceof CategoryAxis3DGlyph)) {
			return false;
		}
		CategoryAxis3DGlyph axisGlyph = (CategoryAxis3DGlyph) obj;
		if (!super.equals(axisGlyph)) {
			return false;
		}
		if (!Equals.equals(axisGlyph.getCubic(), this.getCubic())) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * 返回 JSONObject
	 * @return JSONOBject
	 * @throws JSONException
	 */
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
    	
    	if(cubic != null) {
    		jo.put("cubic", cubic.toJSONObject());
    	}
    	
    	return jo;
	}
	
	/**
	 * 获得 JS坐标轴 类型
	 * @return String
	 */
	
	public String getJSAxisType() {
		// Same string as XML_TAG.
		return "CategoryAxis3DGlyph";
	}
}
