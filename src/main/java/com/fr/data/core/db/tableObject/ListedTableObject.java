/*
 * Table definition whose columns are given after construction by chained column and idColumn
 * calls, each of which returns this, so a module can list its tables in one expression each.
 */
package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dml.Table;

/**
 * 列由所属模块逐个给出的表, 供ModuleTables列出模块的各张表.
 */
class ListedTableObject extends AbstractTableObject {
	private Table table;

	ListedTableObject(String name) {
		super();
		this.table = new Table(name);
	}

	public Table getTable() {
		return this.table;
	}

	/**
	 * 列在构造之后由column加入, 构造时没有列.
	 */
	protected void initColumns() {
		// Clearing leaves no columns here; every column comes from column or idColumn.
		this.columnsList.clear();
	}

	/**
	 * 加一列, size不大于0时用默认长度.
	 */
	ListedTableObject column(String name, int sqlType, int size, boolean allowNull, boolean primaryKey) {
		// A size of 0 or less takes ColumnSize's no-argument default, which the module lists use
		// for BOOLEAN, BIGINT, INTEGER and BLOB columns.
		addColumn(name, sqlType, size > 0 ? new ColumnSize(size) : new ColumnSize(), allowNull, primaryKey);
		return this;
	}

	/**
	 * 加一个自增的主键列.
	 */
	ListedTableObject idColumn(String name, int sqlType) {
		addColumn(name, sqlType, new ColumnSize(), false, true, false, true);
		return this;
	}
}
