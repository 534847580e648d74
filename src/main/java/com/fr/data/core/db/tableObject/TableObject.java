package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dml.Table;

import java.sql.Connection;

/**
 * 模块要用的一张数据库表: 能在数据库中建立和删除自己.
 */
public interface TableObject {
	/**
	 * 表名.
	 */
	public Table getTable();

	/**
	 * 表不存在时建立.
	 */
	public void createTable(Connection conn);

	/**
	 * 删除表.
	 */
	public void dropTable(Connection conn);
}
