package com.fr.chart.core;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * 包装成矩形的图表组件。
 * <p>
 * 它会用Rectangle2D来包装。
 */
public abstract class RectangleGlyph extends GeneralGlyph {

	private static final long serialVersionUID = -3506981313101696057L;

	// 是否可见
	protected boolean visible;

	// 包装的矩形区域
	protected transient Rectangle2D bounds;

	/**
	 * 设置边界
	 *
	 * @param b 边界
	 */
	public void setBounds(Rectangle2D b) {
		bounds = b;
	}

	/**
	 * 返回边界
	 *
	 * @return 边界
	 */
	public Rectangle2D getBounds() {
		return bounds;
	}

	/**
	 * 设置是否可见
	 *
	 * @param v 可见否
	 */
	public void setVisible(boolean v) {
		visible = v;
	}

	/**
	 * 是否可见
	 *
	 * @return 是否可见
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 外形
	 *
	 * @return 外形
	 */
	public Shape getOutline4Fill() {
		return getBounds();
	}

	public Shape getShape() {
		return getBounds();
	}

	/**
	 * 比较
	 *
	 * @param obj 比较的对象
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof RectangleGlyph)) {
			return false;
		}

		RectangleGlyph rg = (RectangleGlyph) obj;
		// Compares info first through GeneralGlyph.
		if (!super.equals(rg)) {
			return false;
		}

		if (!Equals.equals(rg.getBounds(), getBounds())) {
			return false;
		}

		if (rg.isVisible() != isVisible()) {
			return false;
		}

		return true;
	}

	/**
	 * Read the Object from the stream.
	 *
	 * @param reader 输入流
	 */
	public void readXML(XMLableReader reader) {
		// The superclass is asked first so a "GI" child is still read; the same child may also
		// match the tags below.
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

            if ("Bounds".equals(tagName)) {
				bounds = ReportXMLUtils.readBounds(reader);
			}

			// Visible
			if (tagName.equals("Visible")) {
				String b;
				if ((b = reader.getAttr("value")) != null) {
					// Any value other than "true", ignoring case, gives false.
					visible = Boolean.valueOf(b).booleanValue();
				}
			}
		}
	}

	/**
	 * Write the Object to the stream.
	 *
	 * @param writer 写输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The output order is info, then Bounds (only when set), then Visible, which is always
		// written.
		super.writeXML(writer);

		if (bounds != null) {
            ReportXMLUtils.writeBounds(writer, bounds);
		}

		writer.startTAG("Visible").attr("value", visible).end();
	}

	/**
	 * 拷贝
	 *
	 * @return 对象
	 * @throws CloneNotSupportedException 不支持拷贝
	 */
	public Object clone() throws CloneNotSupportedException {
		RectangleGlyph rg = (RectangleGlyph) super.clone();


		if (bounds != null) {
			// The rectangle is copied so that changing the clone's bounds leaves the original
			// alone.
			rg.bounds = (Rectangle2D) bounds.clone();
		}

		return rg;
	}

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();

        // Bounds are not included in the JSON.
        jo.put("visible", visible);

        return jo;
    }

}
