/*
 * Describes a plain button that deletes a row on click. It calls the content panel's
 * deleteReportRow with the button's own location and report index. It keeps an optional fixed
 * cell, which round-trips through XML as a FixCell tag and takes part in equals.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 删除行。
 */
public class DeleteRowButton extends Button {
	
	// 固定单元格
	private ColumnRow fixCell = null;
		
	/**
	 * 返回固定的单元格。
	 * @return 固定单元格
	 */
	public ColumnRow getFixCell(){
		return fixCell;
	}
	
	/**
	 * 设置固定的单元格。
	 * @param cr 固定单元格
	 */
	public void setFixCell(ColumnRow cr){
		this.fixCell= cr;
	}

	/**
	 * 返回按钮的监听器。
	 * @param repository web map
	 * @return 监听器
	 */
	public Listener[] createListeners(Repository repository) {
		// Unlike AppendRowButton there is no count, so the script passes only location and report
		// index.
		return (Listener[]) ArrayUtils.addAll(
					super.createListeners(repository),
					new Listener[]{
						new Listener(
							"click",
							new JavaScriptImpl(new StringBuffer()
								.append(WebContentUtils.getContentPanel(repository))
								.append(".deleteReportRow(this.options.location, this.options.reportIndex)")
								.toString()
							)
						)
					}
				);
	}
	
	/**
	 * 读取xml文件。
     * @param reader xml读取流
     */
     public void readXML(XMLableReader reader) {
        super.readXML(reader);
        
        if (reader.isChildNode()) {
        	String tagName=reader.getTagName();
        	// Child tags other than FixCell are not handled here beyond the parent's readXML call
        	// above.
        	if(tagName.equals("FixCell")){
        		// A missing or non-numeric row or col attribute makes Integer.parseInt throw
        		// NumberFormatException.
        		int row = Integer.parseInt(reader.getAttr("row"));
        		setFixCell(ColumnRow.valueOf(Integer.parseInt(reader.getAttr("col")), row));
        	}
       }
     }
    
    /**
     * 输出为xml文件。
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // A null fixed cell writes nothing, so reading the XML back into a fresh instance leaves
        // fixCell null.
        if(fixCell!=null){
        	writer.startTAG("FixCell").attr("row", fixCell.row).attr("col", fixCell.column).end();
        }
    }
	
	/**
	 * 比较两个DeleteRowButton对象是否相同。
	 * @param obj 需要进行比较的对象
	 * @return 相同为true，否则为false
	 */
	public boolean equals(Object obj) { 
        if (obj == null || !(obj instanceof DeleteRowButton)){
        	return false;
        }
		DeleteRowButton compObj = (DeleteRowButton) obj;
		// Equality needs the parent's equals to hold and the fixed cells to compare equal through
		// ComparatorUtils.
		return super.equals(obj)
					 && ComparatorUtils.equals(this.getFixCell(), compObj.getFixCell());
	}
}
