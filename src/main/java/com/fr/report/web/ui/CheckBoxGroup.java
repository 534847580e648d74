/*
 * Configures a group of check boxes whose options come from a dictionary. Selected values are
 * returned either as an array or as one joined string, and the joined form uses a delimiter, a
 * start symbol and an end symbol. These settings and the array flag go to the client config only
 * when they differ from the defaults. In XML they are stored in an RAAttr element that is written
 * only in string mode, and reading that element switches to string mode, so the flag survives a
 * write and read. The dictionary also supplies the names this widget depends on.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.Repository;

public class CheckBoxGroup extends WriteUnableRepeatEditor {
	public CheckBoxGroup(){
		
	}
	
	public static final String STATECHANGE = "statechange";
    
    private Dictionary mvList;	//字典对象
	/**
	 * Defaults are a comma delimiter, empty symbols and array mode; XML records each one only when
	 * it has changed.
	 */
	private String delimiter = ","; //连接符
	private String startSymbol = ""; //开始符号
	private String endSymbol = ""; //结束符号
    
	private boolean returnArray = true;	//默认返回对象为true
    
	public String getXType() {
		return "checkboxgroup";
	}

	/**
	 * 是否是控件，如果是控件，返回true
	 * @return 是true,否则false.
	 */
	public boolean isEditor() {
		return false;
	}
	
	/**
	 * 设置字典值
	 * @param cfg 字典值
	 */
	public void setDictionary(Dictionary cfg) {
		this.mvList = cfg;
	}

	/**
	 * 获取字典值
	 * @return 字典值
	 */
	public Dictionary getDictionary() {
		return mvList;
	}
	
	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getStartSymbol() {
		return startSymbol;
	}

	public void setStartSymbol(String startSymbol) {
		this.startSymbol = startSymbol;
	}

	public String getEndSymbol() {
		return endSymbol;
	}

	public void setEndSymbol(String endSymbol) {
		this.endSymbol = endSymbol;
	}

	public boolean isReturnArray() {
		return returnArray;
	}

	public void setReturnArray(boolean returnArray) {
		this.returnArray = returnArray;
	}

    public String[] dependence(){
    	// With no dictionary there are no dependencies, which gives an empty array rather than
    	// null.
    	return mvList == null ? new String[0] : mvList.getDependence();
    }
    
    public String[] supportedEvents(){
        return (String[]) ArrayUtils.addAll(super.supportedEvents(), new String[]{STATECHANGE});
    }
    
	public JSONObject createJSONConfig(Object v, Repository repo) throws JSONException{
		JSONObject cfg = super.createJSONConfig(v, repo);
		if(returnArray){
			cfg.put("returnArray", true);
		}	
        // The delimiter is sent only when it is not the default comma, so its absence in the
        // config means comma.
        if (!ComparatorUtils.equals(delimiter, ",")) {
    		cfg.put("delimiter", delimiter);
        }
        if (!StringUtils.isEmpty(startSymbol)) {
    		cfg.put("startSymbol",startSymbol);
        }
        if (!StringUtils.isEmpty(endSymbol)) {
    		cfg.put("endSymbol", endSymbol);
        }
        
        // Dependencies are added only when the dictionary lists some.
        if(!ArrayUtils.isEmpty(dependence())){
    		cfg.put("dependence", dependence());
        }
        
		return cfg;
	}
	
	//读XML配置信息
	public void readXML(XMLableReader reader){
		super.readXML(reader);
        if (reader.isChildNode()) {
        	if(reader.getTagName().equals("Dictionary")){
				mvList = DataXMLUtils.readXMLDictionary(reader);
	        }
        	
        	// The tag's presence alone means string mode, and the isArray attribute written by
        	// writeXML is not consulted. Missing attributes keep their current values.
        	if(reader.getTagName().equals("RAAttr")){
    			returnArray = false;
    			if(reader.getAttr("delimiter") != null){
    				delimiter = reader.getAttr("delimiter");
    			}
    			if(reader.getAttr("start") != null){
    				startSymbol = reader.getAttr("start");
    			}
    			if(reader.getAttr("end") != null){
    				endSymbol = reader.getAttr("end");
    			}
        	}
        }
	}

			
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if(mvList != null){
			ReportXMLUtils.writeXMLable(writer, mvList, "Dictionary");
		}
		
		if(!returnArray){
			// Example: delimiter ";" with empty symbols writes RAAttr with isArray false and a
			// delimiter ";" attribute, and nothing else.
			writer.startTAG("RAAttr").attr("isArray", returnArray);
			if(!",".equals(delimiter)){
				writer.attr("delimiter", delimiter);
			}
			if(!StringUtils.isEmpty(startSymbol)){
				writer.attr("start", startSymbol);
			}
			if(!StringUtils.isEmpty(endSymbol)){
				writer.attr("end", endSymbol);
			}
			writer.end();
		}
	}

	/**
	 * Start and end symbols are not compared, so groups that differ only in them are equal.
	 */
	public boolean equals(Object obj){
	    return obj instanceof CheckBoxGroup &&
	    			super.equals(obj) &&
					ComparatorUtils.equals(mvList, ((CheckBoxGroup) obj).mvList) &&
					ComparatorUtils.equals(delimiter, ((CheckBoxGroup) obj).delimiter) &&
					returnArray == ((CheckBoxGroup) obj).returnArray &&
					super.equals(obj);
	}
	
	public Object clone() throws CloneNotSupportedException {
		CheckBoxGroup cbg = (CheckBoxGroup)super.clone();
		if (this.mvList != null) {
			// Gives the copy its own dictionary object instead of sharing this one.
			cbg.mvList = (Dictionary)this.mvList.clone();
		}
		
		return cbg;
	}
}
