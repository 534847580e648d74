/*
 * Gives widget configs XML reading and writing that do nothing, and a clone that calls
 * Object.clone, so subclasses override only what they persist.
 */
package com.fr.report.web.ui;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public abstract class AbstractWidgetConfig implements WidgetConfig {
	
	public void readXML(XMLableReader reader) {
	
	}
	
	public void writeXML(XMLPrintWriter writer) {
	
	}
	
	public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
