/*
 * Plain holder for one cell's entry error: an optional report name, the cell name, column and row
 * indexes, a reason, and a selected report index. toString renders it as a localized error line.
 * clone gives a shallow copy.
 */
package com.fr.report.write;

import com.fr.base.Inter;

import java.io.Serializable;

/**
 * 表示单元格录入值的数据库一致性描述.
 */
public class BindDataConsistency implements Cloneable, Serializable{

	private String reportName;
	private String cellName;
	private int rowIndex;
	private int columnIndex;
	private Object reason;
	
	/**
	 * No constructor sets this, so it stays 0 until setSelectedReportIndex is called.
	 */
	private int selectedReportIndex;

	
	/**
	 * Leaves the report name null, which toString then omits; the column index comes before the
	 * row index in both constructors.
	 */
	public BindDataConsistency(String cellName, int columnIndex, int rowIndex, Object reason){
		this(null, cellName, columnIndex, rowIndex, reason);
	}
	
	public BindDataConsistency(String reportName, String cellName, int columnIndex, int rowIndex, Object reason){
		setReportName(reportName);
		setCellName(cellName);
		setRowIndex(rowIndex);
		setColumnIndex(columnIndex);
		setReason(reason);
	}
	
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	
	public String getReportName() {
		return this.reportName;
	}

	public void setCellName(String cellName) {
		this.cellName = cellName;
	}
		
	public String getCellName() {
		return this.cellName;
	}
	
	public void setRowIndex(int index) {
		this.rowIndex = index;
	}
	
	public int getRowIndex() {
		return this.rowIndex;
	}
	
	public void setColumnIndex(int index) {
		this.columnIndex = index;
	}
	
	public int getColumnIndex() {
		return this.columnIndex;
	}
	
	/**
	 * 设置错误的原因.
	 * @param reason 错误描述文本信息，或一个异常（Exception）类型的对象
	 */
	public void setReason(Object reason) {
		this.reason = reason;
	}
	
	public Object getReason() {
		return this.reason;
	}
	
	public void setSelectedReportIndex(int index) {
		this.selectedReportIndex = index;
	}
	
	public int getSelectedReportIndex() {
		return this.selectedReportIndex;
	}
	
	/**
	 * Parts are joined with hyphens: with a null report, cell A1 and reason "empty", the result is
	 * [<localized Error>]-A1-empty; a null cell or reason prints as null.
	 */
	public String toString() {
		StringBuffer text = new StringBuffer("[");
		text.append(Inter.getLocText("Error"));
		text.append("]-");
		if (this.getReportName() != null) {
			text.append(this.getReportName());
			text.append("-");
		}
		text.append(this.getCellName());
		text.append("-");
		text.append(this.getReason());
		return text.toString();
	}
	
	/**
	 * Object.clone copies fields only, so the clone shares the same reason object.
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();	
	}
}
