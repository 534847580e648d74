/*
 * Declares getters and setters for a grid cell's column, row and their spans.
 */
package com.fr.report;

/**
 * 单元格接口
 *
 */
public interface Cell {
	int getColumn();
	void setColumn(int column);
	
	int getColumnSpan();
	void setColumnSpan(int val);
	
	int getRow();
	void setRow(int row);
		
	int getRowSpan();
	void setRowSpan(int val);
}
