/*
 * Toolbar menu button that groups the built-in export buttons, with one flag each for PDF, three
 * Excel modes and Word. createMenuItems turns the enabled flags into child buttons,
 * createChildConfig sends all five flags to the client, and readXML and writeXML keep them as
 * attributes of a single Buttons tag. All flags start true, so each export is offered unless
 * turned off.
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

/**
 * Export按钮.
 */

public final class Export extends ToolBarMenuButton{
    
    /**
     * All five flags default to true; readXML changes only those whose attribute is present.
     */
    private boolean pdfAvailable = true;
    private boolean excelPAvailable = true;
    private boolean excelOAvailable = true;
    private boolean excelSAvailable = true;
    private boolean wordAvailable = true;

    public Export(){
        super(Inter.getLocText("Export"),
         IconManager.EXPORT.getName());
    }

    public boolean isPdfAvailable() {
        return pdfAvailable;
    }

    public void setPdfAvailable(boolean pdfAvailable) {
        this.pdfAvailable = pdfAvailable;
    }

    public boolean isWordAvailable() {
        return wordAvailable;
    }

    public void setWordAvailable(boolean wordAvailable) {
        this.wordAvailable = wordAvailable;
    }

    public boolean isExcelPAvailable() {
        return excelPAvailable;
    }

    public void setExcelPAvailable(boolean excelPAvailable) {
        this.excelPAvailable = excelPAvailable;
    }

    public boolean isExcelOAvailable() {
        return excelOAvailable;
    }

    public void setExcelOAvailable(boolean excelOAvailable) {
        this.excelOAvailable = excelOAvailable;
    }

    public boolean isExcelSAvailable() {
        return excelSAvailable;
    }

    public void setExcelSAvailable(boolean excelSAvailable) {
        this.excelSAvailable = excelSAvailable;
    }
    /**
     * 创建子按钮
     * @return 内置导出按钮中可用的几个
     */
    public Button[] createMenuItems(){
        // Children are added in the fixed order PDF, Excel page, Excel simple, Excel sheet, Word;
        // for example, with only excelO and word turned off the result is PDF, Excel, ExcelS. When
        // every flag is off the array is empty.
        List list = new ArrayList();
        if (pdfAvailable){
            list.add(new PDF());
        }
        if (excelPAvailable){
            list.add(new Excel());
        }
        if (excelOAvailable){
            list.add(new ExcelO());    
        }
        if (excelSAvailable){
            list.add(new ExcelS());
        } 
        if (wordAvailable){
			list.add(new Word());            
        }
        return (Button[]) list.toArray(new Button[list.size()]);   
    } 
    /**
     * 创建子按钮的json
     * @param op repository
     * @return json对象
     */
    protected JSONObject createChildConfig(Repository op) throws JSONException{
        // Every flag is sent whether true or false, unlike the menu items, which include only the
        // enabled exports.
        JSONObject jo = super.createChildConfig(op);
        
        jo.put("pdfAvailable", this.isPdfAvailable());
        jo.put("excelPAvailable", this.isExcelPAvailable());
        jo.put("excelOAvailable", this.isExcelOAvailable());
        jo.put("excelSAvailable", this.isExcelSAvailable());
        jo.put("wordAvailable", this.isWordAvailable());

        return jo;
    }
    
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        
        if(reader.isChildNode()){
            String tagName = reader.getTagName();
            if (tagName.equals("Buttons")){
                
				String tagValue = null;
				
				// Each attribute is optional: a missing one keeps the current value, and any text
				// other than 'true', ignoring case, turns that export off.
				if((tagValue = reader.getAttr("pdf")) != null){
					this.setPdfAvailable(Boolean.valueOf(tagValue)
							.booleanValue());
				}
				if((tagValue = reader.getAttr("word")) != null){
					this.setWordAvailable(Boolean.valueOf(tagValue)
							.booleanValue());
				}
                
	            if((tagValue= reader.getAttr("excelP"))!=null){
	                this.setExcelPAvailable(Boolean.valueOf(tagValue).booleanValue());
	            }
	            if((tagValue= reader.getAttr("excelO"))!=null){
	                this.setExcelOAvailable(Boolean.valueOf(tagValue).booleanValue());
	            }
	            if((tagValue= reader.getAttr("excelS"))!=null){
	                this.setExcelSAvailable(Boolean.valueOf(tagValue).booleanValue());
	            }
            }
        }        
    }
    
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // All five attributes are always written, so reading the output back restores every flag
        // even when it equals the default.
        writer.startTAG("Buttons")
        .attr("pdf", this.pdfAvailable)
        .attr("excelP", this.excelPAvailable)
        .attr("excelO", this.excelOAvailable)
        .attr("excelS", this.excelSAvailable)
        .attr("word", this.wordAvailable)
        .end();
    }

    /**
     * 比较对象
     * @param object 其他对象
     * @return 相等返回true，否则返回false
     */
    public boolean equals(Object object){
        // Compares all five flags on top of the superclass comparison, so two menus that differ
        // only in which exports are enabled are unequal.
        if (object == null || !(object instanceof Export)){
            return false;
        }
        Export e = (Export)object;
        return super.equals(object) && 
        (this.isExcelPAvailable()==e.isExcelPAvailable()) &&
        (this.isExcelOAvailable()==e.isExcelOAvailable()) &&
        (this.isExcelSAvailable()==e.isExcelSAvailable()) &&
        (this.isPdfAvailable()==e.isPdfAvailable()) &&
        (this.isWordAvailable()==e.isWordAvailable()) ;
    }
}
