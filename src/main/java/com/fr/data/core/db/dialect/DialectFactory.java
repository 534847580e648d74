/*
 * Chooses a Dialect from the database product name reported by the connection's metadata. Oracle
 * and SQL Server get their own dialects, and every other case gets a DefaultDialect.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.FRContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * 按数据库产品名给出方言: Oracle, SQL Server, 其它数据库用默认方言.
 */
public class DialectFactory {
	/**
	 * Shared instance, returned by getDefaultDialect and for a null connection. Other cases create
	 * a new object on each call, so per-instance state such as Oracle's pending triggers is not
	 * shared between them.
	 */
	private static final Dialect DEFAULT_DIALECT = new DefaultDialect();

	private DialectFactory() {
	}

	/**
	 * 默认方言.
	 */
	public static Dialect getDefaultDialect() {
		return DEFAULT_DIALECT;
	}

	/**
	 * 连接所连数据库的方言, 每次返回新的对象. 连接为null或取不到产品名时返回默认方言.
	 */
	public static Dialect generateDialect(Connection conn) {
		if (conn == null) {
			return DEFAULT_DIALECT;
		}
		String product = null;
		try {
			product = conn.getMetaData().getDatabaseProductName();
		} catch (SQLException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		if (product != null) {
			// Matching is case-insensitive and by substring, so "Oracle" or "Microsoft SQL Server"
			// match. An unknown name, or a name that could not be read, gives a new
			// DefaultDialect.
			String name = product.toLowerCase();
			if (name.indexOf("oracle") >= 0) {
				return new OracleDialect();
			}
			if (name.indexOf("microsoft sql server") >= 0 || name.indexOf("sqlserver") >= 0) {
				return new MSSQLDialect();
			}
		}
		return new DefaultDialect();
	}
}
