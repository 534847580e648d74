/*
 * Stores the topCate and topValue limits shared by chart data definitions, both starting at -1,
 * and saves them as a Top element.
 */
package com.fr.data.core.define;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 图表数据定义的公共部分: 只显示前topCate个分类和前topValue个系列, 其余的合并; -1表示不限.
 */
public abstract class TopDefinition implements FilterDefinition {
	private static final long serialVersionUID = 1L;

	private int topCate = -1;
	private int topValue = -1;

	public int getTopCate() {
		return this.topCate;
	}

	public void setTopCate(int topCate) {
		this.topCate = topCate;
	}

	public int getTopValue() {
		return this.topValue;
	}

	public void setTopValue(int topValue) {
		this.topValue = topValue;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Top".equals(reader.getTagName())) {
			String value;
			if ((value = reader.getAttr("topCate")) != null) {
				// Integer.parseInt throws NumberFormatException if the attribute is not a whole
				// number.
				this.topCate = Integer.parseInt(value);
			}
			if ((value = reader.getAttr("topValue")) != null) {
				this.topValue = Integer.parseInt(value);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// The Top element is left out when both values are -1, and reading then keeps the -1
		// defaults; if either value is set, both are written.
		if (this.topCate != -1 || this.topValue != -1) {
			writer.startTAG("Top").attr("topCate", this.topCate).attr("topValue", this.topValue).end();
		}
	}

	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is enough because both fields are ints.
		return super.clone();
	}
}
