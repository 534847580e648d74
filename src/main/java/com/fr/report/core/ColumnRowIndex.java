/*
 * A value key pairing a cell position with an integer index. Two instances are equal only when
 * both parts match, and hashCode combines the same two parts, so instances work as keys in
 * hash-based collections.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

public class ColumnRowIndex implements Cloneable, Serializable {

    private ColumnRow columnRow;
    private int index;

    public ColumnRowIndex() {

    }

    public ColumnRowIndex(int column, int row, int index) {
    	// The position is obtained through ColumnRow.valueOf rather than built here.
    	this(ColumnRow.valueOf(column, row), index);
	}

	public ColumnRowIndex(ColumnRow columnRow, int index) {
    	this.columnRow = columnRow;
    	this.index = index;
    }
    
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public ColumnRow getColumnRow() {
		return columnRow;
	}
	
	public void setColumnRow(ColumnRow columnRow) {
		this.columnRow = columnRow;
	}
	
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof ColumnRowIndex)) {
			return false;
		}
		ColumnRowIndex that = (ColumnRowIndex)obj;
		// ComparatorUtils.equals is used for the position, so a null position on either side is
		// compared rather than dereferenced.
		return ComparatorUtils.equals(that.getColumnRow(), this.columnRow) && that.getIndex() == index;  
	}
	
	public int hashCode() {
		// Example: a null position with index 2 hashes to 31*0+2 = 2.
		return 31 * (columnRow == null ? 0 : columnRow.hashCode()) + index;
	}
	
	public Object clone() throws CloneNotSupportedException {
		ColumnRowIndex cri = (ColumnRowIndex)super.clone();
		cri.setIndex(this.index);
		// The position is cloned so the copy never shares it with the original.
		cri.setColumnRow((ColumnRow)this.columnRow.clone());
		
		return cri;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Prints as "(position,index)".
		buffer.append("(").append(this.columnRow).append(",").append(this.index).append(")");
		return buffer.toString();
	}
}
