/*
 * Default SQL generation that subclasses override in part. Identifiers are quoted only when
 * needed, using openQuote and closeQuote, which MSSQLDialect replaces. The class also maps
 * java.sql.Types codes to column types, generates auto-increment, count and LIMIT/OFFSET paging
 * SQL, and returns the Quartz delegate class name. isYearData asks the connection's metadata for a
 * column's type name, and setAutoCommit only logs errors.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.data.core.db.dml.Table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;

/**
 * 大多数数据库共有的SQL写法, 子类只改写不同之处.
 */
public abstract class AbstractDialect implements Dialect {

	/**
	 * 由字母, 数字, 下划线组成且不以数字开头的名字不加引号, 以保持数据库默认的大小写规则.
	 */
	public String column2SQL(String columnName) {
		if (columnName == null) {
			return null;
		}
		// "user_id" is returned unchanged. "order date" or "1col" is wrapped in the dialect's
		// quotes. A name that is already quoted is quoted again.
		if (columnName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			return columnName;
		}
		return openQuote() + columnName + closeQuote();
	}

	protected String openQuote() {
		return "\"";
	}

	protected String closeQuote() {
		return "\"";
	}

	public String table2SQL(Table table) {
		StringBuffer sb = new StringBuffer();
		// A blank schema is left out. Schema "s" with table "T" gives "s.T", and each part is
		// quoted on its own when needed.
		if (StringUtils.isNotBlank(table.getSchema())) {
			sb.append(column2SQL(table.getSchema())).append(".");
		}
		sb.append(column2SQL(table.getName()));
		return sb.toString();
	}

	public String columnType2SQL(int sqlType, String size) {
		// A blank size adds no parentheses. VARCHAR with "50" gives "VARCHAR(50)", and any type
		// not listed falls back to VARCHAR with the size.
		String withSize = StringUtils.isBlank(size) ? "" : "(" + size + ")";
		switch (sqlType) {
			case Types.CHAR:
				return "CHAR" + withSize;
			case Types.VARCHAR:
				return "VARCHAR" + withSize;
			case Types.NCHAR:
				return "NCHAR" + withSize;
			case Types.NVARCHAR:
				return "NVARCHAR" + withSize;
			case Types.LONGVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB:
			case Types.NCLOB:
				return "CLOB";
			case Types.NUMERIC:
			case Types.DECIMAL:
				return "DECIMAL" + withSize;
			case Types.BIT:
			case Types.BOOLEAN:
				return "BOOLEAN";
			case Types.TINYINT:
				return "TINYINT";
			case Types.SMALLINT:
				return "SMALLINT";
			case Types.INTEGER:
				return "INTEGER";
			case Types.BIGINT:
				return "BIGINT";
			case Types.REAL:
				return "REAL";
			case Types.FLOAT:
			case Types.DOUBLE:
				return "DOUBLE PRECISION";
			case Types.DATE:
				return "DATE";
			case Types.TIME:
				return "TIME";
			case Types.TIMESTAMP:
				return "TIMESTAMP";
			case Types.BINARY:
			case Types.VARBINARY:
				return "VARBINARY" + withSize;
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return "BLOB";
			default:
				return "VARCHAR" + withSize;
		}
	}

	public String createSequence(Connection conn, String tableSQL, String columnSQL, String typeSQL) {
		// With typeSQL "INTEGER" the result is "INTEGER AUTO_INCREMENT". No statement is executed
		// here.
		return typeSQL + " AUTO_INCREMENT";
	}

	public String getIdentitySelectString(String tableSQL, String columnSQL, int sqlType) {
		// Reads the largest value now in the column, not a value tied to the session.
		return "SELECT MAX(" + columnSQL + ") FROM " + tableSQL;
	}

	public String getCountSql(String sql) {
		// The query becomes a derived table named fr_count_t. For example "SELECT a FROM t"
		// becomes "SELECT COUNT(*) FROM (SELECT a FROM t) fr_count_t".
		return "SELECT COUNT(*) FROM (" + sql + ") fr_count_t";
	}

	public int getFetchSize() {
		return -1;
	}

	public boolean supportsLimitOffset() {
		return true;
	}

	public String getLimitString(String sql, int offset, int limit) {
		// offset 20 and limit 10 append " LIMIT 10 OFFSET 20", which returns the 21st to 30th
		// rows.
		return sql + " LIMIT " + limit + " OFFSET " + offset;
	}

	/**
	 * 只存年份的列(如MySQL的YEAR)在JDBC中报告为DATE, 再按数据库里的类型名确认.
	 */
	public boolean isYearData(Connection conn, int sqlType, Table table, String columnName) {
		// Only DATE columns are checked, and only when all arguments are non-null. The TYPE_NAME
		// of the first metadata row decides. A SQL error is logged at INFO and gives false, and
		// the result set is closed in finally either way.
		if (sqlType != Types.DATE || conn == null || table == null || columnName == null) {
			return false;
		}
		ResultSet rs = null;
		try {
			DatabaseMetaData md = conn.getMetaData();
			rs = md.getColumns(null, table.getSchema(), table.getName(), columnName);
			if (rs.next()) {
				return "YEAR".equalsIgnoreCase(rs.getString("TYPE_NAME"));
			}
		} catch (SQLException e) {
			FRContext.getLogger().log(Level.INFO, e.getMessage(), e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					FRContext.getLogger().log(Level.INFO, e.getMessage(), e);
				}
			}
		}
		return false;
	}

	public void setAutoCommit(Connection conn, boolean autoCommit) {
		try {
			conn.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
	}

	public String quartzDelegateClass() {
		return "org.quartz.impl.jdbcjobstore.StdJDBCDelegate";
	}
}
