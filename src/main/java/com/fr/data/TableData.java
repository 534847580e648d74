/*
 * Defines a two-dimensional data set read by index: named columns, rows, and the value at each row
 * and column, any of which may fail with TableDataException. EMPTY_TABLEDATA is one shared set
 * with no columns and no rows.
 */
package com.fr.data;

import com.fr.base.XMLable;
import com.fr.report.parameter.Parameter;

/**
 * 报表的二维数据集: 若干列, 若干行.
 */
public interface TableData extends XMLable {
	/**
	 * 没有列也没有行的数据集.
	 */
	public static final TableData EMPTY_TABLEDATA = new AbstractTableData() {
		public int getColumnCount() {
			return 0;
		}

		public String getColumnName(int columnIndex) {
			return null;
		}

		public int getRowCount() {
			return 0;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return null;
		}

		// Cloning hands back this same shared instance instead of a copy.
		public Object clone() {
			return this;
		}
	};

	/**
	 * 返回列数.
	 */
	public int getColumnCount() throws TableDataException;

	/**
	 * 返回第columnIndex列的列名.
	 */
	public String getColumnName(int columnIndex) throws TableDataException;

	/**
	 * 是否有第rowIndex行.
	 */
	public boolean hasRow(int rowIndex) throws TableDataException;

	/**
	 * 返回行数.
	 */
	public int getRowCount() throws TableDataException;

	/**
	 * 返回rowIndex行columnIndex列的值.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;

	/**
	 * 数据集用到的参数.
	 */
	public Parameter[] getParameters();

	/**
	 * 释放数据集占用的资源.
	 */
	public void release() throws Exception;
}
