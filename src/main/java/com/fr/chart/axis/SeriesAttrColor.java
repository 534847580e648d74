/*
 * Holds one optional color for a data series and carries it through XML, JSON, cloning and
 * equality as a series condition. writeXML nests an Attr element inside a SeriesAttrColor element
 * and stores the color there as a signed ARGB integer. readXML, given that Attr as a child node,
 * rebuilds the color with its alpha. getConditionType reports the same tag name used in XML.
 */
package com.fr.chart.axis;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.DataSeriesCondition;
import com.fr.chart.core.ChartUtils;
import com.fr.chart.base.equals.Equals;
import com.fr.util.Utils;

import java.awt.Color;

public class SeriesAttrColor implements DataSeriesCondition{

	private static final long serialVersionUID = 4943492805520879958L;
	/**
	 * Null means no color is set; writeXML then emits an Attr element with no color attribute, and
	 * readXML leaves the field null.
	 */
	private Color seriesColor = null;
    
    public static final String XML_TAG = "SeriesAttrColor";
    
    public SeriesAttrColor(){
        
    }
    
    public SeriesAttrColor(Color seriesColor) {
        this.seriesColor = seriesColor;
    }
    
    /**
     * 设置系列颜色
     * @param seriesColor 系列颜色
     */
    public void setSeriesColor(Color seriesColor) {
        this.seriesColor = seriesColor;
    }

    /**
     * 返回系列颜色
     * @return 系列颜色
     */
    public Color getSeriesColor() {
        return this.seriesColor;
    }              
    
    /**
     * 读取系列颜色属性
     * @param reader XMLableReader
     */
    @Override
	public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
        	String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                String colorValue = reader.getAttr("color");
                if (colorValue != null) {
                    // The true flag makes Color read the top byte as alpha, matching what getRGB
                    // wrote; opaque red is stored as -65536 and reads back with alpha 255.
                    this.setSeriesColor(new Color(Utils.string2Number(colorValue).intValue(), true));
                }
            }
        }
    }
    
    @Override
	public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        
        writer.startTAG("Attr");
        
        if(seriesColor != null){
            writer.attr("color", seriesColor.getRGB());
        }
        
        writer.end();
        
        writer.end();
    }
    
    /**
     * Clone
     * 
     */
    @Override
	public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough because java.awt.Color is immutable.
        return super.clone();
    }
    
    /**
     * equals
     * @return 如果相等返回true，否则返回false
     */
    @Override
	public boolean equals(Object o){
        if(!(o instanceof SeriesAttrColor)){
            return false;
        }
        SeriesAttrColor sac = (SeriesAttrColor)o;
        
        if(!Equals.equals(this.seriesColor, sac.seriesColor)){
            return false;
        }
        
        return true;
    }

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("seriesColor", ChartUtils.color2JS(seriesColor));

		return jo;
	}

	@Override
	public String getConditionType() {
		
		return SeriesAttrColor.XML_TAG;
	}
}
