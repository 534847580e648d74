/*
 * Adds a remove-repeated-values option to a field editor, sending norepeat in the JSON config when
 * it is on and storing a noRepeat tag in XML only when it is off.
 */
package com.fr.report.web.ui;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

public abstract class WriteUnableRepeatEditor extends FieldEditor{
	
	private boolean removeRepeat = true;//是否去除重复值
	
	public boolean isRemoveRepeat() {
		return removeRepeat;
	}

	public void setRemoveRepeat(boolean removeRepeat) {
		this.removeRepeat = removeRepeat;
	}

	public JSONObject createJSONConfig(Object con, Repository op) throws JSONException {
		JSONObject jsonObject = super.createJSONConfig(con, op);
		
		// The key is omitted when the flag is false rather than sent as false.
		if(isRemoveRepeat()){
			jsonObject.put("norepeat", true);
		}
		return jsonObject;
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if(reader.isCharacters()){
			String tag = reader.getTagName();
			if("noRepeat".equals(tag)){
				setRemoveRepeat(Boolean.valueOf(reader.getContent()).booleanValue());
			}
			
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		// Writing only the false case keeps the XML for the default unchanged, and reading a file
		// without the tag leaves the field at true.
		if(!removeRepeat){
			writer.startTAG("noRepeat").textNode(String.valueOf(removeRepeat)).end();
		}
	}
}
