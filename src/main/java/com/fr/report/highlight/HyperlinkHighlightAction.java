/*
 * Highlight action that replaces a cell's named hyperlink group with a copy of its own group, or
 * clears it when the action holds none. The group is read from and written as a
 * NameJavaScriptGroup child, and equality compares only the held groups.
 */
package com.fr.report.highlight;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.script.Calculator;

import java.util.logging.Level;

/**
 * 超级链接设置.
 *
 *
 */
public class HyperlinkHighlightAction extends AbstractHighlightAction {

    /**
     * May be null; a null group makes the action remove the cell's hyperlinks and write no XML.
     */
    private NameJavaScriptGroup jsGroup;


    /**构造函数.
     */
    public HyperlinkHighlightAction() {
    	
    }


    /**构造函数.
     * @param jsGroup 事件群组
     */
    public HyperlinkHighlightAction(NameJavaScriptGroup jsGroup) {
        this.jsGroup = jsGroup;
    }

    /**
     * 设置超链.
     * @param jsGroup 事件群组.
     */
    public void setHyperlink(NameJavaScriptGroup jsGroup) {
        this.jsGroup = jsGroup;
    }

    /**
     * 返回事件.
     * @return 事件.
     */
    public NameJavaScriptGroup getHperlink() {
        return jsGroup;
    }

    public void action(CellElement cellElement, Calculator calculator) {
        if (cellElement == null) {
        	return;
        }
		try {
			// Each cell receives its own clone, so later edits to one cell's group do not reach
			// the action or other cells; if cloning throws, the warning is logged and
			// setNameHyperlinkGroup is never called, leaving the cell's group as it was.
			cellElement.setNameHyperlinkGroup(jsGroup == null ? null : (NameJavaScriptGroup)jsGroup.clone());
		} catch (CloneNotSupportedException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
    }
    /**
     * 读xml.
     * @param reader xml读入流.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("NameJavaScriptGroup".equals(tagName)) {
                jsGroup = new NameJavaScriptGroup();
                reader.readXMLObject(jsGroup);
                setHyperlink(jsGroup);
            }
        }
    }


    /**
     * 写xml.
     * @param writer xml输出流.
     */
    public void writeXML(XMLPrintWriter writer) {
        if(jsGroup == null){
        	return;
        }else{
        	jsGroup.writeXML(writer);
        }

    }
    
    /**
     * 两者的事件群组相等或都为空时相等.
     */
    public boolean equals(Object obj){
    	if(!(obj instanceof HyperlinkHighlightAction)){
    		return false;
    	}
    	
    	HyperlinkHighlightAction hha = (HyperlinkHighlightAction)obj;
    	// Two null groups count as equal, one null and one non-null do not; subclasses pass the
    	// instanceof test, so only jsGroup is compared.
    	if(this.jsGroup != null && hha.jsGroup != null){
    		return this.jsGroup.equals(hha.jsGroup);
    	}else if(hha.jsGroup == null && this.jsGroup == null){
    		return true;
    	}else{
    		return false;
    	}
    }

}
