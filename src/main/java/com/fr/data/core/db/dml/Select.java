/*
 * Builds SELECT statements for one table, with an optional list of column names and an optional
 * Where clause. genTmpSelectSQLString produces the shared "SELECT … FROM …" head. The other
 * methods append the Where in statement form or normal form, or a " where 1=2" tail that returns
 * no rows. createPreparedStatement checks its inputs, prepares the statement form and binds the
 * Where parameters starting at index 1.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 *指定列名的数据查询语句.
 * 
 */
public class Select extends AbstractDML implements Fragment {

	private List selectColumnNameList = new ArrayList();
	private Where where;

	public Select(Table table) {
		this(table, DialectFactory.getDefaultDialect());
	}

	public Select(Table table, Dialect dialect) {
		this(table, null, dialect);
	}

	public Select(Table table, Where where, Dialect dialect) {
		super(table, dialect);
		this.where = where;
	}

	/**
	 * 添加需要选取的列名, 默认为选取所有.
	 * 
	 * @param name
	 *            字段名
	 * 
	 */
	public void addColumnName(String name) {
		// Null names are ignored. If no name is ever added, the query selects "*".
		if (name != null) {
			selectColumnNameList.add(name);
		}
	}

	/**
	 * 取得select的where子句.
	 * 
	 * @return where子句
	 * 
	 */
	public Where getWhere() {
		return where;
	}

	/**
	 * 设置select的where子句.
	 * 
	 * @param where
	 *            where子句
	 * 
	 */
	public void setWhere(Where where) {
		this.where = where;
	}

	/**
	 * 获得查询语句.
	 * 
	 * @param conn
	 *            Connection
	 * @return PreparedStatement
	 * @throws SQLException
	 */
	public PreparedStatement createPreparedStatement(Connection conn)
			throws SQLException {
		if (conn == null) {
			FRContext.getLogger().log(Level.WARNING,
					"Connection can not be null.");
			return null;
		}

		if (this.getTable() == null) {
			FRContext.getLogger().log(Level.WARNING, "Table can not be null");
			return null;
		}
		// An absent Where is refused unless empty Where has been allowed, even though the
		// resulting query would only read rows.
		if (!this.isEmptyWhereAllowed() && where == null) {
			FRContext.getLogger().log(Level.WARNING, "Where can not be null");
			return null;
		}

		String sql = toStatementSQLString(dialect);
		FRContext.getLogger().log(Level.INFO, sql.toString());
		PreparedStatement st = conn.prepareStatement(sql);
		if (where != null) {
			// Index 1 is correct because the SELECT head has no placeholders.
			this.where
					.applyColumnTypeValue(dialect, conn, getTable(), st, 1);
		}

		return st;
	}

	/**
	 * 获得什么值也不返回的结果集sql.
	 * 
	 * @return sql
	 * 
	 */
	public String noResultSQL() {
		if (this.getTable() == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(genTmpSelectSQLString());
		// The condition 1=2 is never true, so the query returns the result columns but no rows.
		sb.append(" where 1=2");
		return sb.toString();
	}

	/**
	 * The head is quoted with the instance dialect, while the Where part uses the dialect
	 * argument. The Where text is appended directly, with no separator added here.
	 */
	public String toStatementSQLString(Dialect dialect) {
		if (this.getTable() == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(genTmpSelectSQLString());
		if (where != null) {
			sb.append(this.where.toStatementSQLString(dialect));
		}

		return sb.toString();
	}

	public String toNormalSQLString(Dialect dialect) {
		if (this.getTable() == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(genTmpSelectSQLString());
		if (where != null) {
			sb.append(this.where.toNormalSQLString(dialect));
		}
		return sb.toString();
	}

	private String genTmpSelectSQLString() {
		// This stores the default dialect in the field, so later calls on this object reuse it.
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		}

		String[] columns = null;
		int len = this.selectColumnNameList.size();
		if (len == 0) {// 如果个数为0,则表示全部列.
			// Example: with no names added, the head is "SELECT * FROM <table>". With names A and
			// B, it is "SELECT <A>,<B> FROM <table>", each name quoted by column2SQL.
			columns = new String[] { "*" };
		} else {
			columns = new String[len];
			for (int i = 0; i < len; i++) {
				columns[i] = dialect.column2SQL((String) this.selectColumnNameList
						.get(i));
			}
		}
		String tableSql = this.getTable().toStatementSQLString(dialect);
		String columnList = "";
		StringBuffer columnSQL = new StringBuffer();
		columnSQL.append(" ");
		for (int i = 0; i < columns.length; i++) {
			columnSQL.append(columns[i]);
			if (i < columns.length - 1) {
				columnSQL.append(",");
			}
		}
		columnSQL.append(" ");
		columnList += columnSQL.toString();
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT" + columnList + "FROM " + tableSql);
		return sb.toString();
	}

	/**
	 * 简单的测试
	 * 
	 * @param s
	 *            传入的参数
	 * 
	 */
	public static void main(String[] s) {
		// This standalone demo repeats the head-building logic with an empty column list. It
		// therefore prints "SELECT * FROM" followed by the default dialect's rendering of schema
		// "Demo", table "Table".
		List selectColumnNameList = new ArrayList();
		Table table = new Table("Demo", "Table");
		Dialect dialect = DialectFactory.getDefaultDialect();
		String[] columns = null;
		int len = selectColumnNameList.size();
		if (len == 0) {// 如果个数为0,则表示全部列.
			columns = new String[] { "*" };
		} else {
			columns = new String[len];
			for (int i = 0; i < len; i++) {
				columns[i] = dialect
						.column2SQL((String) selectColumnNameList.get(i));
			}
		}
		String tableSql = table.toStatementSQLString(dialect);
		String columnList = "";
		StringBuffer columnSQL = new StringBuffer();
		columnSQL.append(" ");
		for (int i = 0; i < columns.length; i++) {
			columnSQL.append(columns[i]);
			if (i < columns.length - 1) {
				columnSQL.append(",");
			}
		}
		columnSQL.append(" ");
		columnList += columnSQL.toString();
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT" + columnList + "FROM " + tableSql);
		System.out.println(sb.toString());
	}

}
