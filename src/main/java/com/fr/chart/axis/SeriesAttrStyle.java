/*
 * Groups the text styling of a series: a separator string, an optional TextAttr and an optional
 * java.text.Format. writeXML emits each part as its own child of a SeriesAttrStyle element.
 * readXML dispatches on the child tag name to rebuild the matching part, delegating TextAttr to
 * its own reader and the format to ReportXMLUtils. clone gives the copy its own format and
 * TextAttr objects, and equals compares all three parts.
 */
package com.fr.chart.axis;

import com.fr.base.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.DataSeriesCondition;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.text.Format;

public class SeriesAttrStyle implements DataSeriesCondition{
    
	private static final long serialVersionUID = 5328560572564949184L;

	/**
	 * Defaults to a comma. writeXML skips it when empty, so an empty separator read into a new
	 * instance comes back as ",".
	 */
	private String separation = ",";
    
    private TextAttr textAttr = null;
    
    private Format format = null;
    
    public static final String XML_TAG = "SeriesAttrStyle";
    
    /**
     * 设置分隔
     * @param separation 分隔
     */
    public void setSeparation(String separation) {
        this.separation = separation;
    }
    
    /**
     * 返回分隔
     * @return 分隔
     */
    public String getSeparation() {
        return this.separation;
    }
    
    /**
     * 设置系列文本属性
     * @param textAttr 系列文本属性
     */
    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    /**
     * 返回系列文本属性
     * @return 系列文本属性
     */
    public TextAttr getTextAttr() {
        return this.textAttr;
    }      
    
    /**
     * 设置Format格式
     * @param format Format
     */
    public void setFormat(Format format){
        this.format = format;
    }
    
    /**
     * 返回Format
     * @return  Format
     */
    public Format getFormat(){
        return this.format;
    }
    
    /**
     * 从流中读取信息到该类中.
     * @param reader XMLableReader 流
     */
    @Override
	public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
        	String tagName = reader.getTagName();
            if ("Separation".equals(tagName)) {
                // The separator is the element's text content, not an attribute.
                setSeparation(reader.getElementValue());
            } else if ("TextAttr".equals(tagName)) {
                // A new TextAttr is filled through readXMLObject and cast back; the tag matched
                // here is TextAttr.XML_TAG, the element TextAttr.writeXML opens.
                setTextAttr((TextAttr)reader.readXMLObject(new TextAttr()));
            } else if("Format".equals(tagName)) {
                setFormat(ReportXMLUtils.readFormat(reader));
            }
        }
    }
    
    @Override
	public void writeXML(XMLPrintWriter writer){
        writer.startTAG(XML_TAG);
        
        if(StringUtils.isNotEmpty(this.separation)){
            writer.startTAG("Separation").textNode(separation).end();
        }
        
        if(this.textAttr != null){
            // TextAttr writes its own enclosing element, so no tag is opened for it here.
            this.textAttr.writeXML(writer);
        }
        
        if(this.format != null){
            ReportXMLUtils.writeFormat(writer, this.format);
        }
        
        writer.end();
    }
    
    /**
     * Clone
     * @return 克隆后的对象
     */
    @Override
	public Object clone() throws CloneNotSupportedException{
    	SeriesAttrStyle sas = (SeriesAttrStyle)super.clone();
        
        if(this.format != null){
            // The copy gets a separate Format object, so replacing or editing it through the
            // copy's setter path does not touch this one.
            sas.format = (Format)this.format.clone();
        }
        
        if(this.textAttr != null){
            // TextAttr.clone is itself shallow, so the copied TextAttr still shares its FRFont
            // reference with this one.
            sas.textAttr = (TextAttr)this.textAttr.clone();
        }
        
        return sas;
    }
    
    /**
     * equals
     * @return 如果相等返回true，否则返回false
     */
    @Override
	public boolean equals(Object o){
        if(!(o instanceof SeriesAttrStyle)){
            return false;
        }
        
        SeriesAttrStyle sas = (SeriesAttrStyle)o;
        if(!Equals.equals(sas.format, this.format)){
            return false;
        }
        
        if(!Equals.equals(sas.separation, this.separation)){
            return false;
        }
        
        if(!Equals.equals(sas.textAttr, this.textAttr)){
            return false;
        }
        
        return true;
    }

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		// Always put; with org.json a null separation drops the key instead of storing null.
		jo.put("separation", separation);

		if (format != null) {
			jo.put("format", ChartUtils.format2JS(format));
		}
		if (textAttr != null) {
			jo.put("textAttr", textAttr.toJSONObject());
		}

		return jo;
	}

	@Override
	public String getConditionType() {

		return SeriesAttrStyle.XML_TAG;
	}
}
