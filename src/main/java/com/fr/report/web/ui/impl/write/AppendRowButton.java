/*
 * Describes a plain button that appends rows on click. Its click listener calls the content
 * panel's appendReportRow with the button's own location, its report index and the stored count.
 * An optional fixed cell and the count round-trip through XML, and both take part in equals.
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
 *  追加行。
 */
public class AppendRowButton extends Button {

	// 固定单元格
	private ColumnRow fixCell = null;
	
	// 插入个数
	private int count = 1;
	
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
	 * 返回插入行数。
	 * @return 插入行数
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 设置插入行数。
	 * @param count 插入行数
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * 返回事件的监听器数组。
	 * @param repository web map
	 * @return 监听器数组
	 */
	public Listener[] createListeners(Repository repository) {
		// The count is fixed into the script text when the listeners are created, so changing
		// count later does not alter listeners already built.
		return (Listener[]) ArrayUtils.addAll(
					super.createListeners(repository),
					new Listener[]{
		        		new Listener(
							"click",
		        			new JavaScriptImpl(new StringBuffer()
								.append(WebContentUtils.getContentPanel(repository))
								.append(".appendReportRow(this.options.location, this.options.reportIndex,")
								.append(count)
								.append(")")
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
         String value = null;
         
         if (reader.isChildNode()) {
	    	String tagName = reader.getTagName();
	    	// FixCell keeps row and col as attributes; a missing or non-numeric attribute makes
	    	// Integer.parseInt throw NumberFormatException.
	    	if (tagName.equals("FixCell")){
	    		 int row = Integer.parseInt(reader.getAttr("row"));
	    		 setFixCell(ColumnRow.valueOf(Integer.parseInt(reader.getAttr("col")), row));
	    	} else if (tagName.equals("count") ) {
	    		value = reader.getElementValue();
	    		if (value != null) {
	    			setCount(Integer.parseInt(value));
	    		}
	    	} 
    	}
    }
	
	/**
     * 输出为xml文件。
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
        if(fixCell!=null){
    		writer.startTAG("FixCell").attr("row", fixCell.row).attr("col", fixCell.column).end();
        }
        // Only a non-default count is written, so a count of 1 produces no tag and reads back as
        // the field's initial 1.
        if (count!=1) {
        	writer.startTAG("count").textNode(String.valueOf(count)).end();
        }
    }
    
	/**
	 * 比较两个AppendRowButton对象是否相同。
	 * @param obj 需要进行比较的对象
	 * @return 相同为true，否则为false
	 */
    public boolean equals(Object obj) {
    	if (obj == null || !(obj instanceof AppendRowButton)){
       		return false;
       	}
    	AppendRowButton compObj = (AppendRowButton) obj;
    	// Two buttons are equal only if the parent's equals holds, their fixed cells compare equal
    	// through ComparatorUtils, and their counts are the same.
    	return super.equals(obj) 
    				&& ComparatorUtils.equals(this.getFixCell(), compObj.getFixCell()) 
    				&& this.getCount() == compObj.getCount();
    }
}
