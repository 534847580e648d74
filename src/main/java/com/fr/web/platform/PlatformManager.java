/*
 * Holds the platform's single access policy and reads and writes it as XML under the
 * PlatformManager tag. A new manager starts with PlatformNoControl, which grants all access.
 * Reading accepts two child forms: a PMAttr element whose comma-separated names build a
 * PlatformPermissionAndAuthorityControl, or a PlatformControl element read generically. Writing
 * always produces the PlatformControl form.
 */
package com.fr.web.platform;

import com.fr.base.FCloneable;
import com.fr.base.StringUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.core.FArray;

import java.io.Serializable;
import java.util.Iterator;

public class PlatformManager extends XMLFileManager implements Serializable, FCloneable{
    
    public static final String XML_TAG = "PlatformManager";
    
    public PlatformControl platformControl;

    public PlatformManager(){
        this.platformControl = new PlatformNoControl();
    }
    
    public PlatformControl getPlatformControl() {
        return platformControl;
    }

    public void setPlatformControl(PlatformControl platformControl) {
        this.platformControl = platformControl;
    }
    
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("PMAttr")) {
                String nameAttr = reader.getAttr("names");
                Iterator iterator = new FArray(nameAttr.split(",")).iterator();
                // Any PMAttr child replaces the current policy with a permission-and-authority
                // control that holds the listed non-blank names.
                this.platformControl = new PlatformPermissionAndAuthorityControl();
                while (iterator.hasNext()) {
                    String temp = (String) iterator.next();
                    if (StringUtils.isNotBlank(temp)) {
                        this.platformControl.addAuthorityName(temp);
                    }
                }
            } else if(PlatformControl.XML_TAG.equals(tagName)){
                this.platformControl = (PlatformControl) ReportXMLUtils.readXMLable(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);

        // A null policy, set through the public field or the setter, is simply left out of the
        // output.
        if(this.platformControl != null){
            ReportXMLUtils.writeXMLable(writer, this.platformControl, PlatformControl.XML_TAG);
        }

        writer.end();
    }
    
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone and the original share the same PlatformControl instance.
        return super.clone();
    }

    /**
     * 文件名
     * @return 文件名
     */
    public String fileName() {
        return "platform.xml";
    }
}
