/*
 * Adds two options to a writable editor, a display name for the empty value and whether repeated
 * values are removed, and carries both into the client JSON config, the XML form and equality.
 * Each override calls the superclass first and then handles its own keys.
 */
package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

public abstract class WriteAbleRepeatEditor extends DirectWriteEditor{
	
	/**
	 * Blank by default, in which case neither the JSON config nor the XML receives it.
	 */
	private String name4Empty = "";//为空时默认值
	/**
	 * Defaults to true; XML records only the false case and JSON only the true case.
	 */
	private boolean removeRepeat = true;//是否去除重复值
	
	public String getName4Empty() {
		return name4Empty;
	}

	public void setName4Empty(String name4Empty) {
		this.name4Empty = name4Empty;
	}

	public boolean isRemoveRepeat() {
		return removeRepeat;
	}

	public void setRemoveRepeat(boolean removeRepeat) {
		this.removeRepeat = removeRepeat;
	}
	
	public JSONObject createJSONConfig(Object con, Repository op) throws JSONException {
		JSONObject jsonObject = super.createJSONConfig(con, op);
		
		if(StringUtils.isNotBlank(getName4Empty())){
			jsonObject.put("name4Empty", getName4Empty());
		}
		if(isRemoveRepeat()){
			jsonObject.put("norepeat", true);
		}
		return jsonObject;
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if(reader.isCharacters()){
			String tag = reader.getTagName();
			if("name4Empty".equals(tag)){
				setName4Empty(reader.getContent());
			}
			if("noRepeat".equals(tag)){
				// Boolean.valueOf treats any text other than 'true', ignoring case, as false.
				setRemoveRepeat(Boolean.valueOf(reader.getContent()).booleanValue());
			}
			
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		if(StringUtils.isNotBlank(name4Empty)){
			writer.startTAG("name4Empty").textNode(name4Empty).end();
		}
		// Only the non-default false is written, so a missing noRepeat tag on read leaves the
		// default true in place.
		if(!removeRepeat){
			writer.startTAG("noRepeat").textNode(String.valueOf(removeRepeat)).end();
		}
	}
	
	public boolean equals(Object obj){
		return obj instanceof WriteAbleRepeatEditor
				&& super.equals(obj)
				&& ComparatorUtils.equals(name4Empty, ((WriteAbleRepeatEditor) obj).name4Empty)
				&& removeRepeat == ((WriteAbleRepeatEditor) obj).removeRepeat;
	}
}
