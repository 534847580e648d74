/*
 * Describes how a series line is drawn, as an integer style code and an optional color, and
 * serializes it as a series condition. writeXML writes a SeriesAttrLine element whose single Attr
 * child always carries lineStyle and carries lineColor only when a color is set. readXML,
 * receiving child nodes, applies whichever of those attributes it finds. equals requires both
 * fields to match, and toJSONObject exports both, passing the color through ChartUtils.color2JS.
 */
package com.fr.chart.axis;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.DataSeriesCondition;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartUtils;
import com.fr.util.Utils;

import java.awt.Color;

public class SeriesAttrLine implements DataSeriesCondition{
    
	private static final long serialVersionUID = 8393504378490600313L;

	/**
	 * Default style code 1; a fresh instance keeps it until readXML finds a lineStyle attribute or
	 * a setter changes it.
	 */
	private int seriesLineStyle = 1;
    
    /**
     * Null means no line color, and then no lineColor attribute is written.
     */
    private Color seriesLineColor = null;

    public static final String XML_TAG = "SeriesAttrLine";

    public SeriesAttrLine(){    
    }
    
    /**
     * Arguments come color first and style second, the reverse of the field order.
     */
    public SeriesAttrLine(Color color, int stroketype){
        this.seriesLineColor = color;
        this.seriesLineStyle = stroketype; 
    }
    
    /**
     * 设置系列的线型
     * @param seriesLineStyle 系列的线型
     */
    public void setSeriesLineStyle(int seriesLineStyle) {
        this.seriesLineStyle = seriesLineStyle;
    }

    /**
     * 返回系列的线型
     * @return 系列的线型
     */
    public int getSeriesLineStyle() {
        return this.seriesLineStyle;
    }    
    
    /**
     * 设置系列的线条颜色
     * @param seriesLineColor 系列的线条颜色
     */
    public void setSeriesLineColor(Color seriesLineColor) {
        this.seriesLineColor = seriesLineColor;
    }

    /**
     * 返回系列的线条颜色
     * @return 系列的线条颜色
     */
    public Color getSeriesLineColor() {
        return this.seriesLineColor;
    }  
    
    /**
     * 读取Attr属性
     * @param reader XMLableReader
     */
    @Override
	public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
        	String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                String lineStyleValue = reader.getAttr("lineStyle");
                if (lineStyleValue != null) {
                    this.setSeriesLineStyle(Utils.string2Number(lineStyleValue).intValue());
                }
                
                String lineColorValue = reader.getAttr("lineColor");
                if (lineColorValue != null) {
                    // The true flag treats the int as ARGB, keeping the alpha byte that getRGB
                    // wrote; half-transparent black, 0x80000000, is stored as -2147483648 and
                    // restored with alpha 128.
                    this.setSeriesLineColor(new Color(Utils.string2Number(lineColorValue).intValue(), true));
                }
            }
        }
    }
    
    @Override
	public void writeXML(XMLPrintWriter writer){
        writer.startTAG(XML_TAG);
        
        writer.startTAG("Attr").attr("lineStyle", seriesLineStyle);
        
        if(seriesLineColor != null){
            writer.attr("lineColor", seriesLineColor.getRGB());
        }
        
        writer.end();
        
        writer.end();       
    }
    
    /**
     * 克隆
     * @return 克隆对象
     */
    @Override
	public Object clone() throws CloneNotSupportedException{
        // The style is a primitive and Color is immutable, so the field copy made by super.clone
        // needs nothing more.
        return super.clone(); 
    }    
    
    /**
     * 判断二对象是否相等.
     * @param o 要比较的对象
     * @return 如果相等返回true,否则返回false
     */
    @Override
	public boolean equals(Object o) {
        if(!(o instanceof SeriesAttrLine)){
            return false;
        }
        
        SeriesAttrLine sal = (SeriesAttrLine)o;
        
        if(sal.seriesLineStyle != seriesLineStyle){
            return false;
        }
        
        if(!Equals.equals(sal.seriesLineColor, seriesLineColor)){
            return false;
        }
        
        return true;
    }

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("seriesLineStyle", seriesLineStyle);
		jo.put("seriesLineColor", ChartUtils.color2JS(seriesLineColor));

		return jo;
	}

	@Override
	public String getConditionType() {
	
		return SeriesAttrLine.XML_TAG;
	}
}
