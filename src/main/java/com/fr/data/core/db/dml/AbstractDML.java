package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

/**
 * Base for SQL statement builders: holds the target table, the dialect used to render names, and
 * whether a missing WHERE clause may still produce a statement.
 */
public abstract class AbstractDML implements DML {
	private Table table;
	protected Dialect dialect;
	/**
	 * Defaults to false, so Delete and Select refuse to build a statement without a Where unless
	 * this is set.
	 */
	private boolean isEmptyWhereAllowed = false;

	protected AbstractDML(Table table, Dialect dialect) {
		this.setTable(table);
		this.dialect = dialect;
	}

	/**
	 * 设置空Where子句是否合法.
	 * 
	 * @param isEmptyWhereAllowed
	 *            if true的话, 空where合法
	 * 
	 */
	public void setEmptyWhereAllowed(boolean isEmptyWhereAllowed) {
		this.isEmptyWhereAllowed = isEmptyWhereAllowed;
	}

	/**
	 * 获得空Where子句是否合法.
	 * 
	 * @return if true的话, 空where合法
	 * 
	 */
	public boolean isEmptyWhereAllowed() {
		return this.isEmptyWhereAllowed;
	}

	/**
	 * 设置DML表
	 * 
	 * @param table
	 *            DML表
	 * 
	 */
	public void setTable(Table table) {
		this.table = table;
	}

	/**
	 * 获得DML表
	 * 
	 * @return DML表
	 * 
	 */
	public Table getTable() {
		return this.table;
	}
}
