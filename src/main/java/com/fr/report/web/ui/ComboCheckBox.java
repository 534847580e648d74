/*
 * Extends the drop-down with multiple selection. It chooses whether selected values come back as
 * an array or as one string joined by a delimiter and wrapped in start and end symbols. These
 * settings go to the client config alongside the inherited dictionary settings. In XML they are
 * stored in an RAAttr element that is written only in string mode, and finding that element on
 * reading switches array mode off.
 */
package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

public class ComboCheckBox extends ComboBox {
	public final static String COMMA = ",";	//逗号分隔符
	public final static String SEMICOLON = ";";	//分号分隔符
	public final static String COLON = ":";	//冒号分隔符
	/**
	 * In Java this holds a backslash followed by r, not a carriage return character.
	 */
	public final static String NEWLINE = "\\r";		//换行符分隔符
	public final static String DOUBLE_QUOTES = "\"";// 双引号
	public final static String SINGLE_QUOTE = "'";	//单引号
	
	private String delimiter = COMMA; //连接符
	private String startSymbol = ""; //开始符号
	private String endSymbol = ""; //结束符号
	
	private boolean returnArray = true;	//默认返回对象为true
    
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

	public String getXType(){
		return "combocheckbox";  	
	}
	
	public JSONObject createJSONConfig(Object v, Repository repo) throws JSONException{
		JSONObject cfg = super.createJSONConfig(v, repo);
		// Unlike CheckBoxGroup, this sends the delimiter whenever it is non-empty, the default
		// comma included.
		if (!StringUtils.isEmpty(delimiter)) {
			cfg.put("delimiter", delimiter);
		}
		
		if(returnArray){
			cfg.put("returnArray", true);
		}
		
		if (!StringUtils.isEmpty(startSymbol)) {
			cfg.put("startSymbol", startSymbol);
		}
		
        if (!StringUtils.isEmpty(endSymbol)) {
    		cfg.put("endSymbol", endSymbol);
        }
		
		return cfg;
	}
	
	//读XML配置信息
	public void readXML(XMLableReader reader){
		super.readXML(reader);
        if (reader.isChildNode()) {
        	// The presence of RAAttr alone means string mode. Absent attributes leave the current
        	// delimiter and symbols unchanged.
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
		
		if(!returnArray){
			writer.startTAG("RAAttr").attr("isArray", returnArray);
			// The default comma is left out, and a reader starting from defaults gets it back from
			// the field initializer.
			if(!COMMA.equals(delimiter)){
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
	 * Start and end symbols are not compared; the dictionary comparison comes from
	 * ComboBox.equals.
	 */
	public boolean equals(Object obj){
	    return obj instanceof ComboCheckBox &&
					ComparatorUtils.equals(delimiter, ((ComboCheckBox) obj).delimiter) &&
					returnArray == ((ComboCheckBox) obj).returnArray && super.equals(obj);
	}
}
