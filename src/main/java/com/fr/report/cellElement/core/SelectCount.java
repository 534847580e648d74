/*
 * Holds how a field's records are selected: a mode from the TOP to SPECIFY constants plus two
 * optional strings, a count formula and a serial. It is read from the attributes of one element
 * and written back as a SelectCount tag that leaves out default values.
 */
package com.fr.report.cellElement.core;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 *  定义SelectCount
 */
public class SelectCount implements XMLReadable, Serializable, Cloneable {

	public static final int TOP = 1;
	public static final int BOTTOM = 2;
	public static final int ODD = 3;
	public static final int EVEN = 4;
	public static final int SPECIFY = 5;
	
	/**
	 * Defaults to 1, the value of TOP; writeXML omits type when it is 1.
	 */
	private int type = 1;
	private String formulaCount = null;
	private String serial = null;//选中字段的序号

	/** 取所选字段被选中的方式 */
	public int getType() {
		return type;
	}

	/**
	 * 将字段的选中方式设为type
	 * @param type 选中方式
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 取选中方式的公式
	 */
	public String getFormulaCount() {
		return formulaCount;
	}

	/**
	 * 设置选中方式的公式
	 */
	public void setFormulaCount(String formulaCount) {
		this.formulaCount = formulaCount;
	}

	/**
	 * 取序列
	 */
	public String getSerial() {
		return serial;
	}

	/**
	 * 设置数列
	 */
	public void setSerial(String serial){
		this.serial = serial;
	}

	/**
	 * Clone
	 *
	 * @throws CloneNotSupportedException if clone not support
	 */
	public Object clone() throws CloneNotSupportedException {
		// A field-by-field copy; the fields are an int and immutable strings, so the copy shares
		// nothing that can change.
		return super.clone();
	}

	/**
	 * 读XML文件
	 * @param reader xmlreader
	 */
	public void readXML(XMLableReader reader) {
		// Acts only when the reader is on attributes; a missing attribute leaves the current
		// value, and Integer.parseInt throws NumberFormatException on non-numeric type text.
		if (reader.isAttr()) {
			String type;
			if ((type = reader.getAttr("type")) != null) {
				setType(Integer.parseInt(type));
			}

			String count;
			if ((count = reader.getAttr("count")) != null) {
				setFormulaCount(count);
			}
			
            String serial;
            if((serial = reader.getAttr("serial")) != null){
                setSerial(serial);
            }
		}
	}

	/**
	 * 写XML.
	 * @param  writer xml writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Only non-default values become attributes, matching the defaults readXML falls back to.
		writer.startTAG("SelectCount");
		if(type != 1){
			writer.attr("type",type);
		}
		if(formulaCount != null) {
			writer.attr("count", formulaCount);
		}
        if(serial != null) {
            writer.attr("serial", serial);
		}
		writer.end();
	}
}
