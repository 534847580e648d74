/*
 * Toolbar button for client-side PDF printing whose only option, isPopup, is passed to
 * WebContentUtils when building the click action and is stored as an isPopup XML tag.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * PDF打印按钮.
 */
public final class PDFPrint extends ToolBarButton{
	
	/**
	 * Defaults to false; the XML holds the tag only when it is true.
	 */
	private boolean isPopup = false;
	
	public PDFPrint(){
		super(Inter.getLocText("Utils-Print[Client]"), IconManager.PDFPRINT.getName());
	}
	
	public boolean isPopup() {
		return isPopup;
	}
	
	public void setPopup(boolean isPopup) {
		this.isPopup = isPopup;
	}
	
	protected String clickAction(Repository op) {
        return WebContentUtils.getPDFPrintAction(op, isPopup);
    }
    
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if(reader.isChildNode()){
            String tagValue = reader.getTagName();    
            if (tagValue.equals("isPopup")){
                // Any non-null element value sets the flag to true whatever its text, and a
                // missing tag leaves the flag unchanged.
                if (reader.getElementValue() != null){
                	setPopup(true);
                }
            }
    	}
    }
    
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
    	// Writing only the true case matches readXML, where the mere presence of the tag turns the
    	// flag on.
    	if(isPopup) {
        	writer.startTAG("isPopup").textNode(String.valueOf(isPopup)).end();
        }
    }

}
