/*
 * Holds one chart summary column: the data column name, an optional display name and the
 * DataFunction applied to it, with XML reading and writing, equality and cloning. The function is
 * never null, because the field starts as SumFunction and setFunction replaces null with a new
 * SumFunction. Both the constructor and readXML go through setFunction. In XML the function is
 * saved as its class name and turned back into an object by DataXMLUtils.
 */
package com.fr.data.core.define;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;

/**
 * 图表中按汇总函数统计的一列: 列名, 显示的系列名和汇总函数(默认求和).
 */
public class ChartSummaryColumn implements XMLable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String customName;
	private DataFunction function = new SumFunction();

	public ChartSummaryColumn() {
	}

	public ChartSummaryColumn(String name, String customName, DataFunction function) {
		this.name = name;
		this.customName = customName;
		setFunction(function);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 显示的系列名, 为null时用列名.
	 */
	public String getCustomName() {
		return this.customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public DataFunction getFunction() {
		return this.function;
	}

	public void setFunction(DataFunction function) {
		// Null falls back to a new SumFunction, so getFunction, writeXML and clone can use the
		// function without a null check.
		this.function = function == null ? new SumFunction() : function;
	}

	public void readXML(XMLableReader reader) {
		// Only attributes are read, and a missing attribute keeps the current value.
		if (reader.isAttr()) {
			String value;
			if ((value = reader.getAttr("name")) != null) {
				this.name = value;
			}
			if ((value = reader.getAttr("customName")) != null) {
				this.customName = value;
			}
			if ((value = reader.getAttr("function")) != null) {
				setFunction(DataXMLUtils.readXMLDataFunction(value));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ChartSummaryColumn");
		if (this.name != null) {
			writer.attr("name", this.name);
		}
		if (this.customName != null) {
			writer.attr("customName", this.customName);
		}
		// Only the function's class name is written here, so any settings held inside the function
		// object are not saved by this method.
		writer.attr("function", this.function.getClass().getName()).end();
	}

	public boolean equals(Object obj) {
		// Two columns are equal only when name, display name and function all match, where null
		// matches null.
		return obj instanceof ChartSummaryColumn
				&& ComparatorUtils.equals(this.name, ((ChartSummaryColumn) obj).name)
				&& ComparatorUtils.equals(this.customName, ((ChartSummaryColumn) obj).customName)
				&& ComparatorUtils.equals(this.function, ((ChartSummaryColumn) obj).function);
	}

	public Object clone() throws CloneNotSupportedException {
		ChartSummaryColumn cloned = (ChartSummaryColumn) super.clone();
		// The function is cloned so the copy does not share it with the original; the two strings
		// are immutable and can be shared.
		cloned.function = (DataFunction) this.function.clone();
		return cloned;
	}
}
