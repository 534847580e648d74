/*
 * Toolbar print menu button whose drop-down holds one entry for each enabled print mode: PDF,
 * applet, Flash and server. Four flags decide which entries createMenuItems builds.
 * createChildConfig sends the flags to the client, and they round-trip through a PrintButtons XML
 * element. writeXML stores a flag only when it differs from its field default, and readXML
 * overwrites a flag only when its attribute is present, so any omitted attribute keeps the
 * default.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarMenuButton;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.List;

public final class Print extends ToolBarMenuButton {

    /**
     * Defaults are PDF, applet and Flash on and server off; writeXML relies on these values to
     * decide which attributes it can leave out.
     */
    private boolean pdfPrint = true;
	private boolean appletPrint = true;
    private boolean flashPrint = true;
    private boolean serverPrint = false;

    public Print() {
        super(Inter.getLocText("Print"), IconManager.PRINT.getName());
    }

    public boolean isPDFPrint() {
        return pdfPrint;
    }

    public void setPDFPrint(boolean pdfPrint) {
        this.pdfPrint = pdfPrint;
    }
    
	public boolean isAppletPrint() {
		return appletPrint;
	}

	public void setAppletPrint(boolean appletPrint) {
		this.appletPrint = appletPrint;
	}

    public boolean isFlashPrint() {
        return flashPrint;
    }

    public void setFlashPrint(boolean flashPrint) {
        this.flashPrint = flashPrint;
    }

    public boolean isServerPrint() {
        return serverPrint;
    }

    public void setServerPrint(boolean serverPrint) {
        this.serverPrint = serverPrint;
    }

    /**
     * Entries are added in the fixed order PDF, applet, Flash, server, so the defaults give three
     * items. With every flag false the result is an empty array, not null.
     */
    public Button[] createMenuItems() {
        List<Button> list = new ArrayList<Button>();
        if(pdfPrint) {
            list.add(new PDFPrint());
        }
        if(appletPrint) {
			list.add(new AppletPrint());
        }
        if(flashPrint){
            list.add(new FlashPrint());
        }
        if(serverPrint){
            list.add(new ServerPrint());
        }
        return list.toArray(new Button[list.size()]);
    }

    /**
     * Adds the four flags to the parent's config under the same key names the XML attributes use,
     * so the client knows which print modes are enabled.
     */
    protected JSONObject createChildConfig(Repository respository) throws JSONException {
        JSONObject jo = super.createChildConfig(respository);
        jo.put("appletPrint", isAppletPrint());
        jo.put("pdfPrint", isPDFPrint());
        jo.put("flashPrint", isFlashPrint());
        jo.put("serverPrint" , isServerPrint());
        return jo;
    }

    /**
     * Reacts only to a child element named PrintButtons. Boolean.valueOf treats any text other
     * than "true" (ignoring case) as false, so a misspelled value turns that mode off.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if(reader.isChildNode()) {
            String tagName = reader.getTagName();
            if(tagName.equals("PrintButtons")){
                String pdf;
                if((pdf = reader.getAttr("pdfPrint")) != null){
                    setPDFPrint(Boolean.valueOf(pdf));
                }
                String ap;
                if((ap = reader.getAttr("appletPrint")) != null){
                    setAppletPrint(Boolean.valueOf(ap));
                }
                String fp;
                if((fp = reader.getAttr("flashPrint")) != null){
                    setFlashPrint(Boolean.valueOf(fp));
                }
                String sp;
                if((sp = reader.getAttr("serverPrint")) != null){
                    setServerPrint(Boolean.valueOf(sp));
                }
               
            }
        }
    }

    /**
     * An attribute is written only when it differs from its default: pdfPrint=false is written,
     * while pdfPrint=true is omitted. Changing a field default would therefore change how
     * previously saved templates are read back.
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("PrintButtons");
        if(!pdfPrint){
            writer.attr("pdfPrint" , pdfPrint);
        }
        if(!appletPrint) {
        	writer.attr("appletPrint", appletPrint);
        }
        if(!flashPrint) {
        	writer.attr("flashPrint", flashPrint);
        }
        if(serverPrint) {
        	writer.attr("serverPrint", serverPrint);
        }
        writer.end();
    }

    /**
     * Equal only when the parent's fields and all four flags match.
     */
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof Print)) {
            return false;
        }
        Print print = (Print)obj;
        return super.equals(obj) && (isAppletPrint() == print.isAppletPrint()) && (isFlashPrint() == print.isFlashPrint()) && (isPDFPrint() == print.isPDFPrint()) && isServerPrint() == print.isServerPrint();
    }
}
