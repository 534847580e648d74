/*
 * Accepts text whose length lies between a minimum and a maximum, building the regex from the two
 * bounds and storing them in a LenReg element only when they differ from the defaults.
 */
package com.fr.report.web.ui.reg;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

public class LengthReg extends AbstractReg {
	public static final String XML_TAG = "LenReg";
	private int minLen     = 0;
	/**
	 * The defaults are 0 and 13; writeXML compares against these same values, so a change here
	 * needs the same change there.
	 */
	private int maxLen     = 13;
	
	public LengthReg() {
		
	}
	
	public int getMinLen() {
		return minLen;
	}
	
	public void setMinLen(int minLen) {
		this.minLen = minLen;
	}
	
	public int getMaxLen() {
		return maxLen;
	}
	
	public void setMaxLen(int maxLen) {
		this.maxLen = maxLen;
	}
	
	/**
	 * Builds ^.{min,max}$: min 2 and max 5 give ^.{2,5}$, which matches 2 to 5 characters other
	 * than line terminators.
	 */
	public String toRegText() {
		return new StringBuffer()
		       .append("^.{")
		       .append(this.minLen)
		       .append(",")
		       .append(this.maxLen)
		       .append("}$")
		       .toString();
	}
	
	public boolean equals(Object obj) {
		return (obj instanceof LengthReg) &&
		       ((LengthReg) obj).minLen == this.minLen &&
		       ((LengthReg) obj).maxLen == this.maxLen;
	}
	
	public void readXML(XMLableReader reader){
	    super.readXML(reader);
		
	    if (reader.isChildNode() && reader.getTagName().equals(XML_TAG)){
	        String minLen,maxLen;
	        // Each bound is read only when its attribute is present; a missing one keeps its
	        // current value, and intValue drops any fraction.
	        if ((minLen = reader.getAttr("min")) != null){
	            this.minLen = Utils.string2Number(minLen).intValue();
	        }
	        if ((maxLen = reader.getAttr("max")) != null){
	            this.maxLen = Utils.string2Number(maxLen).intValue();
	        }
	    }
	}
	
	public void writeXML(XMLPrintWriter writer){
	    super.writeXML(writer);
		
	    // Default bounds are omitted, so min 0 with max 13 writes nothing, and reading restores
	    // them from the field initialisers.
	    if (minLen != 0 || maxLen != 13){
	        writer.startTAG(XML_TAG);
	        writer.attr("min", minLen);
	        writer.attr("max", maxLen);
	        writer.end();
	    }
	}
}
