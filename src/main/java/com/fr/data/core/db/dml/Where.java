/*
 * Builds an SQL WHERE clause from column/value pairs joined by AND, and binds the values to a
 * PreparedStatement. Three parallel lists hold, at the same index, each column's name, its
 * java.sql.Types code and its value. toStatementSQLString writes ? placeholders, and
 * applyColumnTypeValue must then be called with the index of the first placeholder this clause
 * owns. Null values become IS NULL and take no parameter in either method, which keeps the two in
 * step. toNormalSQLString writes the values inline as literals instead. A column added without a
 * type gets one from the table's metadata, looked up at most once per bind call.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.report.script.Primitive;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * WHERE子句: 若干"列 = 值"用AND连接, 值为空时写成"列 IS NULL".
 * 生成的字符串以空格开头, 可以直接接在表名之后.
 */
public class Where implements Fragment {
	/**
	 * 列类型未知, 提交前从数据库取得.
	 */
	private static final int UNKNOWN_TYPE = Integer.MIN_VALUE;

	/**
	 * Entry i of each of these three lists describes the i-th condition, so they must always grow
	 * together.
	 */
	private List columnNameList = new ArrayList();
	private List columnTypeList = new ArrayList();
	private List columnValueList = new ArrayList();

	public Where() {
	}

	/**
	 * 加一个条件, 列的类型在提交时从表中取得.
	 */
	public void addColumn(String columnName, Object columnValue) {
		addColumn(columnName, UNKNOWN_TYPE, columnValue);
	}

	/**
	 * 加一个条件, columnType是java.sql.Types类型.
	 */
	public void addColumn(String columnName, int columnType, Object columnValue) {
		// A null name is dropped before anything is appended, so the three lists stay the same
		// length.
		if (columnName == null) {
			return;
		}
		this.columnNameList.add(columnName);
		this.columnTypeList.add(new Integer(columnType));
		this.columnValueList.add(columnValue);
	}

	public int getColumnCount() {
		return this.columnNameList.size();
	}

	public String getColumnName(int index) {
		return (String) this.columnNameList.get(index);
	}

	public Object getColumnValue(int index) {
		return this.columnValueList.get(index);
	}

	/**
	 * 至少有一个条件时才是有效的Where.
	 */
	public static boolean validate(Where where) {
		return where != null && where.getColumnCount() > 0;
	}

	/**
	 * Primitive.NULL is treated like Java null, so both render as IS NULL and both are skipped
	 * when binding.
	 */
	private static boolean isNull(Object value) {
		return value == null || Primitive.NULL.equals(value);
	}

	public String toStatementSQLString(Dialect dialect) {
		return toSQLString(dialect, false);
	}

	public String toNormalSQLString(Dialect dialect) {
		return toSQLString(dialect, true);
	}

	private String toSQLString(Dialect dialect, boolean withValue) {
		// With no conditions the result is empty, so a caller can append it after the table name
		// without checking.
		if (getColumnCount() == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer(" WHERE ");
		for (int i = 0, len = getColumnCount(); i < len; i++) {
			if (i > 0) {
				sb.append(" AND ");
			}
			sb.append(dialect.column2SQL(getColumnName(i)));
			Object value = getColumnValue(i);
			// = NULL never matches in SQL, so null needs IS NULL; no placeholder is written, and
			// applyColumnTypeValue skips the same entries.
			if (isNull(value)) {
				sb.append(" IS NULL");
			} else if (withValue) {
				sb.append(" = ").append(literal(value));
			} else {
				sb.append(" = ?");
			}
		}
		return sb.toString();
	}

	/**
	 * 数字和布尔值原样写出, 其它值写成单引号字符串.
	 */
	private static String literal(Object value) {
		// Example: Integer 5 gives 5, and the string O'Brien gives 'O''Brien' because each single
		// quote is doubled.
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		// A Date is first turned into a java.sql.Timestamp, so its text takes Timestamp's
		// yyyy-mm-dd hh:mm:ss.fffffffff form before quoting.
		String text = value instanceof Date ? new java.sql.Timestamp(((Date) value).getTime()).toString() : value.toString();
		StringBuffer sb = new StringBuffer("'");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'') {
				sb.append('\'');
			}
			sb.append(c);
		}
		return sb.append("'").toString();
	}

	/**
	 * 从第startIndex个参数起设置条件的值, 空值没有参数.
	 *
	 * @return 下一个参数的位置
	 */
	public int applyColumnTypeValue(Dialect dialect, Connection conn, Table table, PreparedStatement st, int startIndex) throws SQLException {
		// Table metadata is fetched lazily, only when some non-null value has no type, and at most
		// once per call.
		Map tableTypes = null;
		int index = startIndex;
		for (int i = 0, len = getColumnCount(); i < len; i++) {
			Object value = getColumnValue(i);
			if (isNull(value)) {
				continue;
			}
			int type = ((Integer) this.columnTypeList.get(i)).intValue();
			if (type == UNKNOWN_TYPE) {
				if (tableTypes == null) {
					tableTypes = columnTypes(dialect, conn, table);
				}
				// The lookup uses the upper-cased name to match the keys columnTypes stores; an
				// unknown column, or an empty map from a failed query, falls back to Types.OTHER.
				Integer found = (Integer) tableTypes.get(getColumnName(i).toUpperCase());
				type = found == null ? Types.OTHER : found.intValue();
			}
			DBUtils.applyColumnTypeValue(dialect, conn, table, getColumnName(i), st, index, type, value);
			// The index advances only for bound values. Example: startIndex 3 with values (a,
			// null, b) binds a at 3 and b at 4, then returns 5.
			index++;
		}
		return index;
	}

	/**
	 * 表中各列(名字转为大写)的类型.
	 */
	private static Map columnTypes(Dialect dialect, Connection conn, Table table) {
		Map types = new HashMap();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			// The condition 1 = 2 matches no rows, so the query yields only the result metadata.
			rs = stmt.executeQuery("SELECT * FROM " + table.toStatementSQLString(dialect) + " WHERE 1 = 2");
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1, count = md.getColumnCount(); i <= count; i++) {
				types.put(md.getColumnName(i).toUpperCase(), new Integer(md.getColumnType(i)));
			}
		} catch (SQLException e) {
			// On failure the error is logged and the partial, possibly empty, map is returned, so
			// the caller falls back to Types.OTHER instead of failing.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(stmt);
		}
		return types;
	}
}
