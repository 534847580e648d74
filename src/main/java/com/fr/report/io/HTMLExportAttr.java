/*
 * Holds a single HTML export option, the isTDHeavy flag, and stores it as an attribute of an
 * HTMLExportAttr tag.
 */
package com.fr.report.io;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 *  HTML导出的属性相关
 */
public class HTMLExportAttr implements XMLReadable, Cloneable, Serializable {
    
    /**
     * Defaults to false; writeXML writes the attribute only when it is true, so an absent
     * attribute reads back as false.
     */
    private boolean isTDHeavy = false;
    
    public HTMLExportAttr() {
    }
    
    public void setTDHeavy(boolean isTDHeavy) {
        this.isTDHeavy = isTDHeavy;
    }
    
    public boolean isTDHeavy() {
        return this.isTDHeavy;
    }

    public void readXML(XMLableReader reader) {
        String otrValue = null;
        if (reader.isAttr()) {
            // Any value other than "true" in any letter case sets the flag false.
            if ((otrValue = reader.getAttr("isTDHeavy")) != null) { 
                setTDHeavy(Boolean.valueOf(otrValue).booleanValue());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("HTMLExportAttr");
        if (isTDHeavy) {
            writer.attr("isTDHeavy", isTDHeavy);
        }
        writer.end();
    }

    /**  
         * @return clone后的对象  
         * @throws CloneNotSupportedException  
         */  
        public Object clone() throws CloneNotSupportedException {
            // super.clone copies the only field, the boolean flag.
            HTMLExportAttr cat = (HTMLExportAttr) super.clone();    
            return cat;
        }

	}
