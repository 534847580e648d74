/*
 * Holds the settings of a numeric chart axis on top of Axis: optional minimum, maximum, tick
 * increment and crossing value, each paired with a flag saying whether it was set, plus a display
 * unit, log and percentage switches and an alert range whose ends may be numbers or formulas.
 * readXML is fed one XML node at a time, fills the fields that node's tag names and then hands the
 * node on to Axis. writeXML writes the Axis content first and then child elements for the settings
 * that are set. equals and toJSONObject likewise start from the Axis result and add these fields.
 */
package com.fr.chart.axis;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.report.cellElement.Formula;
import com.fr.util.Utils;

import java.awt.Color;

/**
 * 值轴
 */
public class ValueAxis extends Axis
{
	private static final long serialVersionUID = 6083137730386866219L;
	
	public static final String XML_TAG = "ValueAxis";
	
	/**
	 * Each custom flag pairs with the value field after it: writeXML emits the value only while
	 * its flag is true, readXML turns the flag on when it reads that value, and toJSONObject emits
	 * both regardless.
	 */
	private boolean customMinValue = false;
	private double minValue = 0.0;
	private boolean customMaxValue = false;
	private double maxValue = 0.0;
	private boolean customIncrement = false;
	private double increment = 0.0;
	private boolean customCrossValue = false;
	private double crossValue = 0.0;
	private String showUnit = null;
	private boolean isLog = false;
	private boolean isPercentage = false;
	
	//报警值可能是一个值又可能是个公式。
	private boolean hasAlertValue = false;
	/**
	 * When set by readXML this holds either a Formula built from text starting with "=" or the
	 * number Utils.string2Number made from other text; the setter accepts any Object.
	 */
	private Object startAlertValue;
	private Object endAlertValue;
	
	public ValueAxis()
	{
		// Passes position 2 to the one-argument constructor so both constructors share the grid
		// defaults set there.
		this(2);
	}
	
	public ValueAxis(int position)
	{
		// position is inherited from Axis; the main grid style 3 and the gray grid color are
		// starting defaults that the setters may replace.
		this.position = position;
		this.setMainGridStyle(3);
		this.setMainGridColor(Color.gray);
	}
	
    public void setCustomMinValue(boolean customMinValue){
    	this.customMinValue = customMinValue;
    }
    
    public boolean isCustomMinValue(){
    	return this.customMinValue;
    }
    
    public void setMinValue(double minValue){
    	this.minValue = minValue;
    }
    
    public double getMinValue(){
    	return this.minValue;
    }
    
    public void setCustomMaxValue(boolean customMaxValue){
    	this.customMaxValue = customMaxValue;
    }
    
    public boolean isCustomMaxValue(){
    	return this.customMaxValue;
    }
    
    public void setMaxValue(double maxValue){
    	this.maxValue = maxValue;
    }
    
    public double getMaxValue(){
    	return this.maxValue;
    }
    
    public void setCustomIncrement(boolean customIncrement){
    	this.customIncrement = customIncrement;
    }
    
    public boolean isCustomIncrement(){
    	return this.customIncrement;
    }
    
    public void setIncrement(double increment){
    	this.increment = increment;
    }
    
    public double getIncrement(){
    	return this.increment;
    }
    
    public void setCustomCrossValue(boolean customCrossValue){
    	this.customCrossValue = customCrossValue;
    }
    
    public boolean isCustomCrossValue(){
    	return this.customCrossValue;
    }
    
    public void setCrossValue(double crossValue){
    	this.crossValue = crossValue;
    }
    
    public double getCrossValue() {
    	return this.crossValue;
    }
    
    public void setHasAlertValue(boolean hasAlertValue){
    	this.hasAlertValue = hasAlertValue;
    }
    
    public boolean hasAlertValue(){
    	return this.hasAlertValue;
    }
    
    public void setStartAlertVlaue(Object startAlertValue){
    	this.startAlertValue = startAlertValue;
    }
    
    public Object getStartAlertValue(){
    	return this.startAlertValue;
    }
    
    public void setEndAlertVlaue(Object endAlertValue){
    	this.endAlertValue = endAlertValue;
    }
    
    public Object getEndAlertValue(){
    	return this.endAlertValue;
    }
    
    public void setShowUnit(String showUnit){
    	this.showUnit = showUnit;
    }
    
    public String getShowUnit(){
    	return this.showUnit;
    }
    
    public void setIsLog(boolean isLog){
    	this.isLog = isLog;
    }
    
    public boolean isLog(){
    	return this.isLog;
    }
    
    public void setPercentage(boolean isPercentage){
    	this.isPercentage = isPercentage;
    }
    
    public boolean isPercentage(){
    	return this.isPercentage;
    }    
    
    //返回是否和一个object相等
	public boolean equals(Object obj){
		if(!(obj instanceof ValueAxis)){
			return false;
		}
		ValueAxis valueAxis = (ValueAxis)obj;
    									
		if(!super.equals(valueAxis)){
			return false;
		}
									
		// Doubles are compared with !=, so an axis holding NaN never equals another, while 0.0 and
		// -0.0 compare equal.
		if(valueAxis.getMinValue()!= this.getMinValue()){
			return false;
		}
		if(valueAxis.isCustomMinValue() != this.isCustomMinValue()){
			return false;
		}
		if(valueAxis.getMaxValue()!= this.getMaxValue()){
			return false;
		}

		if(valueAxis.isCustomMaxValue() != this.isCustomMaxValue()){
			return false;
		}

		if(valueAxis.isCustomIncrement() != this.isCustomIncrement()){
			return false;
		}
					
		if(valueAxis.getIncrement() != this.getIncrement()){
			return false;
		}
					
		if(valueAxis.isCustomCrossValue() != this.isCustomCrossValue()){
			return false;
		}
					
		if(valueAxis.getCrossValue() != this.getCrossValue()){
			return false;
		}
					
		if(!Equals.equals(valueAxis.getShowUnit(), this.getShowUnit())){
			return false;
		}
					
		if(valueAxis.isLog() != this.isLog()){
			return false;
		}
					
		//报警值
		if(valueAxis.hasAlertValue() != this.hasAlertValue()){
			return false;
		}
					
		// Alert endpoints are compared only while alerts are on, so two axes with alerts off are
		// equal even if their stored endpoints differ; Equals.equals also requires the same class
		// name, so a Formula never matches a number.
		if(valueAxis.hasAlertValue){
			if(!Equals.equals(valueAxis.getStartAlertValue(), this.getStartAlertValue())){
				return false;
			}
						
			if(!Equals.equals(valueAxis.getEndAlertValue(), this.getEndAlertValue())){
				return false;
			}
		} 
		
		return true;
	}
	
    /**
     * 读取XML
     * 
     * @param reader
     */
    public void readXML(XMLableReader reader){
    	
    	// Called once per XML node; only child nodes are handled here, and each tag name matches
    	// at most one branch.
    	if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			String tempStr = null;
			if(tagName.equals("AxisRange")){
				// The attribute's presence alone switches its custom flag on, and an absent
				// attribute leaves flag and value as they were: minValue="5" with no maxValue sets
				// customMinValue true and minValue 5.0 only. Double.parseDouble throws
				// NumberFormatException on non-numeric text.
				if((tempStr = reader.getAttr("minValue")) != null){
					this.setCustomMinValue(true);
					this.setMinValue(Double.parseDouble(tempStr));
				}
				
				if((tempStr = reader.getAttr("maxValue")) != null){
					this.setCustomMaxValue(true);
					this.setMaxValue(Double.parseDouble(tempStr));
				}
			} else if (tagName.equals("AxisRangeIncr")) {
				if((tempStr = reader.getAttr("value")) != null){					
					this.setIncrement(Double.parseDouble(tempStr));
				}
				// The flag follows the stored increment rather than the attribute, so value="0" or
				// a negative value is kept but does not turn customIncrement on, matching
				// writeXML, which writes only a positive increment.
				if(this.getIncrement()>0){
					this.setCustomIncrement(true);
				}
				
			} else if("Cross".equals(tagName)) {
				if((tempStr = reader.getAttr("value"))!=null){
					this.setCrossValue(Double.parseDouble(tempStr));
					this.setCustomCrossValue(true);
				}
				
			} else if("Log".equals(tagName)) {
				if((tempStr = reader.getAttr("value")) != null){
					// Boolean.valueOf gives true only for "true" in any letter case, so any other
					// text turns log scale off.
					this.setIsLog(Boolean.valueOf(tempStr));
				}
			} else if (tagName.equals("AxisAlert")) {
				if((tempStr=reader.getAttr("startValue")) != null){
					// A leading "=" marks a formula, kept whole in a Formula; any other text is
					// parsed as a number.
					if(tempStr.startsWith("=")){
						this.startAlertValue = new Formula(tempStr);
					} else {
						this.startAlertValue = Utils.string2Number(tempStr);
					}
				}
				if((tempStr=reader.getAttr("endValue")) != null){
					if(tempStr.startsWith("=")){
						this.endAlertValue = new Formula(tempStr);
					} else {
						this.endAlertValue = Utils.string2Number(tempStr);
					}
				}
				// Alerts are switched on even when neither attribute is present, leaving both
				// endpoints as they were.
				this.setHasAlertValue(true);
			} else if(tagName.equals("ShowUnit")){
				if((tempStr = reader.getAttr("value"))!=null){
					this.setShowUnit(tempStr);
				}
			} else if(tagName.equals("Percentage")){
				if((tempStr = reader.getAttr("value"))!=null){
					this.setPercentage(Boolean.valueOf(tempStr));
				}
			}
			
		}
		
		// Runs for every node, including those handled above, so Axis can read its own tags.
		super.readXML(reader);
    }
    
    /**
     * 输出XML
     * 	
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer){
    	// Uses XML_TAG as the element name.
    	writeXML(writer, XML_TAG);
    }
    
    /**
     * 输出XML
     * 
     * @param writer 输出流
     */
	public void writeXML(XMLPrintWriter writer, String tagName) {
    	// The class attribute records the runtime class, so a subclass instance writes its own
    	// class name; the Axis content is written inside this element before the value-axis
    	// children.
    	writer.startTAG(tagName).attr("class", this.getClass().getName());
    	super.writeXML(writer);
		if (isPercentage) {
			writer.startTAG("Percentage").attr("value",
					isPercentage).end();
		}
		// AxisRange is written even when neither bound is custom; it is then empty, and readXML
		// leaves both flags off.
		writer.startTAG("AxisRange");
		if(this.isCustomMinValue()){
			writer.attr("minValue",this.getMinValue());
		}
		if(this.isCustomMaxValue()){
			writer.attr("maxValue",this.getMaxValue());
		}			
		writer.end();
		
		if(this.isCustomIncrement()){
			// A custom increment of zero or less is not written at all, since readXML would not
			// turn the flag back on for it.
			if(this.getIncrement()>0){
				writer.startTAG("AxisRangeIncr").attr("value", this.getIncrement()).end();
			}
		}
						
		if(this.isCustomCrossValue()){
			writer.startTAG("Cross").attr("value", this.getCrossValue()).end();
		}
						
		if(this.getShowUnit() != null) {
			writer.startTAG("ShowUnit").attr("value", this.getShowUnit()).end();
		}
		if(this.isLog()){
			writer.startTAG("Log").attr("value", this.isLog).end();
		}
		// Endpoints go through Utils.objectToString; on reading, text starting with "=" becomes a
		// Formula and other text a number.
		if(this.hasAlertValue()){
			writer.startTAG("AxisAlert").attr("startValue", Utils.objectToString(this.getStartAlertValue()))
										.attr("endValue", Utils.objectToString(this.getEndAlertValue())).end();
		}
    	// Closes the element opened with tagName.
    	writer.end();
    }
	
	public JSONObject toJSONObject() throws JSONException {
		// Every field is added whether or not its custom flag is set; org.json drops the key when
		// the value put is null, so a null showUnit or alert endpoint leaves that key out, and a
		// NaN or infinite double makes put throw JSONException.
		JSONObject jo = super.toJSONObject();
		jo.put("crossValue",crossValue);
		jo.put("customCrossValue", customCrossValue);
		jo.put("customIncrement", customIncrement);
		jo.put("customMaxValue", customMaxValue);
		jo.put("customMinValue", customMinValue);
		jo.put("endAlertValue", endAlertValue);
		jo.put("hasAlertValue", hasAlertValue);
		jo.put("increment", increment);
		jo.put("isLog", isLog);
		jo.put("isPercentage", isPercentage);
		jo.put("maxValue", maxValue);
		jo.put("minValue", minValue);
		jo.put("startAlertValue", startAlertValue);
		jo.put("showUnit", showUnit);
		return jo;
	}
}
