/*
 * Builds a toolbar button whose click calls the content panel's appendReportRC with the stored
 * count. The count is saved to XML only when it differs from its default of 1.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.Inter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 追加记录。
 */
public class AppendColumnRow extends ToolBarButton {

	// 插入个数
	private int count = 1;
	
	public AppendColumnRow() {
		super(
				new StringBuffer().append(Inter.getLocText("Add")).append(Inter.getLocText("Record")).toString(), 
				IconManager.APPENDCOLUMN.getName()
			);
	}
	
	/**
	 * 返回插入个数。
	 * @return  插入个数
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 设置插入个数。
	 * @param count  插入个数
	 */
	public void setCount(int count) {
		this.count = count;
	}

	protected String clickAction(Repository repository) {
		// With count 3 the script ends in ".appendReportRC(undefined, 0,3)", appended after the
		// content panel value.
		return new StringBuffer()
			.append(WebContentUtils.getContentPanel(repository))
			.append(".appendReportRC(undefined, 0,")
			.append(count)
			.append(")")
			.toString();
	}
	
	/**
	 * 输出为xml文件。
     * @param writer  输出流
     */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
    	// Skipping the default keeps the XML short; a fresh instance that reads XML without a
    	// Count tag keeps count at 1.
    	if (count==1) return;
    	
    	writer.startTAG("Count").textNode(String.valueOf(count)).end();
    }
    
    /**
     * 读取xml文件
     * @param reader xml读取流
     */
    public void readXML(XMLableReader reader) {
         super.readXML(reader);
         
         if (reader.isChildNode()) {
	    	if (reader.getTagName().equals("Count")) {
	    		String value = reader.getElementValue();
	    		if (value != null) {
					// Integer.valueOf throws NumberFormatException when the element text is not a
					// whole number.
					setCount(Integer.valueOf(value));
	    		}
	    	}
    	}
    }
}
