/*
 * Holds a user-supplied pattern text, which toRegText returns as is and which is stored in the ct
 * attribute of a CusReg element.
 */
package com.fr.report.web.ui.reg;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public class CustomReg extends AbstractReg {
	public static final String XML_TAG = "CusReg";
	private String regText;
	
	public CustomReg() {
		
	}
	
	public CustomReg(String regText) {
		this.setRegText(regText);
	}
	
	public void setRegText(String reg) {
		this.regText = reg;
	}
	
	public String toRegText() {
		return this.regText;
	}
	
	/**
	 * Two CustomReg objects are equal when their pattern texts are equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof CustomReg)) {
			return false;
		}
		String other = ((CustomReg)obj).regText;
		// The comparison handles null: two instances with null text are equal, and a null text
		// never equals a non-null one.
		return this.regText == null ? other == null : this.regText.equals(other);
	}
	
	public void readXML(XMLableReader reader){
	    super.readXML(reader);
		
	    if (reader.isChildNode() && reader.getTagName().equals(XML_TAG)){
	        // Only a CusReg child sets the text; other elements leave it unchanged.
	        this.regText = reader.getAttr("ct");
	    }
	}
	
	public void writeXML(XMLPrintWriter writer){
	    super.writeXML(writer);
		
	    // When isEmpty holds for the pattern, no element is written, and reading that output back
	    // leaves regText at its prior value.
	    if (!StringUtils.isEmpty(this.regText)) {
	        writer.startTAG(XML_TAG)
	              .attr("ct", this.regText)
	              .end();
	    }
	}
}
