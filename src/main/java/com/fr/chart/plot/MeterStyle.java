/*
 * Holds every dial setting of a meter chart: shape, sweep angle, value range, tick size and
 * colour, needle and dial colours, unit text and format, title text attributes, and a list of
 * coloured MeterInterval bands. The constructor seeds three bands that split the default 0 to 400
 * range. writeXML emits an Attr element plus optional TextAttr, Format and IntervalList children.
 * readXML is called once per child element to restore them, and any value not mentioned keeps its
 * current value. toJSONObject exports the same data, and equals compares each of these fields,
 * bands in order.
 */
package com.fr.chart.plot;

import com.fr.base.Inter;
import com.fr.base.XMLable;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

public class MeterStyle implements XMLable {

	private static final long serialVersionUID = -7636054199242127287L;
	public static final String XML_TAG = "MeterStyle";
	public static final float DEFAULT_BORDER_SIZE = 3;
	public static final float DEFAULT_CIRCLE_SIZE = 10;
	/**
	 * These are the three shape values offered, but setDialShape and readXML store any string
	 * without checking it against them.
	 */
	public static final String CIRCLE = "CIRCLE";
	public static final String CHORD = "CHORD";
	public static final String PIE = "PIE";
	
	private String dialShape = CIRCLE;
	private int meterAngle = 270; //度盘角
	private double startValue = 0;		//开始值
	private double endValue = 400;		//结束值
	private double  tickSize = 50;	//标尺尺寸
	private Color tickColor = new Color(0x33cccc); //标尺颜色
	private String units = Inter.getLocText("Unit");		//单位标签，默认为“单位”
	/**
	 * Null by default; writeXML and toJSONObject include it only when it is set.
	 */
	private Format unitFormat;
	
	private Color needleColor = new Color(0x00ffff);

	private Color dialBackgroundColor = Color.GRAY;		//度盘背景颜色

	//表盘上的刻度是否显示
	private boolean tickLabelsVisible = true;
	
	private TextAttr titleTextAttr = new TextAttr();

	/**
	 * Raw list whose elements are MeterInterval objects; writeXML, getInterval and toJSONObject
	 * cast them as such.
	 */
	private List intervals;
	
	public MeterStyle() {
		this.setIntervals(new ArrayList());
		// Band edges come from the field values at this moment. With startValue 0 and endValue 400
		// they are 0 to 150, 150 to 300 and 300 to 400, and later calls to setStartValue or
		// setEndValue do not move them. Each label joins the localized field word, the band number
		// 1 to 3, and the localized default word in parentheses.
		MeterInterval interval0 = new MeterInterval(Inter.getLocText("Chart_Meter_Field") + 1 +"("+Inter.getLocText("Default")+")",this.startValue,3.0 * endValue / 8.0);
		interval0.setBackgroundColor(new Color(0xAC2D2C));
		getIntervals().add(interval0);
		
		MeterInterval interval1 = new MeterInterval(Inter.getLocText("Chart_Meter_Field") + 2 +"("+Inter.getLocText("Default")+")",3.0 * endValue / 8.0,3.0 * endValue / 4.0);		
		interval1.setBackgroundColor(new Color(0xAEB339));			
		getIntervals().add(interval1);
		
		MeterInterval interval2 = new MeterInterval(Inter.getLocText("Chart_Meter_Field") + 3 +"("+Inter.getLocText("Default")+")",3.0 * endValue / 4.0, endValue);	
		interval2.setBackgroundColor(new Color(0x35663A));		
		getIntervals().add(interval2);
	}
	
	public String getDialShape() {
		return this.dialShape;
	}

	public void setDialShape(String dialShape) {
		this.dialShape = dialShape;

	}
	
	/**
	 * 返回度盘角
	 * @return 度盘角
	 */
	public int getMeterAngle(){
		return meterAngle;
	}
	
	/**
	 * 设置度盘角
	 * @param meterAngle 度盘角
	 */
	public void setMeterAngle(int meterAngle){
		this.meterAngle = meterAngle;
	}
	
	/**
	 * 返回开始值
	 * @return 开始值
	 */
	public double getStartValue(){
		return startValue;
	}
	
	/**
	 * 设置开始值
	 * @param startValue 开始值
	 */
	public void setStartValue(double startValue){
		this.startValue = startValue;
	}
	
	/**
	 * 返回结束值
	 * @return 结束值
	 */
	public double getEndValue(){
		return endValue;
	}
	
	/**
	 * 设置结束值 
	 * @param endValue 结束值
	 */
	public void setEndValue(double endValue){
		this.endValue = endValue;
	}
	
	/**
	 * 返回标尺尺寸
	 * @return 标尺尺寸
	 */
	public double getTickSize(){
		return tickSize;
	}
	
	/**
	 * 设置标尺尺寸
	 * @param tickSize 标尺尺寸
	 */
	public void setTickSize(double tickSize){
		this.tickSize = tickSize;
	}

	/**
	 * 返回标尺颜色
	 * @return 标尺颜色
	 */
	public Color getTickColor(){
		return tickColor;
	}
	
	/**
	 * 设置标尺颜色
	 * @param tickColor 标尺颜色
	 */
	public void setTickColor(Color tickColor){
		this.tickColor = tickColor;
	}
	
	/**
	 * 设置度盘颜色
	 * @param dialBackgroundColor 度盘颜色
	 */
	public void setDialBackgroundColor(Color dialBackgroundColor) {
		this.dialBackgroundColor = dialBackgroundColor;
	}
	
	/**
	 * 返回度盘颜色
	 * @return 度盘颜色
	 */
	public Color getDialBackgroundColor() {
		return dialBackgroundColor;
	}

	/**
	 * 返回单位
	 * @return 单位
	 */
	public String getUnits(){
		return units;
	}
	
	/**
	 * 设置单位
	 * @param units 单位
	 */
	public void setUnits(String units){
		this.units = units;
	}
	
	/**
	 * 设置文本格式
	 * @param unitFormat 文本格式
	 */
	public void setUnitFormat(Format unitFormat) {
		this.unitFormat = unitFormat;
	}
	
	/**
	 * 返回文本格式
	 * @return 文本格式
	 */
	public Format getUnitFormat() {
		return this.unitFormat;
	}

	/**
	 * 返回针颜色
	 * @return 针颜色
	 */
	public Color getNeedleColor(){
		return needleColor;
	}
	
	/**
	 * 设置针颜色
	 * @param needleColor 针颜色
	 */
	public void setNeedleColor(Color needleColor){
		this.needleColor = needleColor;
	}

	/**
	 * 设置表盘上是否显示刻度
	 * @param tickLabelsVisible  表盘上是否显示刻度
	 */
	public void setTickLabelsVisible(boolean tickLabelsVisible) {
		this.tickLabelsVisible = tickLabelsVisible;
	}
	
	/**
	 * 表盘上是否显示刻度
	 * @return  表盘上是否显示刻度
	 */
	public boolean isTickLabelsVisible() {
		return this.tickLabelsVisible;
	}
	
	
	/**
	 * 当设计头部标题时,需要字体等属性
	 * @param titleTextAttr TextAttr
	 */
	public void setTitleTextAttr(TextAttr titleTextAttr) {
		this.titleTextAttr = titleTextAttr;
	}
	
	/**
	 * 返回TextAttr
	 * @return TextAttr
	 */
	public TextAttr getTitleTextAttr() {
		return this.titleTextAttr;
	}
	
	/**
	 * 添加范围
	 * @param mi MeterInterval
	 */
	public void addInterval(MeterInterval mi) {
		// Appends without checking overlap or order; bands keep insertion order for XML, JSON and
		// equals.
		getIntervals().add(mi);
	}
	
	/**
	 * 返回范围个数
	 * @return 范围个数
	 */
	public int getIntervalCount() {
		return getIntervals().size();
	}
	
	/**
	 * 返回指定索引处的范围
	 * @param index 索引
	 * @return MeterInterval
	 */
	public MeterInterval getInterval(int index) {
		// Out-of-range indexes, negative ones included, return null instead of throwing.
		if (index < 0 || index >= getIntervalCount()) {
			return null;
		}
		return (MeterInterval) getIntervals().get(index);
	}
	
	/**
	 * 清除所有范围
	 */
	public void clearAllInterval() {
		if (getIntervals() == null) {
			return;
		}
		getIntervals().clear();
	}
	
	/**
	 * 设置所有范围
	 * @param intervals
	 */
	public void setIntervals(List intervals) {
		this.intervals = intervals;
	}
	
	/**
	 * 返回所有范围
	 * @return 范围
	 */
	public List getIntervals() {
		return this.intervals;
	}
	
	public void writeXML(XMLPrintWriter writer) {
		//MeterStyle中标签起始
		writer.startTAG(XML_TAG); 
		
		// Colours are saved as Color.getRGB ARGB ints, so tickColor, needleColor and
		// dialBackgroundColor must be non-null here. The default opaque tick colour 0x33cccc is
		// written as -13382452.
		writer.startTAG("Attr").attr("meterAngle", getMeterAngle()).attr(
				"startValue", getStartValue()).attr("endValue",
				getEndValue()).attr("tickSize", getTickSize()).attr(
				"tickColor", getTickColor().getRGB()).attr("units", getUnits())
				.attr("needleColor", getNeedleColor().getRGB()).attr("dialBackgroundColor",getDialBackgroundColor().getRGB())
				.attr("tickLabelsVisible", isTickLabelsVisible())
				.attr("dialShape", dialShape).end();


		if (getTitleTextAttr() != null) {
			getTitleTextAttr().writeXML(writer);
		}
		if (getUnitFormat() != null) {
			ReportXMLUtils.writeFormat(writer, unitFormat);
		}
		
		// 范围列表的写入
		if (getIntervals() != null && getIntervals().size() > 0) {
			writer.startTAG("IntervalList");

			for (int i = 0, size = getIntervals().size(); i < size; i++) {
				((MeterInterval) getIntervals().get(i)).writeXML(writer);
			}
			writer.end();
		}
		//MeterStyle中标签结束
		writer.end();
	}

	public void readXML(XMLableReader reader) {
		// Each call handles one child element, so values arrive piece by piece, and an attribute
		// that is absent keeps the value the object already holds.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			String value;
			if ("Attr".equals(tagName)) {
				
				if ((value = reader.getAttr("meterAngle")) != null) {
					setMeterAngle(Integer.valueOf(value));
				}
				if((value = reader.getAttr("startValue")) != null){
					setStartValue(Double.valueOf(value));
				}
				if((value = reader.getAttr("endValue")) != null){
					setEndValue(Double.valueOf(value));
				}
				if((value = reader.getAttr("tickSize")) != null){
					setTickSize(Double.valueOf(value));
				}
				if((value = reader.getAttr("tickColor")) != null){
					// The true flag keeps the alpha byte that getRGB wrote, so -13382452 reads
					// back as opaque 0x33cccc.
					setTickColor(new Color(Integer.parseInt(value),true));
				}
				if((value = reader.getAttr("units")) != null){
					setUnits(value);
				}
				if((value = reader.getAttr("needleColor")) != null){
					setNeedleColor(new Color(Integer.parseInt(value),true));
				}
				
				// Both attribute spellings are accepted. If the one without the n is present it
				// wins, and short-circuit evaluation skips the second lookup.
				if((value = reader.getAttr("dialBackgroudColor")) != null
						|| (value = reader.getAttr("dialBackgroundColor")) != null){
					setDialBackgroundColor(new Color(Integer.parseInt(value),true));
				}
				if((value = reader.getAttr("tickLabelsVisible")) != null){
					setTickLabelsVisible(Boolean.valueOf(value));
				}
				
				if ((value = reader.getAttr("dialShape")) != null) {
					this.dialShape = value;
				}
			}

			else if ("TextAttr".equals(tagName)) {
				titleTextAttr = (TextAttr) reader.readXMLObject(new TextAttr());
			} 
			else if ("Format".equals(tagName)) {
				unitFormat = ReportXMLUtils.readFormat(reader);
			}
			else if ("IntervalList".equals(tagName)) {
				// Clearing first makes the stored bands replace the three constructor defaults
				// instead of being appended to them.
				getIntervals().clear();
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						// Only MeterInterval children are read; any other tag inside the list is
						// ignored.
						if (reader.isChildNode()) {
							if ("MeterInterval".equals(reader
									.getTagName())) {
								getIntervals().add(
										reader.readXMLObject(new MeterInterval()));
							}
						}
					}
				});

			} 
		}
	}

	public Object clone() throws CloneNotSupportedException {
		MeterStyle mis = null;
		return mis;
	}

	
	public boolean equals(Object obj) {
		if (!(obj instanceof MeterStyle)) {
			return false;
		}
		MeterStyle ms = (MeterStyle) obj;
		
		if (!Equals.equals(ms.getDialShape(),this.getDialShape())) {
			return false;
		}
		
		// Doubles are compared with !=, so values must match exactly: 400.0 and 399.9999 count as
		// different.
		if (ms.getStartValue() != this.getStartValue()) {
			return false;
		}
		
		if (ms.getEndValue() != this.getEndValue()) {
			return false;
		}
		
		if (ms.getMeterAngle() != this.getMeterAngle()) {
			return false;
		}
		
		if(ms.getTickSize() != this.getTickSize()){
			return false;
		}
		
		if (!Equals.equals(ms.getTickColor(),this.getTickColor())) {
			return false;
		}
		
		if (!Equals.equals(ms.getUnits(),this.getUnits())) {
			return false;
		}
		
		if (!Equals.equals(ms.getUnitFormat(),this.getUnitFormat())) {
			return false;
		}
		
		if (!Equals.equals(ms.getNeedleColor(),this.getNeedleColor())) {
			return false;
		}
		
		if (!Equals.equals(ms.getDialBackgroundColor(),this.getDialBackgroundColor())) {
			return false;
		}
		
		if (!Equals.equals(ms.getTitleTextAttr(),this.getTitleTextAttr())) {
			return false;
		}
		
		if(ms.isTickLabelsVisible() != this.isTickLabelsVisible()){
			return false;
		}

		// Bands are compared pairwise by position, so the same bands in a different order make the
		// styles unequal.
		if (ms.getIntervals() != null) {
			if (ms.getIntervals().size() != this.getIntervals().size()) {
				return false;
			} else {
				for (int i = 0; i < ms.getIntervals().size(); i++) {
					if (!ms.getInterval(i).equals(this.getInterval(i))) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * 数据转化为JSON数据
	 * 
	 * @return
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		// Meter的数据完全接到json中
		jo.put("startValue", startValue);
		jo.put("endValue", endValue);
		jo.put("meterAngle", meterAngle);
		jo.put("tickSize", tickSize);
		jo.put("dialShape", dialShape);
		jo.put("tickLabelsVisible", tickLabelsVisible);
		jo.put("units", units);

		// 颜色
		jo.put("tickColor", ChartUtils.color2JS(tickColor));
		jo.put("dialBackgroundColor",
				ChartUtils.color2JS(dialBackgroundColor));
		jo.put("needleColor", ChartUtils.color2JS(needleColor));

		// 格式
		if (unitFormat != null) {
			jo.put("unitFormat", ChartUtils.format2JS(unitFormat));
		}

		// 头字体
		jo.put("titleTextAttr", titleTextAttr.toJSONObject());
		
		//范围
		if (this.intervals != null && this.intervals.size() > 0){
		  List list = new ArrayList() ;
		  for (int i = 0; i < this.intervals.size(); i++){
			  list.add(getInterval(i).toJSONObject());
		      }		
		  jo.put("intervals", list.toArray());
		}
		return jo;
	}	
}
