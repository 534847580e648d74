package com.fr.chart.core;

import com.fr.base.background.Background;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.GeneralInfo;
import com.fr.chart.base.equals.Equals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

/**
 * 抽象的图标组件，包含背景，边框等概念。
 */
public abstract class GeneralGlyph implements Glyph {

	private static final long serialVersionUID = 3766322098887326831L;

	/**
	 * All background, shadow, border and alpha state lives in this one object; the accessors below
	 * delegate to it. They fail if info is set to null.
	 */
	private GeneralInfo info = new GeneralInfo();

	/**
	 * 设置信息
	 *
	 * @param i 信息bean
	 */
	public void setInfo(GeneralInfo i) {
		info = i;
	}

	/**
	 * 得到信息
	 *
	 * @return info
	 */
	public GeneralInfo getInfo() {
		return info;
	}

	/**
	 * 图标的背景
	 *
	 * @return 各种背景
	 */
	public Background getBackground() {
		return getInfo().getBackground();
	}

	/**
	 * 设置背景
	 *
	 * @param b 背景
	 */
	public void setBackground(Background b) {
		getInfo().setBackground(b);
	}

	/**
	 * 返回阴影
	 *
	 * @return s
	 */
	public Shadow getShadow() {
		return getInfo().getShadow();
	}

	/**
	 * 设置阴影
	 *
	 * @param s 阴影
	 */
	public void setShadow(Shadow s) {
		getInfo().setShadow(s);
	}

	/**
	 * 返回风格
	 *
	 * @return 样式
	 */
	public int getBorderStyle() {
		return getInfo().getBorderStyle();
	}

	/**
	 * 设置样式
	 *
	 * @param style 风格
	 */
	public void setBorderStyle(int style) {
		getInfo().setBorderStyle(style);
	}

	/**
	 * 返回颜色
	 *
	 * @return 框框颜色
	 */
	public Color getBorderColor() {
		return getInfo().getBorderColor();
	}

	/**
	 * 设置颜色
	 *
	 * @param color 颜色
	 */
	public void setBorderColor(Color color) {
		getInfo().setBorderColor(color);
	}

	/**
	 * 得到alpha
	 *
	 * @return alpha
	 */
	public float getAlpha() {
		return getInfo().getAlpha();
	}

	/**
	 * 设置alpha
	 *
	 * @param alpha alpha
	 */
	public void setAlpha(float alpha) {
		getInfo().setAlpha(alpha);
	}

	/**
	 * Whether the web page may draw this glyph itself from its JSON; false draws it as an image.
	 */
	public boolean supportJSDrawing() {
		return false;
	}

	/**
	 * 得到填充图形
	 *
	 * @return 图
	 */
	public abstract Shape getOutline4Fill();

	/**
	 * Fills and borders the subclass outline through info.
	 */
	public void draw(Graphics androidGraphics) {
		info.paint(androidGraphics, getOutline4Fill());
	}

	/**
	 * 比较
	 *
	 * @param obj
	 *            object
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
		// Only info is compared; subclasses add their own fields on top.
		if (!(obj instanceof GeneralGlyph)) {
			return false;
		}

		GeneralGlyph gg = (GeneralGlyph) obj;
		if (!Equals.equals(gg.getInfo(), getInfo())) {
			return false;
		}

		return true;
	}

	/**
     * Read the Object from the stream.
	 *
     * @param reader
     *            the given XML reader.
	 */
	public void readXML(XMLableReader reader) {
        // A "GI" child replaces info entirely with a freshly read object.
        if (reader.isChildNode() && "GI".equals(reader.getTagName())) {
			info = (GeneralInfo) reader.readXMLObject(new GeneralInfo());
		}
	}

	/**
     * Write the Object to the stream.
	 *
     * @param writer
     *            the given XMLPrintWriter.
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Writes no wrapping tag of its own; info's XML goes straight into the caller's tag.
		if (info != null) {
			info.writeXML(writer);
		}
	}

	/**
	 * clone
	 * @return 拷贝的对象
	 * @throws CloneNotSupportedException 不支持拷贝
	 */
	public Object clone() throws CloneNotSupportedException {
		// The copy gets its own GeneralInfo, so a setter such as setBackground on one
		// does not change the other.
		GeneralGlyph gg = (GeneralGlyph) super.clone();
		if (info != null) {
			gg.info = (GeneralInfo) info.clone();
		}
		return gg;
	}

    /**
     * Subclasses call this and add their own keys to the returned object.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();

        if(info != null) {
            jo.put("info", info.toJSONObject());
        }

        return jo;
    }
}
