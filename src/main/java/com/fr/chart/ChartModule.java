/*
 * Base class for chart parts whose background, shadow, border and alpha all live in one
 * GeneralInfo object, and the accessors here forward to it. That object is written by writeXML and
 * read back from a GI child element. It is also deep-cloned in clone, compared in equals and
 * exported under the "info" key by toJSONObject.
 */
package com.fr.chart;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.Shadow;

import java.awt.Color;

public abstract class ChartModule implements XMLable{
	private static final long serialVersionUID = -7710020079813598300L;
	/**
	 * Starts non-null. setInfo and readXML replace it, and the accessors and clone dereference it
	 * without a check, so it must stay non-null for them.
	 */
	private GeneralInfo info = new GeneralInfo();
	
	public ChartModule() {
		
	}
	
	public GeneralInfo getInfo() {
		return info;
	}
	
	public void setInfo(GeneralInfo info) {
		this.info = info;
	}
	
	public Background getBackground() {
		return info.getBackground();
	}
	
	public void setBackground(Background bg) {
		info.setBackground(bg);
	}

	public Shadow getShadow() {
		// Reads the shadow field of GeneralInfo directly rather than through a getter.
		return 	info.shadow;
	}
	
	public void setShadow(Shadow shadow) {
		this.info.shadow = shadow;
	}
	
	public int getBorderStyle() {
		return info.getBorderStyle();
	}
	
	public void setBorderStyle(int style) {
		info.setBorderStyle(style);
	}
	
	public Color getBorderColor() {
		return info.getBorderColor();
	}
	
	public void setBorderColor(Color color) {
		info.setBorderColor(color);
	}
	
	public float getAlpha() {
		return info.getAlpha();
	}
	
	public void setAlpha(float alpha) {
		info.setAlpha(alpha);
	}
	
    public void writeXML(XMLPrintWriter writer) {
    	// A null info writes nothing, and toJSONObject likewise returns an empty object.
    	if(info != null) {
    		info.writeXML(writer);
    	}
    }
    
    public void readXML(XMLableReader reader) {
    	if (reader.isChildNode() && "GI".equals(reader.getTagName())) {
    		// A fresh GeneralInfo is filled by the reader and replaces the old one instead of
    		// updating it.
    		this.info = (GeneralInfo)reader.readXMLObject(new GeneralInfo());
    	}
    }
    
    /**
     * 深度克隆
     *
     *
     * @exception CloneNotSupportedException 克隆异常
     */
    public Object clone() throws CloneNotSupportedException {
        ChartModule cma = (ChartModule) super.clone();
        // The info is cloned as well, so the copy's appearance settings are independent of this
        // module's.
        cma.info = (GeneralInfo)this.info.clone();
        
        return cma;
    }
    
    /**
     * 比较是否相同
     * 
     * @param obj object
     * 
     * @return true同，否则false
     */
    public boolean equals(Object obj) {
    	if (!(obj instanceof ChartModule))   
    		return false;
        
        ChartModule cma = (ChartModule)obj;
        // Equality depends only on the GeneralInfo.
        if (! Equals.equals(cma.getInfo(), this.getInfo()))
        	return false;
       
         return true;
    }
    
    public JSONObject toJSONObject() throws JSONException {
    	
    	JSONObject json = new JSONObject();
    	if(this.info != null) {
    		json.put("info", this.info.toJSONObject());
    	}
		return json;
	}
}
