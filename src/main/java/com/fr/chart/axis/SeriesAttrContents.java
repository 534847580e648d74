/*
 * Stores a series label and a show-guide-line flag as one series condition and moves them between
 * XML, JSON and copies. writeXML puts both on a single Attr element inside a SeriesAttrContents
 * element, and readXML reads that Attr when it arrives as a child node. equals compares the flag
 * first and then the label.
 */
package com.fr.chart.axis;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.DataSeriesCondition;
import com.fr.chart.base.equals.Equals;

public class SeriesAttrContents implements DataSeriesCondition {

	private static final long serialVersionUID = -1909328717512675726L;

	//系列名称
	private String seriesLabel = null;
	 
    //对象操作是否显示指示线，如鼠标放在对象上显示或隐藏指示线
	private boolean isShowGuidLine = false;

	public static final String XML_TAG = "SeriesAttrContents";

	/**
	 * 设置系列名称
	 * @param _seriesLabel 系列名称
	 */
	public void setSeriesLabel(String _seriesLabel) {
		this.seriesLabel = _seriesLabel;
	}

	/**
	 * 返回系列名称
	 * @return 系列名称
	 */
	public String getSeriesLabel() {
		return this.seriesLabel;
	}

	/**
	 * 设置对象操作是否显示指示线，如鼠标放在对象上显示或隐藏指示线
	 * @param _isShowGuidLine 如果显示指示线设置为true，否则为false
	 */
	public void setShowGuidLine(boolean _isShowGuidLine) {
		this.isShowGuidLine = _isShowGuidLine;
	}

	/**
	 * 是否显示指示线，如鼠标放在对象上显示或隐藏指示线
	 * @return 如果显示指示线返回true，否则返回false
	 */
	public boolean isShowGuidLine() {
		return this.isShowGuidLine;
	}

	/**
	 * 读取组件.
	 */
	@Override
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				String tmpStr = null;

				if ((tmpStr = reader.getAttr("showLine")) != null) {
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// text, such as "yes" or "1", sets the flag to false.
					this.isShowGuidLine = Boolean.valueOf(tmpStr);
				}

				if ((tmpStr = reader.getAttr("seriesLabel")) != null) {
					this.seriesLabel = tmpStr;
				}
			}
		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		
		// showLine is always written, even when false, while seriesLabel is added below only when
		// present, so a null label reads back as null into a fresh instance.
		writer.startTAG("Attr").attr("showLine", isShowGuidLine);
		
		if(seriesLabel != null){
			writer.attr("seriesLabel", seriesLabel);
		}
		
		writer.end();
		
		writer.end();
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

		if(!(o instanceof SeriesAttrContents)){
			return false;
		}
		
		SeriesAttrContents sac = (SeriesAttrContents)o;
		
		if(sac.isShowGuidLine != isShowGuidLine){
			return false;
		}
		
		if(!Equals.equals(sac.seriesLabel, seriesLabel)){
			return false;
		}
		
		return true;
	}

	/**
	 * Clone
	 * @return 克隆后的对象
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		SeriesAttrContents sac = (SeriesAttrContents) super.clone();

		// Strings are immutable, so handing the copy the same reference leaves it with the label
		// super.clone had already copied.
		if (seriesLabel != null) {
			sac.setSeriesLabel(seriesLabel);
		}
		
		return sac;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		// With org.json, putting a null value removes the key, so an unset label leaves
		// seriesLabel out of the JSON.
		jo.put("seriesLabel", seriesLabel);
		jo.put("isShowGuidLine", isShowGuidLine);

		return jo;
	}

	@Override
	public String getConditionType() {

		return SeriesAttrContents.XML_TAG;
	}
}
