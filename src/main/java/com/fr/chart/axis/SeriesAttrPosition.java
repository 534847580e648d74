/*
 * Keeps an integer position for a series, default 1, and serializes it as a series condition.
 * writeXML places it on an Attr element inside a SeriesAttrPosition element. readXML restores it
 * from that Attr when called on the child node, and equals and toJSONObject use the same single
 * field.
 */
package com.fr.chart.axis;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.DataSeriesCondition;

public class SeriesAttrPosition implements DataSeriesCondition {
	private static final long serialVersionUID = -9143721712833342000L;

	private int position = 1;
    
    public static final String XML_TAG = "SeriesAttrPosition";
    
    /**
     * 设置位置
     * @param position 位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 返回位置
     * @return 位置
     */
    public int getPosition() {
        return this.position;
    }   
    
    /**
     * 读取位置
     * @param reader XMLableReader
     */
    @Override
	public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
        	String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                String position = reader.getAttr("position");
                if (position != null) {
                    // Byte.parseByte accepts only decimal text from -128 to 127, even though the
                    // field is an int. "3" works, while "200" or "" throws NumberFormatException
                    // out of readXML.
                    this.setPosition(Byte.parseByte(position));
                }
            }
        }
    }
    
    @Override
	public void writeXML(XMLPrintWriter writer){
        writer.startTAG(XML_TAG);
        
        // XML written here always states the position, including the default 1.
        writer.startTAG("Attr").attr("position", getPosition());
        
        writer.end();
        
        writer.end();
    }
    
    /**
     * Clone
     * @return 克隆对象
     */
    @Override
	public Object clone() throws CloneNotSupportedException{
        // A shallow copy covers the single int field.
        return super.clone(); 
    }

    /**
     * 判断二对象是否相等.
     *
     * @param o 要比较的对象
     * @return boolean 返回true当要比较的对象与右侧对象相等;当要比较的对象与右侧对象不等时,返回false
     */
    @Override
	public boolean equals(Object o) {
        if(!(o instanceof SeriesAttrPosition)){
            return false;
        }
        
        SeriesAttrPosition sap = (SeriesAttrPosition)o;
        
        if(sap.position != this.position){
            return false;
        }
        
        return true;
    }

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("position", position);

		return jo;
	}

	@Override
	public String getConditionType() {

		return SeriesAttrPosition.XML_TAG;
	}
    
}
