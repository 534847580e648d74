/*
 * ComboBox variant rendered as a list, with click and afterinit events and an optional header flag
 * carried in both the XML and the JSON config.
 */
package com.fr.report.web.ui;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

public class ListEditor extends ComboBox{
    public static final String AFTERINIT = "afterinit";
    public static final String XML_TAG = "List";
    private boolean needHead;

    public String getXType() {
    	return "list";
    }

    public boolean isEditor() {
    	return false;
    }

    public boolean isNeedHead() {
        return needHead;
    }

    public void setNeedHead(boolean needHead) {
        this.needHead = needHead;
    }

    public String[] supportedEvents(){
        return new String[]{"click", AFTERINIT};
    }

    public JSONObject createJSONConfig(Object configData, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(configData, repository);
        // needHead is sent only when true; a false value leaves the key out.
        if(needHead){
            jo.put("needHead", needHead);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if(reader.isChildNode()){
            // The mere presence of the List tag sets needHead, and its attribute is never read.
            // writeXML emits the tag only when the flag is true, so the round trip matches.
            if(reader.getTagName().equals(XML_TAG)){
                needHead = true;
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if(needHead){
            writer.startTAG(XML_TAG)
                  .attr("needHead", needHead)
                  .end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof ListEditor
                && super.equals(obj)
                && ((ListEditor)obj).needHead == needHead;
    }
}
