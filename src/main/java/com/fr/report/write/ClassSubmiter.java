/*
 * Passes submission on to a class named at runtime. Once the condition passes, it loads the class,
 * creates an instance with the no-argument constructor, and calls that instance's execute with the
 * same report and parameters. The name persists in the className attribute of a Class element.
 */
package com.fr.report.write;

import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;

import java.util.Map;

/**
 * 数据提交：外部类
 */
public class ClassSubmiter extends AbstractSubmiter {
	private String className;
	
	
	public ClassSubmiter() {
		
	}
	
	public ClassSubmiter(String className) {
		setClassName(className);
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public void execute(Report report, Map parameterMap) throws Exception {
		try {
			super.execute(report, parameterMap);
		} catch (MismatchException me) {
			return;
		}
		Class clazz = FRCoreContext.classForName(this.getClassName());
		// A new instance is made on each call, so the delegate keeps no state between submissions;
		// a class that does not implement Submiter fails here with ClassCastException.
		Submiter submiter = (Submiter)clazz.newInstance();
		submiter.execute(report, parameterMap);
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		String className;
		if (reader.isChildNode() && reader.getTagName().equals("Class")) {
			if ((className = reader.getAttr("className")) != null) {
				this.setClassName(className);
			}
        }
	}

	public void writeXML(XMLPrintWriter writer) {
		// The Class element is written before Condition; readXML accepts either order.
		writer.startTAG("Class").attr("className", this.getClassName()).end();
		super.writeXML(writer);
	}
}
