package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

/**
 * SQL语句的一个片段.
 */
public interface Fragment {
	/**
	 * 值直接写在SQL中的形式.
	 */
	public String toNormalSQLString(Dialect dialect);

	/**
	 * 值用?占位, 供PreparedStatement使用的形式.
	 */
	public String toStatementSQLString(Dialect dialect);
}
