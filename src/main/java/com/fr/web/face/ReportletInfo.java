/*
 * Holds one template path and its ordered parameter list, read from and written to a ReportletInfo
 * element whose parameters go through ReportXMLUtils. The view and write node definitions turn
 * these values into URL query parts.
 */
package com.fr.web.face;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportletInfo implements XMLReadable, Serializable, Cloneable {

	//模板路径
	private java.lang.String reporletPath = null;
	//模板中使用的参数列表
	private List parameterList = new ArrayList();

	public String getReporletPath() {
		return reporletPath;
	}

	public void setReporletPath(String reporletPath) {
		this.reporletPath = reporletPath;
	}

	public int getParameterCount() {
		return parameterList.size();
	}

	/**
	 * Returns a new array on each call, so changing the array does not change the list.
	 */
	public Parameter[] getParametersToArray() {
		return (Parameter[]) (parameterList.toArray(new Parameter[parameterList.size()]));
	}

	public Parameter getParameter(int index) {
		return (Parameter) this.parameterList.get(index);
	}

	public void addParameter(Parameter p) {
		parameterList.add(p);
	}

	public void setParameter(int index, Parameter p) {
		parameterList.set(index, p);
	}

	public void clearParameters() {
		this.parameterList.clear();
	}

	public void readXML(XMLableReader reader) {
		// The path comes from the attribute phase; when the attribute is absent the earlier path
		// stays.
		if (reader.isAttr()) {
			String path = null;
			if ((path = reader.getAttr("reporletPath")) != null) {
				setReporletPath(path);
			}
		}
		if (reader.isChildNode()) {
			if ("Parameters".equals(reader.getTagName())) {
				// A Parameters element replaces the whole list, and if no parameters are read the
				// list ends up empty.
				clearParameters();
				// 读取参数列表
				Parameter[] params = (Parameter[]) ReportXMLUtils.readParameters(reader);
				if (params != null) {
					parameterList.addAll(Arrays.asList(params));
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Writes the path attribute and the parameters from the current fields, in the shape
		// readXML expects.
		writer.startTAG("ReportletInfo").attr("reporletPath", this.getReporletPath());
		ReportXMLUtils.writeParameters(writer, (Parameter[]) this.parameterList.toArray(new Parameter[this.parameterList.size()]));
		writer.end();
	}
}
