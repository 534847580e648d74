/*
 * SQL Server dialect. Identifiers are quoted with square brackets, a few column types are
 * overridden, auto-increment uses IDENTITY(1,1), and the last identity comes from IDENT_CURRENT.
 * Paging is switched off: supportsLimitOffset returns false and getLimitString throws, so callers
 * must check supportsLimitOffset first. Every other type and method comes from AbstractDialect.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;
import java.sql.Types;

/**
 * SQL Server的方言: 方括号引用名字, IDENTITY自增列, 不支持LIMIT/OFFSET.
 */
public class MSSQLDialect extends AbstractDialect {

	/**
	 * With these brackets, a name that needs quoting, such as "order date", becomes "[order
	 * date]".
	 */
	protected String openQuote() {
		return "[";
	}

	protected String closeQuote() {
		return "]";
	}

	public String columnType2SQL(int sqlType, String size) {
		switch (sqlType) {
			case Types.LONGVARCHAR:
			case Types.CLOB:
				return "TEXT";
			case Types.LONGNVARCHAR:
			case Types.NCLOB:
				return "NTEXT";
			case Types.BIT:
			case Types.BOOLEAN:
				return "BIT";
			case Types.FLOAT:
			case Types.DOUBLE:
				return "FLOAT";
			case Types.TIMESTAMP:
				return "DATETIME";
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return "IMAGE";
			default:
				// Types not listed above, including VARCHAR and DECIMAL, use the base mapping and
				// its size handling.
				return super.columnType2SQL(sqlType, size);
		}
	}

	public String createSequence(Connection conn, String tableSQL, String columnSQL, String typeSQL) {
		return typeSQL + " IDENTITY(1,1)";
	}

	public String getIdentitySelectString(String tableSQL, String columnSQL, int sqlType) {
		// The table text is placed inside a string literal, so "dbo.T" gives "SELECT
		// IDENT_CURRENT('dbo.T')".
		return "SELECT IDENT_CURRENT('" + tableSQL + "')";
	}

	public boolean supportsLimitOffset() {
		return false;
	}

	public String getLimitString(String sql, int offset, int limit) {
		throw new UnsupportedOperationException("SQL Server query paging is not supported");
	}

	public String quartzDelegateClass() {
		return "org.quartz.impl.jdbcjobstore.MSSQLDelegate";
	}
}
