/*
 * Builds and runs a DELETE statement for one table, with an optional Where clause.
 * createPreparedStatement checks its inputs, renders the SQL text and binds the Where parameters.
 * execute wraps it, runs the update and always closes the statement.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * 数据操作语句的delete功能.
 * 
 */
public class Delete extends AbstractDML {

	/**
	 * 删除需满足的where语句.
	 */
	private Where where;

	public Delete(Table table) {
		this(table, DialectFactory.getDefaultDialect());
	}

	public Delete(Table table, Dialect dialect) {
		this(table, null, dialect);
	}

	public Delete(Table table, Where where, Dialect dialect) {
		super(table, dialect);
		this.setWhere(where);
	}

	/**
	 * 设置删除语句需满足的where语句.
	 * 
	 * @param where
	 *            Where子句
	 * 
	 */
	public void setWhere(Where where) {
		this.where = where;
	}

	/**
	 * 获得删除语句需满足的where语句.
	 * 
	 * @return 删除需满足的where语句
	 * 
	 */
	public Where getWhere() {
		return this.where;
	}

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
		// A missing Where would delete every row, so it is refused unless
		// setEmptyWhereAllowed(true) was called first.
		if (!this.isEmptyWhereAllowed() && this.where == null) {
			FRContext.getLogger().log(Level.WARNING, "Where can not be null");
			return null;
		}

		// With no Where the placeholder becomes "", which yields "DELETE FROM <table> " and
		// targets all rows.
		String sql = TemplateUtils.render("DELETE FROM ${table} ${where}",
				new String[] { "table", "where" }, new String[] {
						getTable().toStatementSQLString(dialect),
						where == null ? "" : where.toStatementSQLString(dialect) });
		FRContext.getLogger().log(Level.INFO, sql.toString());
		PreparedStatement st = conn.prepareStatement(sql);
		if (where != null) {
			// Binding starts at parameter index 1, because the DELETE FROM part contains no
			// placeholders of its own.
			this.where.applyColumnTypeValue(dialect, conn, getTable(), st, 1);
		}

		return st;
	}

	/**
	 * 执行删除语句.
	 * 
	 * @param conn
	 *            Connection
	 * @return 成功的话返回非零值
	 * @throws SQLException
	 */
	public int execute(Connection conn) throws SQLException {
		// Returns 0 when no statement could be built, for example with a null connection, a null
		// table or a refused empty Where. Otherwise it returns the driver's update count.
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
