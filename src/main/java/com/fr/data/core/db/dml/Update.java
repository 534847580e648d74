/*
 * Builds and runs a parameterized UPDATE from the columns held by InsertOrUpdate and an optional
 * Where. createPreparedStatement checks its inputs and returns null instead of throwing when one
 * is missing. It then writes "SET col = ?" for each column, adds the Where text, and binds the
 * column values first and the Where values after them. execute runs the statement and closes it,
 * and returns 0 when no statement could be built.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * UPDATE语句: 设置若干列的值, 按Where选出要改的行.
 */
public class Update extends InsertOrUpdate {
	private Where where;

	public Update(Table table) {
		// Uses the default dialect and no Where, so the update only runs if an empty Where is
		// allowed.
		this(table, DialectFactory.getDefaultDialect());
	}

	public Update(Table table, Dialect dialect) {
		this(table, null, dialect);
	}

	public Update(Table table, Where where, Dialect dialect) {
		super(table, dialect);
		this.where = where;
	}

	public Where getWhere() {
		return this.where;
	}

	public void setWhere(Where where) {
		this.where = where;
	}

	public boolean isUpdate() {
		return true;
	}

	/**
	 * 有要设置的列, 并且有Where(或允许没有Where)时才能执行.
	 */
	public static boolean validate(Update update) {
		// Needs at least one column, and either a valid Where or permission to update without one.
		return update != null && update.getColumnCount() > 0
				&& (Where.validate(update.where) || update.isEmptyWhereAllowed());
	}

	public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
		if (conn == null) {
			FRContext.getLogger().log(Level.WARNING, "Connection can not be null.");
			return null;
		}
		if (this.getTable() == null) {
			FRContext.getLogger().log(Level.WARNING, "Table can not be null");
			return null;
		}
		// Having no columns to set returns null without logging.
		if (this.getColumnCount() == 0) {
			return null;
		}
		if (!this.isEmptyWhereAllowed() && !Where.validate(this.where)) {
			FRContext.getLogger().log(Level.WARNING, "Where can not be null");
			return null;
		}
		// Falls back to the default dialect when none was given, and keeps it in the field for
		// later calls.
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		}

		StringBuffer sb = new StringBuffer("UPDATE ");
		sb.append(this.getTable().toStatementSQLString(dialect)).append(" SET ");
		for (int i = 0, len = this.getColumnCount(); i < len; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			// Two columns a and b give "SET a = ?, b = ?", with names quoted by the dialect.
			sb.append(dialect.column2SQL(this.getColumnName(i))).append(" = ?");
		}
		if (this.where != null) {
			sb.append(this.where.toStatementSQLString(dialect));
		}
		FRContext.getLogger().log(Level.INFO, sb.toString());

		PreparedStatement st = conn.prepareStatement(sb.toString());
		// Column values bind to parameters 1 to n in column order. The Where parameters then start
		// at n + 1, so with two columns the first Where value goes to parameter 3. This matches
		// the order of the ? marks in the text.
		for (int j = 0; j < this.getColumnCount(); j++) {
			DBUtils.applyColumnTypeValue(dialect, conn, this.getTable(),
					this.getColumnName(j), st, j + 1, this.getColumnType(j),
					this.getColumnValue(j));
		}
		if (this.where != null) {
			this.where.applyColumnTypeValue(dialect, conn, this.getTable(), st, this.getColumnCount() + 1);
		}
		return st;
	}

	/**
	 * 执行并返回修改的行数.
	 */
	public int execute(Connection conn) throws SQLException {
		PreparedStatement st = createPreparedStatement(conn);
		try {
			if (st == null) {
				return 0;
			}
			// Returns the number of rows the driver reports as changed.
			return st.executeUpdate();
		} finally {
			// The statement is closed in finally, even when the update fails.
			DBUtils.closeStatement(st);
		}
	}
}
