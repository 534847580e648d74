/*
 * Base for the regular-expression validators: cloning delegates to Object.clone, and the XML read
 * and write hooks do nothing.
 */
package com.fr.report.web.ui.reg;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public abstract class AbstractReg implements RegExp {
	public Object clone() throws CloneNotSupportedException{
		return super.clone();	
	}

	public void readXML(XMLableReader reader){
    }
	
	public void writeXML(XMLPrintWriter writer){
    }
}
