/*
 * Keeps the index of a series marker type as a series condition and passes it through XML, JSON,
 * cloning and equality. writeXML always writes the index on an Attr element nested in a
 * SeriesAttrMarkerType element. readXML reads it back when that Attr arrives as a child node. Two
 * instances are equal exactly when their indexes match.
 */
package com.fr.chart.axis;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.DataSeriesCondition;
import com.fr.util.Utils;

public class SeriesAttrMarkerType implements DataSeriesCondition{

	private static final long serialVersionUID = -615959191709175386L;

	/**
	 * Default 0; because writeXML always writes the index, a stored 0 appears explicitly in the
	 * XML.
	 */
	private int markerTypeIndex = 0;
    
    public static final String XML_TAG = "SeriesAttrMarkerType";
    
    public SeriesAttrMarkerType(){
        
    }
    
    public SeriesAttrMarkerType(int markerTypeIndex){
        this.markerTypeIndex = markerTypeIndex;
    }
    
    /**
	 * 获取Condition的名称
	 * @return 名称
	 */
    @Override
	public String getConditionType(){
        
        return XML_TAG;
    }
    
    /**
     * 设置Marker类型索引
     * @param markerTypeIndex Marker类型索引
     */
    public void setMarekerTypeIndex(int markerTypeIndex){
        this.markerTypeIndex = markerTypeIndex;
    }

    /**
     * 返回Marker类型索引
     * @return  Marker类型索引
     */
    public int getMarkerTypeIndex(){
        return this.markerTypeIndex;
    }

    /**
     * equals
     * @return 如果相等返回true，否则返回false
     */
    @Override
	public boolean equals(Object o){
        if(!(o instanceof SeriesAttrMarkerType)){
            return false;
        }
        
        SeriesAttrMarkerType sattr = (SeriesAttrMarkerType)o;
        
        if(sattr.markerTypeIndex != this.markerTypeIndex){
            return false;
        }
        
        return true;
    }

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("markerTypeIndex", markerTypeIndex);

		return jo;
	}

	/**
	 * 读取系列的Marker类型索引
	 * @param reader XMLableReader
	 */
	@Override
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				String markerTypeIndexValue = reader.getAttr("markerTypeIndex");
				if (markerTypeIndexValue != null) {
					// Utils.string2Number turns the text into a Number, which intValue narrows; a
					// missing attribute leaves the current index untouched.
					this.setMarekerTypeIndex(Utils.string2Number(markerTypeIndexValue).intValue());
				}
			}
		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		
		writer.startTAG(XML_TAG);
		
		// This end() closes Attr, and the one below closes the outer SeriesAttrMarkerType element;
		// dropping either leaves the XML unbalanced.
		writer.startTAG("Attr").attr("markerTypeIndex", markerTypeIndex).end();
		
		writer.end();
	}
    
    /**
     * Clone
     * @return 克隆后的对象
     */
    @Override
	public Object clone() throws CloneNotSupportedException {
        // The only state is an int, so the shallow copy is complete.
        return super.clone();
    }

}
