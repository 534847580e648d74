/*
 * Folder node that has no target: it always grants access with an empty URL and adds a show flag
 * kept in a FolderAttributes element after the base Attributes.
 */
package com.fr.web.face;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;

import javax.servlet.http.HttpServletRequest;

/**
 * 文件夹。
 */
public class FolderDef extends AbstractNodeDef {

    /**
     * Stays true when the XML has no isShow attribute.
     */
    private boolean isShow = true;

    public FolderDef() {

    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public Access createURI(HttpServletRequest input, Authentication auth) {
        return new Access("", true);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            if ("FolderAttributes".equals(reader.getTagName())) {
                String boolStr = null;
                if ((boolStr = reader.getAttr("isShow")) != null) {
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text sets false.
                    this.setShow(Boolean.valueOf(boolStr).booleanValue());
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("FolderAttributes").attr("isShow", this.isShow()).end();
    }

}
