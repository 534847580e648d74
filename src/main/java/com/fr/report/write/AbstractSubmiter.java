/*
 * Base for submitters: execute evaluates an optional condition formula against the report and
 * throws MismatchException unless the result is Boolean.TRUE. The subclasses catch that exception
 * to skip their own submission. The condition persists as the text of a Condition element.
 */
package com.fr.report.write;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.script.Calculator;

import java.util.Map;
import java.util.logging.Level;

public abstract class AbstractSubmiter implements Submiter {
	private String condition;
	
	
	public String getCondition() {
		return this.condition;
	}
	
	public void setCondition(String condition) {
		this.condition = condition;
	}
	
	public void execute(Report report, Map parameterMap) throws Exception {
		// A null or blank condition always passes.
		if (!StringUtils.isBlank(condition)) {
			Calculator calculator = Calculator.createStaticCalculator();
			calculator.setCurrentReport(report);
			
			Object obj = calculator.eval(condition);
			calculator.release();
			// Any result other than Boolean.TRUE, including null or the string "true", counts as a
			// mismatch.
			if (!Boolean.TRUE.equals(obj)) {
				FRContext.getLogger().log(Level.INFO, "The condition " + condition + " is non-compliance");
              throw new MismatchException();

			}
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && Condition_TAG.equals(reader.getTagName())) {
			this.setCondition(reader.getElementValue());
		}
	}

	private final static String Condition_TAG = "Condition";	
	
	public void writeXML(XMLPrintWriter writer) {
		// Blank conditions are not written, so reading the output back leaves the field null.
		if (StringUtils.isNotBlank(condition)) {
			writer.startTAG(Condition_TAG).textNode(condition).end();
		}
	}
    
    public Object clone() throws CloneNotSupportedException{
        return super.clone();   
    }	
}
