/*
 * Keeps the script's parameters in an array that the setter never leaves null. The array is read
 * from a Parameters child and written back only when it holds at least one parameter. Equality
 * compares the arrays element by element with Arrays.equals. Clone gives the copy its own
 * parameters.
 */
package com.fr.report.js;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.util.Arrays;

/**
 * A script with parameters, which it reads and writes as a "Parameters" child.
 */
public abstract class AbstractJavaScript implements JavaScript {
	protected Parameter[] parameters = new Parameter[0];

	public Parameter[] getParameters() {
		return parameters;
	}

	/**
	 * A null array is stored as an empty one.
	 */
	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters == null ? new Parameter[0] : parameters;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Parameters".equals(reader.getTagName())) {
			setParameters((Parameter[]) ReportXMLUtils.readParameters(reader));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (parameters != null && parameters.length > 0) {
			ReportXMLUtils.writeParameters(writer, parameters);
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof AbstractJavaScript
			&& Arrays.equals(parameters, ((AbstractJavaScript) obj).parameters);
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractJavaScript cloned = (AbstractJavaScript) super.clone();
		if (parameters != null) {
			// super.clone() copies only the array reference, so a new array is filled with a clone
			// of each parameter; null entries stay null.
			cloned.parameters = new Parameter[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
				cloned.parameters[i] = parameters[i] == null ? null : (Parameter) parameters[i].clone();
			}
		}
		return cloned;
	}
}
