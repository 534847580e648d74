/*
 * Stores the parameter panel's sheet. On write the sheet is nested inside a Report tag. On read a
 * Report child is parsed into a fresh ParameterReport that replaces the current one. Clone copies
 * the sheet as well.
 */
package com.fr.report.parameter;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.ParameterReport;

/**
 * The parameter panel of a report: a small sheet whose cells hold the labels and the widgets
 * that ask for the parameter values.
 */
public class ParameterUI implements XMLable {
	private ParameterReport parameterForm;

	public ParameterUI() {
	}

	public ParameterUI(ParameterReport parameterForm) {
		this.parameterForm = parameterForm;
	}

	public ParameterReport getParameterForm() {
		return parameterForm;
	}

	public void setParameterForm(ParameterReport parameterForm) {
		this.parameterForm = parameterForm;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Report".equals(reader.getTagName())) {
			// A new form is built for each Report child instead of reading into the existing one.
			ParameterReport form = new ParameterReport();
			reader.readXMLObject(form);
			setParameterForm(form);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// A null sheet writes nothing, so reading that output leaves parameterForm null.
		if (parameterForm != null) {
			writer.startTAG("Report");
			parameterForm.writeXML(writer);
			writer.end();
		}
	}

	public Object clone() throws CloneNotSupportedException {
		ParameterUI cloned = (ParameterUI) super.clone();
		if (parameterForm != null) {
			cloned.parameterForm = (ParameterReport) parameterForm.clone();
		}
		return cloned;
	}
}
