/*
 * Adds a value range to the shared Axis settings for a radar chart, with each bound held as a
 * value that defaults to 0 and a flag saying whether it is user-set. The flags decide what
 * writeXML emits, and reading a bound turns its flag on, so a written bound comes back as custom
 * while an unset one is left out of the XML. JSON output carries all four fields.
 */
package com.fr.chart.axis;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.Title;

/**
 * 雷达轴
 */
public class RadarAxis extends Axis{
	
	private static final long serialVersionUID = 1L;
	
	public static final String XML_TAG = "RadarAxis";//"雷达轴";
	
	private boolean customMinValue = false;
	private double minValue = 0;
	private boolean customMaxValue = false;
	private double maxValue = 0;
	
	public RadarAxis() {
		setTickMarkType(3);
	}

	/**
	 * This axis has no title: getTitle always returns null and setTitle discards its argument.
	 */
	public Title getTitle() {
		return null;
	}

	public void setTitle(Title t) {
	}

	/**
	 * @param customMinValue 是否自定义最小值
	 */
	public void setCustomMinValue(boolean customMinValue) {
		this.customMinValue = customMinValue;
	}

	/**
	 * @return 是否自定义最小值
	 */
	public boolean isCustomMinValue() {
		return customMinValue;
	}

	/** 
	 * 设置最小值。
	 * 
	 * @param minValue 最小值
	 */
	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	/**
	 * 返回最小值
	 * 
	 * @return 最小值
	 */
	public double getMinValue() {
		return this.minValue;
	}

	/**
	 * 设置是否自定义最大值
	 * 
	 * @param customMaxValue 是否自定义最大值
	 */
	public void setCustomMaxValue(boolean customMaxValue) {
		this.customMaxValue = customMaxValue;
	}
	
	/**
	 * @return 是否自定义最大值
	 */
	public boolean isCustomMaxValue() {
		return this.customMaxValue;
	}

	/**
	 * 设置最大值
	 * 
	 * @param maxValue 最大值
	 */
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * 返回最大值
	 * 
	 * @return 最大值。
	 */
	public double getMaxValue() {
		return this.maxValue;
	}
	
	public void readXML(XMLableReader reader){
		// The base class reads the node first; MinValue and MaxValue are then checked on the same
		// node.
		super.readXML(reader);
		
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			String att;
			if(tagName.equals("MinValue")){
				if((att = reader.getAttr("minValue")) != null){
					this.setMinValue(Double.valueOf(att).doubleValue());
					// Reading a bound marks it custom, which matches writeXML writing it only when
					// custom.
					this.setCustomMinValue(true);
				}
			}
			if(tagName.equals("MaxValue")){
				if((att = reader.getAttr("maxValue")) != null){
					this.setMaxValue(Double.valueOf(att).doubleValue());
					this.setCustomMaxValue(true);
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("class", this.getClass().getName());

		super.writeXML(writer);
		if(this.isCustomMinValue())
			writer.startTAG("MinValue").attr("minValue", this.getMinValue()).end();
		if(this.isCustomMaxValue())
			writer.startTAG("MaxValue").attr("maxValue", this.getMaxValue()).end();
		
		writer.end();// RadarAxis
	}

	public boolean equals(Object obj) {
		if(!(obj instanceof RadarAxis))
			return false;
		
		RadarAxis ra = (RadarAxis)obj;
		
		if(!super.equals(ra))
			return false;
		// Values are compared even when their flag is off, so two axes with unset bounds but
		// different stored values are not equal.
		if(ra.getMaxValue() != this.getMaxValue())
			return false;
		if(ra.getMinValue() != this.getMinValue())
			return false;
		if(ra.isCustomMaxValue() != this.isCustomMaxValue())
			return false;
		if(ra.isCustomMinValue() != this.isCustomMinValue())
			return false;
		
		return true;
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		//是否自定义最大值
		jo.put("customMaxValue", this.customMaxValue);
		//是否自定义最小值
		jo.put("customMinValue", this.customMinValue);
		// All four fields are written whatever the flags say, unlike in writeXML.
		jo.put("maxValue", this.maxValue);
		jo.put("minValue", this.minValue);
		
		return jo;
	}
}
