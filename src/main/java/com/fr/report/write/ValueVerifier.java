/*
 * Describes one check on entered values: a formula, the message to show, and a result type among
 * SUCCESS, ERROR and WARNING. readXML and writeXML keep the formula and the message inside a VV
 * element. toString renders a localized summary, and clone deep-copies the formula.
 */
package com.fr.report.write;

import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * 录入值校验
 */
public class ValueVerifier implements XMLable {
	public static final String XML_TAG = "VV";
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	/**
	 * These constants are the values of type; the field starts at 0, so a new verifier reports
	 * SUCCESS.
	 */
	public static final int WARNING = 2;
	//校验公式
	private Formula formula = null;
	//校验提示的消息
	private String message = "";
	//校验结果的类型: SUCCESS, ERROR 或 WARNING
	private int type = 0;
	
	public ValueVerifier() {
		
	}
	
	/**
	 * The string is wrapped in a Formula, and type keeps its default of SUCCESS.
	 */
	public ValueVerifier(String formulaStr, String msg) {
		setFormula(new Formula(formulaStr));
		setMessage(msg);
	}
	
	public Formula getFormula() {
		return this.formula;
	}
	
	public void setFormula(Formula formula) {
		this.formula = formula;
	}
	
	public int getType() {
		return this.type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public void setMessage(String msg) {
		this.message = msg;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();			
			// An O child is kept only when it reads as a Formula; any other object is ignored.
			if ("O".equals(tagName)) {
				Object object = ReportXMLUtils.readObject(reader);
				if (object instanceof Formula) {
					this.setFormula((Formula)object);
				}
			} else if ("Message".equals(tagName)) {
				this.setMessage(reader.getElementValue());
			}			
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// The VV element is written even when there is no formula, and the message is written only
		// with a formula and only when isEmpty is false for it. type is not stored, so a verifier
		// read back starts at SUCCESS.
		writer.startTAG(XML_TAG);
		if (this.formula != null) {
			ReportXMLUtils.writeObject(writer, this.formula);			
			if (!StringUtils.isEmpty(message)) {
				writer.startTAG("Message").textNode(message).end();
			}
		}		
		writer.end();
	}


	/**
	 * 返回描述该对象的标识字符串
	 */
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append("[");
		// SUCCESS shows only the expression, as [<Success>] <Expression>: <formula>, and returns
		// before the message is added.
		if (this.getType() == SUCCESS) {
			stringBuffer.append(Inter.getLocText("Success"));
			stringBuffer.append("]");
			stringBuffer.append(" ");
			stringBuffer.append(Inter.getLocText("Expression"));
			stringBuffer.append(": ");
			stringBuffer.append(this.formula);		
			
			return stringBuffer.toString();
		} else if (this.getType() == ERROR) {
			stringBuffer.append(Inter.getLocText("Error"));
		} else if (this.getType() == WARNING) {
			stringBuffer.append(Inter.getLocText("Warning"));
		}
		
		// ERROR and WARNING produce [<Error>] <Expression>: <formula>  <Message>: <message>; any
		// other type leaves the brackets empty but still adds the message.
		stringBuffer.append("]");
		stringBuffer.append(" ");
		stringBuffer.append(Inter.getLocText("Expression"));
		stringBuffer.append(": ");
		stringBuffer.append(this.formula);
		stringBuffer.append("  ");
		stringBuffer.append(Inter.getLocText("Message"));
		stringBuffer.append(": ");
		stringBuffer.append(this.message);
		
		return stringBuffer.toString();
	}
    
    
    public Object clone() throws CloneNotSupportedException{
    	ValueVerifier valueVerifier = (ValueVerifier)super.clone();
    	// The formula is cloned so that edits on the copy leave this verifier unchanged; the
    	// message string is immutable and can be shared.
    	if (this.formula != null) {
    		valueVerifier.setFormula((Formula)this.formula.clone());
    	}
    	
        return valueVerifier;   
    }    
}
