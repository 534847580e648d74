/*
 * Builds and runs an INSERT statement. It combines two kinds of column: literal column/value pairs
 * written straight into the SQL, and typed columns inherited from InsertOrUpdate that are bound as
 * "?" parameters. createPreparedStatement first decides whether anything is worth inserting. It
 * then lays out the literal pairs first and the bound columns after them, and binds only the bound
 * columns. execute runs the statement and closes it.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * 数据操作语句的insert功能.
 * 
 * 
 */
public class Insert extends InsertOrUpdate {
	/** 直接写入SQL的字段与值的对应关系键对 */
	private Map columnValueMap = new HashMap();

	public Insert(Table table) {
		this(table, DialectFactory.getDefaultDialect());
	}

	public Insert(Table table, Dialect dialect) {
		super(table, dialect);
	}

	/**
	 * 把字段与值存入map中
	 * 
	 * @param key
	 *            键值
	 * @param value
	 *            实值
	 */
	public void putColumnValue(String key, String value) {
		// Keys and values are pasted into the SQL text unquoted and unbound, for example a column
		// name and a database function call.
		columnValueMap.put(key, value);
	}

	public boolean isSelfincreaseColumn(String column) {
		return true;
	}

	public boolean isUpdate() {
		return false;
	}

	public PreparedStatement createPreparedStatement(Connection conn)
			throws SQLException {
		if (conn == null) {
			return null;
		}
		if (this.getTable() == null) {
			return null;
		}
		if (getColumnCount() == 0) {
			return null;
		}
		// 所有字段值都为空时不插入
		boolean flag = true;
		// A value counts as present if it is non-null and is either not a String or a non-blank
		// String. For example, Integer 0 counts, but "  " does not. Only the bound columns are
		// checked, so literal pairs alone never produce an insert.
		for (int i = 0, len = this.getColumnCount(); i < len; i++) {
			Object columnValue = this.getColumnValue(i);
			if (columnValue != null
					&& (!(columnValue instanceof String) || !StringUtils
							.isBlank((String) columnValue))) {
				flag = false;
				break;
			}
		}
		if (flag) {
			return null;
		}
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		}

		// 拼凑SQL
		int columnValueMapLen = columnValueMap.size();
		// The literal pairs take the first slots and the bound columns the rest. For example, map
		// {C1=now()} plus bound columns A and B give "(C1,A,B) VALUES (now(),?,?)".
		int columnNameLen = this.getColumnCount() + columnValueMapLen;
		String[] columns = new String[columnNameLen];
		String[] values = new String[columnNameLen];

		int i = 0;
		// Key and value come from the same entry, so columns[i] and values[i] stay paired,
		// whatever order the HashMap iterates in.
		for (Object o : columnValueMap.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			columns[i] = (String) entry.getKey();
			values[i] = (String) entry.getValue();
			i++;
		}
		int k = i;
		for (; i < columnNameLen; i++) {
			// i - k maps the slot back to the bound column's own index, starting at 0.
			columns[i] = dialect.column2SQL(this.getColumnName(i - k));
			values[i] = "?";
		}
		String tableSql = this.getTable().toStatementSQLString(dialect);
		String columnList = "";
		String valueList = "";
		StringBuffer insertSQL = new StringBuffer();
		StringBuffer valueSQL = new StringBuffer();
		insertSQL.append(" (");
		for (int j = 0, len = columns.length; j < len; j++) {
			insertSQL.append(columns[j]);
			if (j < len - 1) {
				insertSQL.append(",");
			}
		}
		insertSQL.append(") ");
		columnList += insertSQL.toString();

		valueSQL.append(" (");
		for (int j = 0, len = values.length; j < len; j++) {
			valueSQL.append(values[j]);
			if (j < len - 1) {
				valueSQL.append(",");
			}
		}
		valueSQL.append(") ");
		valueList += valueSQL.toString();
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO " + tableSql + columnList + "VALUES" + valueList);
		FRContext.getLogger().log(Level.INFO, sb.toString());

		PreparedStatement st = conn.prepareStatement(sb.toString());
		// 设置准备好的SQL值
		for (int j = 0; j < this.getColumnCount(); j++) {
			// Parameter indexes are j + 1 because the literal pairs add no "?" marks. So the first
			// bound column is always parameter 1.
			DBUtils.applyColumnTypeValue(dialect, conn, this.getTable(),
					this.getColumnName(j), st, j + 1, this.getColumnType(j),
					this.getColumnValue(j));
		}

		return st;
	}

	/**
	 * Returns 0 if nothing was prepared, otherwise the update count. The statement is closed in
	 * finally, even if executeUpdate throws.
	 */
	public int execute(Connection conn) throws SQLException {
		PreparedStatement st = createPreparedStatement(conn);
		try {
			if (st == null) {
				return 0;
			}
			return st.executeUpdate();
		} finally {
			DBUtils.closeStatement(st);
		}
	}

}
