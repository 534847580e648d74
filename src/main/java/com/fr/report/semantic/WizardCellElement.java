/*
 * Describes one report column for the wizard by dataset and column name, plus style, optional
 * filter, sort order, summary function, width and height, and turns it into a data cell. The
 * toCellElement overloads fill in defaults (cell 0,0, span 1x1, direction 0) and all end in the
 * five-argument form, which builds a DefaultCellElement holding a new DSColumn. readXML and
 * writeXML round-trip the scalar fields as WCellAttr attributes, with optional Style and Condition
 * children.
 */
package com.fr.report.semantic;

import com.fr.base.Style;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.function.AbstractDataFunction;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.SummaryGrouper;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.Serializable;

/**
 * WizardCellElement是装饰过的DSColumn，在WizardRpt中用来实现方便的CellElement定位
 */

public class WizardCellElement implements XMLReadable, Serializable, Cloneable {
    private String tableDataName;
    private String columnName;
    private Style style = Style.DEFAULT_STYLE;
    /**
     * GroupWizardRpt.insertIntoReport replaces this with a merged per-dataset condition or with
     * null.
     */
    private Condition condition;   //条件
    /**
     * 0 means no SummaryGrouper; any other value goes to AbstractDataFunction.createDataFunction.
     */
    private int summary = 0;
    /**
     * Passed unchanged to DSColumn.setOrder.
     */
    private int order = 1;
    
    /**
     * GroupWizardRpt sets the column width to columnWidth and raises the row height to at least
     * rowHeight.
     */
    private int rowHeight = 19;
    private int columnWidth = 72;
    
    public WizardCellElement() {
    }
    
    public String getTableDataName() {
        return tableDataName;
    }
    
    public void setTableDataName(String name) {
        this.tableDataName = name;
    }
    
    public String getColumnName() {
        return columnName;
    }
    
    public void setColumnName(String name) {
        this.columnName = name;
    }
    
    public Condition getCondition(){
    	return this.condition;
    }
    
    public void setCondition(Condition c){
    	this.condition = c;
    }
    
    public Style getStyle(){
    	return style;
    }
    
    public void setStyle(Style s){
    	this.style = s;
    }
    
    public int getSummary(){
        return summary;
    }
    
    public void setSummary(int summary){
        this.summary = summary;
    }
    
    public int getOrder(){
    	return order;	
    }
    
    public void setOrder(int order){
    	this.order = order;
    }
    
    public void setRowHeight(int rh){
        this.rowHeight = rh;
    }
    
    public void setColumnWidth(int cw){
        this.columnWidth = cw;
    }
    
    public int getRowHeight(){
        return rowHeight;
    }
    
    public int getColumnWidth(){
        return columnWidth;
    }
    
    /**
     * 将装饰的Column转换成CellElement
     * @return 转换结果
     */
    public CellElement toCellElement() {
    	return toCellElement(0, 0);
    }
    
    /**
     *  将装饰的Column转换成CellElement
     * @param column 列号
     * @param row 行号
     * @return 转换结果
     */
    public CellElement toCellElement(int column, int row) {
    	return toCellElement(column, row, (byte) 0);
    }
    
    /**
     * 将装饰的Column转换成CellElement
     * @param column 列号
     * @param row 行号
     * @param direction 展开方向
     * @return 转换结果
     */
    public CellElement toCellElement(int column, int row, byte direction) {
    	return toCellElement(column, row, 1, 1, direction);
    }
    
    /**
     * 将装饰的Column转换成CellElement
     * @param column 列号
     * @param row 行号
     * @param colSpan 合并列数
     * @param rowSpan 合并行数
     * @param direction 展开方向
     * @return 转换结果
     */
    public CellElement toCellElement(int column, int row, int colSpan, int rowSpan, byte direction) {
        // The value starts as null, so the check below always installs a fresh DSColumn.
        CellElement cellElement = new DefaultCellElement(column, row, colSpan, rowSpan, null);
        CellExpandAttr td = cellElement.getCellExpandAttr();
        if(td == null){
            td = new CellExpandAttr();
            cellElement.setCellExpandAttr(td);
        }  
        td.setDirection(direction);
        td.setExtendable((byte) 0);
        
        Object ele = cellElement.getValue();
        DSColumn tdColumn = null;
        if(ele == null || !(ele instanceof DSColumn)){
        	tdColumn = new DSColumn();
        	cellElement.setValue(tdColumn);
        }
        tdColumn =(DSColumn)cellElement.getValue();
        tdColumn.setDSName(this.tableDataName);
        String columnName = this.columnName;
        TableDataColumn column_z = null;
        // A leading "#" means a numeric column position, so "#3" gives createColumn(3); anything
        // else is taken as a column name. A null columnName throws NullPointerException here, and
        // "#" followed by non-digits throws NumberFormatException.
        if(columnName.startsWith("#")){
        	column_z = TableDataColumn.createColumn(Integer.parseInt(columnName.substring(1)));
        } else {
        	column_z = TableDataColumn.createColumn(columnName);
        }
        tdColumn.setColumn(column_z);
        tdColumn.setOrder(order);
        // A null condition leaves the DSColumn's own condition untouched.
        if(condition != null) tdColumn.setCondition(condition);
        // Callers may replace this grouper afterwards, as GroupWizardRpt does for ungrouped
        // columns.
        if(summary != 0){
        	SummaryGrouper grouper = new SummaryGrouper();
        	grouper.setFunction(AbstractDataFunction.createDataFunction(summary));
        	tdColumn.setGrouper(grouper);
        }
        cellElement.setStyle(this.getStyle().deriveTextStyle(0));
        return cellElement;
    }
    
    /**
	 * 读取XML
	 * @param reader 读取流
	 */
	public void readXML(XMLableReader reader) {
		// Attributes missing from WCellAttr keep their current values, such as the 19 and 72
		// defaults; Style and Condition children replace the style and the condition.
		if(reader.isChildNode()){
			String name = reader.getTagName();
			if("WCellAttr".equals(name)){
				String tdnameAttr = null;
				if((tdnameAttr = reader.getAttr("tableDataName")) != null){
					setTableDataName(tdnameAttr);
				}
				String cnameAttr = null;
				if((cnameAttr = reader.getAttr("columnName")) != null){
					setColumnName(cnameAttr);
				}
				String orderAttr = null;
				if((orderAttr = reader.getAttr("order")) != null){
					setOrder(Integer.parseInt(orderAttr));
				}
				String sumAttr = null;
				if((sumAttr = reader.getAttr("summary")) != null){
					summary = Integer.parseInt(sumAttr);
				}
				String colwAttr = null;
				if((colwAttr = reader.getAttr("columnWidth")) != null){
					columnWidth = Integer.parseInt(colwAttr);
				}
				String rowhAttr = null;
				if((rowhAttr = reader.getAttr("rowHeight")) != null){
					rowHeight = Integer.parseInt(rowhAttr);
				}
			} else if("Style".equals(name)){
				setStyle(ReportXMLUtils.readFullStyle(reader));
			} else if("Condition".equals(name)){
				this.condition = DataXMLUtils.readXMLCondition(reader);
			}
		}
	}
	
	/**
	 * 写入XML流
	 * @param writer 写入流
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("WCellAttr")
			  .attr("tableDataName", getTableDataName())
			  .attr("columnName", getColumnName())
			  .attr("order", getOrder())
			  .attr("summary", getSummary())
			  .attr("columnWidth", getColumnWidth())
			  .attr("rowHeight", getRowHeight())
			  .end();
		// Style and condition are written only when present, so on reading, a missing Condition
		// child leaves the condition as it was.
		if(getStyle() != null) ReportXMLUtils.writeStyle(writer, style);
		if(condition != null) DataXMLUtils.writeXMLCondition(writer, condition);
	}
	
	/**
	 * 克隆
	 * @return 克隆后对象
	 * @throws CloneNotSupportedException 如果不支持克隆接口
	 */
	public Object clone() throws CloneNotSupportedException{
		// super.clone copies fields shallowly, so the Style object is shared, while the condition
		// is cloned so the two filters stay separate.
		WizardCellElement wcell = (WizardCellElement)super.clone();
		if(this.condition != null) wcell.setCondition((Condition)this.condition.clone());
		return wcell;
	}
}
