/*
 * Holds a series border's line style and colour, style 0 and black by default, and carries them
 * through XML as lineStyle and lineColor on an Attr child and through JSON as borderStyle and
 * borderColor. Its condition type is its XML tag.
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

/**
 * 支持Web上的序列属性：外边框
 */
public class SeriesAttrBorder implements DataSeriesCondition{
	
	private static final long serialVersionUID = -3059717142253632161L;
    public static final String XML_TAG = "SeriesAttrBorder"; //序列边框属性

    private Color borderColor = Color.black; //序列边框颜色
    private int borderStyle = 0;  //序列边框的线型
    
    public SeriesAttrBorder(){
    }

    public void setBorderColor(Color color){
        this.borderColor = color;
    }
    public Color getBorderColor(){
        return this.borderColor;
    }

    public void setBorderStyle(int style){
        this.borderStyle = style;
    }
    public int getBorderStyle(){
        return this.borderStyle;
    }

	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			String value;
			if(tagName.equals("Attr")){
			    if((value = reader.getAttr("lineStyle")) != null){
					this.setBorderStyle(Utils.string2Number(value).intValue());
			    }
				if((value = reader.getAttr("lineColor"))!=null){
					// The colour is read as a packed ARGB int with hasAlpha true, matching getRGB
					// in writeXML, so transparency survives a round trip; -16777216 reads back as
					// opaque black.
					this.setBorderColor(new Color(Utils.string2Number(value).intValue(),true));
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(SeriesAttrBorder.XML_TAG);
		writer.startTAG("Attr").attr("lineStyle", this.borderStyle);
		// A null colour is left out, so reading this output keeps the colour the reader already
		// holds.
		if(this.borderColor != null)
			writer.attr("lineColor", this.borderColor.getRGB());
	    writer.end();
		writer.end();
	}

	public Object clone()throws CloneNotSupportedException {
		// The copy shares the Color instance, which cannot change because java.awt.Color is
		// immutable.
		return super.clone();
	}
	
	public boolean equals(Object obj){
		if(!(obj instanceof SeriesAttrBorder)){
			return false;
		}
		SeriesAttrBorder alg = (SeriesAttrBorder)obj;
		if(alg.borderStyle != this.borderStyle){
			return false;
		}
		if(!Equals.equals(alg.borderColor, this.borderColor))
			return false;
		return true;
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		//外边框线型
		jo.put("borderStyle", this.borderStyle);
		//边框颜色
		if(this.borderColor!=null)
			jo.put("borderColor", ChartUtils.color2JS(this.borderColor));
		return jo;
	}

	public String getConditionType() {
		return XML_TAG;
	}
}
