package com.fr.data.core.db.tableObject;

import java.sql.Connection;

/**
 * 一个模块(如定时调度)要用的一组数据库表.
 */
public interface ModuleTables {
	/**
	 * 建立模块的所有表.
	 */
	public void generatorModuleTables(Connection conn);

	/**
	 * 删除模块的所有表.
	 */
	public void removeModuleTables(Connection conn);
}
