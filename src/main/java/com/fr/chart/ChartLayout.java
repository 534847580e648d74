/*
 * Base painter that keeps a selected index and a column count for a chart layout. writeXML stores
 * both as attributes of a LayoutAttr element, readXML reads them back from it, and equals compares
 * them.
 */
package com.fr.chart;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.painter.AbstractPainter;
import com.fr.util.Utils;

public abstract class ChartLayout extends AbstractPainter{
	private static final long serialVersionUID = -3903716633428879679L;
	
	protected int selectedIndex;
	protected int columns;

	public ChartLayout() {
		
	}
		
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public void setColumns(int columns) {
		this.columns = columns;
	}
	
	public int getColumns() {
		return columns;
	}

    public void readXML(XMLableReader reader) {
    	// A blank or missing attribute keeps the current value, which is 0 for a new object.
    	if (reader.isChildNode() && "LayoutAttr".equals(reader.getTagName())) {
    		String indexStr = reader.getAttr("selectedIndex");
    		if(StringUtils.isNotBlank(indexStr)) {
    			this.setSelectedIndex(Utils.string2Number(indexStr).intValue());
    		}
    		String columnStr = reader.getAttr("columns");
    		if(StringUtils.isNotBlank(columnStr)) {
    			this.setColumns(Utils.string2Number(columnStr).intValue());
    		}
    	}
    }
    
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG("LayoutAttr").attr("selectedIndex", selectedIndex).attr("columns", columns).end();
    }
    
    /**
     * 克隆
     *
     *
     * @exception CloneNotSupportedException 不支持克隆异常
     */
    public Object clone() throws CloneNotSupportedException {
        // This class adds only the two int fields, and they need no deep copy.
        return super.clone();
    }
	
    //判断是否相等
    public boolean equals(Object obj) {
    	if (!(obj instanceof ChartLayout)) return false;
    	
    	ChartLayout layoutAttr = (ChartLayout)obj;
    	// Only these two ints are compared; any other painter state is ignored.
    	if (layoutAttr.columns != this.columns) return false;
    	if (layoutAttr.selectedIndex != this.selectedIndex) return false;
    	
    	return true;
    }
}
