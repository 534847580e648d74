/*
 * Oracle dialect with Oracle type names, a fetch size of 500 and nested-ROWNUM paging. An
 * auto-increment column is built in two steps on one instance. During table creation,
 * createSequence runs CREATE SEQUENCE at once and queues a trigger statement. After the table
 * exists, createTrigger runs the queued triggers and clears the queue. DialectFactory returns a
 * new OracleDialect on each call, so both steps must use the same object, or the queued triggers
 * are lost.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.FRContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Oracle的方言: Oracle的类型名, ROWNUM分页, 自增列用序列加触发器实现.
 * 建表时createSequence建好序列, 表建好后由createTrigger建触发器.
 */
public class OracleDialect extends AbstractDialect {
	/**
	 * 等表建好后才能创建的触发器语句.
	 */
	private List pendingTriggers = new ArrayList();

	public String columnType2SQL(int sqlType, String size) {
		// Uses a plain trim check instead of StringUtils. A blank size adds no parentheses.
		String withSize = size == null || size.trim().length() == 0 ? "" : "(" + size + ")";
		switch (sqlType) {
			case Types.VARCHAR:
				return "VARCHAR2" + withSize;
			case Types.NVARCHAR:
				return "NVARCHAR2" + withSize;
			case Types.LONGNVARCHAR:
			case Types.NCLOB:
				return "NCLOB";
			case Types.BIT:
			case Types.BOOLEAN:
				return "NUMBER(1)";
			case Types.TINYINT:
			case Types.SMALLINT:
				return "NUMBER(5)";
			case Types.INTEGER:
				return "NUMBER(10)";
			case Types.BIGINT:
				return "NUMBER(19)";
			case Types.NUMERIC:
			case Types.DECIMAL:
				return "NUMBER" + withSize;
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				return "NUMBER";
			case Types.TIME:
				return "DATE";
			case Types.BINARY:
			case Types.VARBINARY:
				return "RAW" + withSize;
			default:
				return super.columnType2SQL(sqlType, size);
		}
	}

	/**
	 * 建立序列并记下填充该列的触发器, 列本身只写类型.
	 */
	public String createSequence(Connection conn, String tableSQL, String columnSQL, String typeSQL) {
		// tableSQL "ORDERS" with columnSQL "ID" gives base "ORDERS_ID", so the sequence is
		// SEQ_ORDERS_ID and the trigger is TRG_ORDERS_ID.
		String base = shortName(unquote(tableSQL) + "_" + unquote(columnSQL));
		String sequence = "SEQ_" + base;
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			// A failed CREATE SEQUENCE is logged, and the trigger is still queued.
			stmt.execute("CREATE SEQUENCE " + sequence + " START WITH 1 INCREMENT BY 1");
		} catch (SQLException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		} finally {
			close(stmt);
		}
		// The trigger fills the column from the sequence only when an insert leaves it null, so
		// explicit values are kept.
		this.pendingTriggers.add("CREATE OR REPLACE TRIGGER TRG_" + base + " BEFORE INSERT ON " + tableSQL
				+ " FOR EACH ROW WHEN (new." + columnSQL + " IS NULL) BEGIN SELECT " + sequence
				+ ".NEXTVAL INTO :new." + columnSQL + " FROM dual; END;");
		// Unlike the base dialect, the column definition gets only its type and no auto-increment
		// clause.
		return typeSQL;
	}

	/**
	 * 创建建表时记下的触发器.
	 */
	public void createTrigger(Connection conn) {
		// Each trigger runs in its own statement, so one failure is logged and the remaining
		// triggers still run.
		for (int i = 0; i < this.pendingTriggers.size(); i++) {
			Statement stmt = null;
			try {
				stmt = conn.createStatement();
				stmt.execute((String) this.pendingTriggers.get(i));
			} catch (SQLException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			} finally {
				close(stmt);
			}
		}
		// The queue is cleared even when some triggers failed, so they are not retried.
		this.pendingTriggers.clear();
	}

	private static void close(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
	}

	private static String unquote(String name) {
		// Replaces double quotes and dots with underscores, so a quoted or schema-qualified name
		// can be used inside an object name.
		return name.replaceAll("[\"\\.]", "_");
	}

	/**
	 * Oracle的对象名最长30个字符, 去掉前缀后最多留26个.
	 */
	private static String shortName(String name) {
		// Keeps at most 26 characters, so the 4-character prefix "SEQ_" or "TRG_" keeps the name
		// within 30.
		return name.length() > 26 ? name.substring(0, 26) : name;
	}

	public int getFetchSize() {
		return 500;
	}

	public String getLimitString(String sql, int offset, int limit) {
		// offset 20 and limit 10 keep ROWNUM <= 30 in the inner query and rownum_ > 20 in the
		// outer one, which gives rows 21 to 30. The result has an extra rownum_ column.
		return "SELECT * FROM (SELECT row_.*, ROWNUM rownum_ FROM (" + sql + ") row_ WHERE ROWNUM <= "
				+ (offset + limit) + ") WHERE rownum_ > " + offset;
	}

	public String quartzDelegateClass() {
		return "org.quartz.impl.jdbcjobstore.oracle.OracleDelegate";
	}
}
