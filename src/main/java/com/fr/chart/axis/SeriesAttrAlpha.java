/*
 * Holds one series opacity value, 1.0 by default, stored as an alpha attribute on an Attr child in
 * XML and under the alpha key in JSON, and reports its XML tag as its condition type.
 */
package com.fr.chart.axis;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.DataSeriesCondition;
import com.fr.util.Utils;

/**
 * 支持Web上的序列属性:不透明度
 */
public class SeriesAttrAlpha implements DataSeriesCondition{
	
	private static final long serialVersionUID = -4047855499424750103L;
	public static final String XML_TAG = "SeriesAttrAlpha";//"序列不透明度属性";
	private float alpha = 1.0f;//序列不透明度;

    public SeriesAttrAlpha(){
    }
	
	public SeriesAttrAlpha(float a) {
		this.alpha=a;
	}
	public void setAlpha(float a){
		this.alpha=a;
	}
	
	public float getAlpha(){
		return this.alpha;
	}
	
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName =reader.getTagName();
			String value;
			if(tagName.equals("Attr")){
				if((value=reader.getAttr("alpha"))!=null){
					// Utils.string2Number parses the text; a missing attribute leaves the current
					// alpha unchanged.
					this.setAlpha(Utils.string2Number(value).floatValue());
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(SeriesAttrAlpha.XML_TAG);
		writer.startTAG("Attr").attr("alpha", this.alpha).end();
		writer.end();
	}
	
	public Object clone()throws CloneNotSupportedException {
		// The only state is a float, so the shallow copy from super.clone is a full copy.
		return super.clone();
	}
	
	public boolean equals(Object obj){
		if (!(obj instanceof SeriesAttrAlpha))
			return false;
		SeriesAttrAlpha aa=(SeriesAttrAlpha)obj;
		if(aa.alpha!=this.alpha)
			return false;
		return true;
	}

	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo=new JSONObject();
		//不透明度
		jo.put("alpha", alpha);
		return jo;
	}

	public String getConditionType() {
		return XML_TAG;
	}
}
