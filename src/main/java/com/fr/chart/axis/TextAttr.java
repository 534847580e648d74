/*
 * Holds the styling of a piece of chart text: an optional FRFont plus integer codes for direction,
 * rotation, horizontal and vertical alignment and text alignment. writeXML emits a TextAttr
 * element with one Attr child and an optional font child, leaving out each attribute that equals
 * its field default except alignText. readXML, called per child node, sets only the attributes
 * present, so omitted values fall back to a fresh instance's defaults. SeriesAttrStyle embeds one
 * and finds it by XML_TAG.
 */
package com.fr.chart.axis;

import com.fr.base.FRFont;
import com.fr.base.XMLable;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;

public class TextAttr implements XMLable {
	private static final long serialVersionUID = -4216006140409740068L;

	public static final String XML_TAG = "TextAttr";

	// 字体样式
	private FRFont frFont = null;

	// 文字的方向属性
	private int direction = 1;

	// 文字的旋转角度属性
	private int rotation = 0;

	// 文字的水平对齐属性
	private int horizontalAlignment = 2;

	// 文字的垂直对齐属性
	private int verticalAlignment = 0;

	private int alignText = 0;

	/**
	 * 返回图例标题字体样式
	 * 
	 * @return 图例标题字体样式
	 */
	public FRFont getFRFont() {
		return this.frFont;
	}

	/**
	 * 设置图例标题字体样式
	 * 
	 * @param frFont
	 *            图例标题字体样式
	 */
	public void setFRFont(FRFont frFont) {
		this.frFont = frFont;
	}

	/**
	 * 设置文字方向
	 * 
	 * @param direction
	 *            文字方向 新的文字方向
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * 返回文字方向
	 * 
	 * @return 返回文字方向
	 */
	public int getDirection() {
		return this.direction;
	}

	/**
	 * 获取坐标轴文字旋转角度.
	 * 
	 * @return 坐标轴文字旋转角度.
	 */
	public int getRotation() {
		return this.rotation;
	}

	/**
	 * 设置坐标轴文字旋转角度.
	 * 
	 * @param rotation
	 *            坐标轴文字旋转角度.
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * 设置文本水平对齐属性
	 * 
	 * @param horizontalAlignment
	 *            水平对齐属性 新的文本水平对齐属性
	 */
	public void setHorizontalAlignment(int horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	/**
	 * 返回文本水平对齐属性
	 * 
	 * @return 返回文本水平对齐属性
	 */
	public int getHorizontalAlignment() {
		return this.horizontalAlignment;
	}

	/**
	 * 设置文本垂直对齐属性
	 * 
	 * @param verticalAlignment
	 *            垂直对齐属性 新的文本垂直对齐属性
	 */
	public void setVerticalAlignment(int verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	/**
	 * 返回文本垂直对齐属性
	 * 
	 * @return 返回文本垂直对齐属性
	 */
	public int getVerticalAlignment() {
		return this.verticalAlignment;
	}

	/**
	 * 文本对齐.
	 * 
	 * @param align
	 *            对齐.
	 * 
	 */
	public void setAlignText(int align) {
		this.alignText = align;
	}

	/**
	 * 返回文本对齐属性
	 * 
	 * @return 返回文本对齐属性
	 */
	public int getAlignText() {
		return this.alignText;
	}

	/**
	 * 判断二对象是否相等.
	 * 
	 * @param o
	 *            要比较的对象
	 * @return boolean 返回true当要比较的对象与右侧对象相等;当要比较的对象与右侧对象不等时,返回false
	 */
	@Override
	public boolean equals(Object o) {

		if (!(o instanceof TextAttr)) {
			return false;
		}

		TextAttr ta = (TextAttr) o;

		if (ta.getAlignText() != getAlignText()) {
			return false;
		}

		if (ta.getDirection() != getDirection()) {
			return false;
		}

		if (ta.getHorizontalAlignment() != getHorizontalAlignment()) {
			return false;
		}

		if (ta.getVerticalAlignment() != getVerticalAlignment()) {
			return false;
		}

		if (ta.getRotation() != getRotation()) {
			return false;
		}

		if (!Equals.equals(ta.getFRFont(), getFRFont())) {
			return false;
		}

		return true;
	}

	/**
	 * 读取组件.
	 */
	@Override
	public void readXML(XMLableReader reader) {

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			String tmpStr = null;

			if ("FRFont".equals(tagName)) {
				// The font arrives as its own child element, separate from Attr, and is parsed by
				// BaseXMLUtils.readFRFont.
				frFont = BaseXMLUtils.readFRFont(reader);
			} else if (tagName.equals("Attr")) {
				if ((tmpStr = reader.getAttr("direction")) != null) {
					// Integer.parseInt throws NumberFormatException on text such as "1.5", which
					// aborts readXML; absent attributes are skipped and keep their current values.
					setDirection(Integer.parseInt(tmpStr));
				}

				if ((tmpStr = reader.getAttr("rotation")) != null) {
					setRotation(Integer.parseInt(tmpStr));
				}

				if ((tmpStr = reader.getAttr("h_align")) != null) {
					setHorizontalAlignment(Integer.parseInt(tmpStr));
				}

				if ((tmpStr = reader.getAttr("v_align")) != null) {
					setVerticalAlignment(Integer.parseInt(tmpStr));
				}

				if ((tmpStr = reader.getAttr("alignText")) != null) {
					setAlignText(Integer.parseInt(tmpStr));
				}
			}
		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

		writer.startTAG("Attr");

		// 与默认值相同的属性不写出
		if (this.getDirection() != 1) {
			writer.attr("direction", this.getDirection());
		}

		if (this.getRotation() != 0) {
			writer.attr("rotation", this.getRotation());
		}

		if (this.getHorizontalAlignment() != 2) {
			writer.attr("h_align", this.getHorizontalAlignment());
		}

		if (this.getVerticalAlignment() != 0) {
			writer.attr("v_align", this.getVerticalAlignment());
		}
		
		// alignText is written even at 0, so with rotation 45 and all else default the Attr
		// element carries only rotation="45" and alignText="0".
		writer.attr("alignText", this.getAlignText());

		// Attr is closed before the font is written, making the font a sibling of Attr inside
		// TextAttr, which is where readXML expects it.
		writer.end();

		if (this.getFRFont() != null) {
			BaseXMLUtils.writeFRFont(writer, this.getFRFont());
		}
		
		writer.end();
	}

	/**
	 * Clone
	 * 
	 * @return 克隆后的对象
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The int fields are copied, but the clone shares the same FRFont object.
		return super.clone();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		if (frFont != null) {
			jo.put("frFont", frFont.toJSONObject());
		}

		// Unlike writeXML, the JSON carries every integer field, defaults included.
		jo.put("alignText", alignText);

		jo.put("direction", direction);

		jo.put("horizontalAlignment", horizontalAlignment);

		jo.put("rotation", rotation);

		jo.put("verticalAlignment", verticalAlignment);

		return jo;
	}
}
