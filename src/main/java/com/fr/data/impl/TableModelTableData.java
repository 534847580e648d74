/*
 * Adapts a Swing TableModel as report table data by passing the column count, column names, row
 * count and cell values straight to the wrapped model. Indexes and out-of-range behaviour are
 * whatever the model gives. Equality needs the superclass state and an equal wrapped model.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.AbstractTableData;

import javax.swing.table.TableModel;

/**
 * 以TableModel作为数据来源的数据集
 *
 */
public class TableModelTableData extends AbstractTableData{
	/**
	 * Not copied, so later changes to the model are visible through this data set.
	 */
	private TableModel tableModel;
	
	/**
	 * <p>构造</p>
	 * @param tableModel 注入的表模型
	 */
	public TableModelTableData(TableModel tableModel) {
		this.tableModel = tableModel;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getRowCount() {
		return tableModel.getRowCount();
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(row, column);
	}
	
	/**
	 * 测试两个ModelTableData对象是否相等
	 * @param obj 需要测试的对象
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
		return (obj instanceof TableModelTableData) &&
				super.equals(obj) &&
				ComparatorUtils.equals(this.tableModel, ((TableModelTableData)obj).tableModel);
	}
}
