/*
 * Wraps one series background, which may be null, and carries it through XML and JSON; a null
 * background is written as an empty element and leaves the JSON object without keys.
 */
package com.fr.chart.axis;

import com.fr.base.background.Background;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.DataSeriesCondition;
import com.fr.chart.base.equals.Equals;

/**
 * 支持Web上的图表序列属性:背景
 */
public class SeriesAttrBackground implements DataSeriesCondition{
	
	private static final long serialVersionUID = -2629309796122971477L;
	public static final String XML_TAG = "SeriesAttrBackground";//序列背景
	private Background seriesBackground;//序列背景，可以为颜色填充，渐变颜色，图片背景。

    public SeriesAttrBackground(){
        this.seriesBackground=null;
    }
	
	public SeriesAttrBackground(Background b) {
		this.seriesBackground=b;
	}
	
	public void setSeriesBackground(Background b){
		this.seriesBackground=b;
	}
	
	public Background getSeriesBackground(){
		return this.seriesBackground;
	}
	
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName =reader.getTagName();
			if(tagName.equals("Background")){
				// Only a Background child is read, so an element without one keeps the current
				// background, which is null on a new instance.
				this.setSeriesBackground((Background)BaseXMLUtils.readBackground(reader));
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(SeriesAttrBackground.XML_TAG);
		if(this.seriesBackground!=null){
			BaseXMLUtils.writeBackground(writer, this.seriesBackground);
		}

		writer.end();
	}
	
	public Object clone()throws CloneNotSupportedException {
		SeriesAttrBackground alg=(SeriesAttrBackground)super.clone();
		if(this.seriesBackground!=null){
			// The background is cloned so the copy does not share it; a null one stays null.
			alg.setSeriesBackground((Background)this.seriesBackground.clone());
		}
		return alg;
	}
	
	public boolean equals(Object obj){
		if (!(obj instanceof SeriesAttrBackground))
			return false;
		SeriesAttrBackground aa=(SeriesAttrBackground)obj;
		if(!Equals.equals(aa.seriesBackground,this.seriesBackground))
			return false;
		return true;
	}

	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo=new JSONObject();
		//序列背景
		if(this.seriesBackground!=null){
			// Without a background the result is an empty object; otherwise the type goes next to
			// the background's own JSON.
			jo.put("backgroundType", this.seriesBackground.getBackgroundType());
			jo.put("seriesBackground", this.seriesBackground.toJSONObject());
		}
		return jo;
	}

	public String getConditionType() {
		return XML_TAG;
	}
}
