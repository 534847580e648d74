/*
 * Builds and prepares a CREATE TABLE statement from an ordered list of column definitions. Callers
 * add columns one at a time, either as ready Column objects or from name, type, precision and
 * flags, and may set a CHECK filter and a foreign reference. toStatementSQLString renders each
 * column through Column.toSQL. It then appends optional PRIMARY KEY, FOREIGN KEY and CHECK
 * clauses, built from the column flags and those two fields. createPreparedStatement turns that
 * text into a PreparedStatement on the given connection, and it has no parameters to bind.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.tableObject.Column;
import com.fr.data.core.db.tableObject.ColumnSize;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 创建表.
 * 
 */
public class CreateTable extends AbstractDML {

	/**
	 * The list order is the column order of the generated statement. It also sets the order of
	 * names inside the key clauses.
	 */
	private java.util.List columnsList = new ArrayList();

	private String checkFilter = null;

	/**
	 * Text written after REFERENCES in the foreign key clause. Every column flagged as a foreign
	 * key shares this one reference.
	 */
	private String foreignReference = null;// "DEMO(ID)"

	public CreateTable(Table table) {
		this(table, DialectFactory.getDefaultDialect());
	}

	public CreateTable(Table table, Dialect dialect) {
		super(table, dialect);
	}

	public void addColumn(Column column) {
		columnsList.add(column);
	}

	public void clearColumn() {
		columnsList.clear();
	}

	public Column getColumn(int columnIndex) {
		return (Column) columnsList.get(columnIndex);
	}

	public int getColumnSize() {
		return columnsList.size();
	}

	/**
	 * Shorthand for a plain column: it is nullable, has no default value, is not self-increasing
	 * and is not a primary key.
	 */
	public void addColumn(String columnName, int valueType, int precision) {
		addColumn(columnName, valueType, precision, false, null, false, false);
	}

	public void addColumn(String columnName, int valueType, int precision,
			Boolean notNull, String defaultValue, Boolean selfIncrease) {
		addColumn(columnName, valueType, precision, notNull, defaultValue,
				selfIncrease, false);
	}

	/**
	 * The Boolean flags are unboxed here, so notNull must not be null. notNull is stored inverted
	 * as allowNull.
	 */
	public void addColumn(String columnName, int valueType, int precision,
			Boolean notNull, Object defaultValue, Boolean selfIncrease,
			Boolean primaryKey) {
		Column column = new Column();
		column.setName(columnName);
		column.setValueType(valueType);

		ColumnSize columnSize = new ColumnSize(precision);
		column.setColumnSize(columnSize);

		column.setAllowNull(!notNull.booleanValue());
		column.setDefaultValue(defaultValue);
		column.setPrimaryKey(primaryKey);
		column.setSelfIncrease(selfIncrease);
		addColumn(column);
	}

	public PreparedStatement createPreparedStatement(Connection conn)
			throws SQLException {
		// Returns null instead of throwing when the connection, table or dialect is missing, so
		// callers must check the result.
		if (conn == null || this.getTable() == null || dialect == null) {
			return null;
		}

		String sql = toStatementSQLString(dialect, conn);

		FRContext.getLogger().log(Level.INFO, sql.toString());
		System.out.println(sql);

		return conn.prepareStatement(sql);
	}

	public String toStatementSQLString(Dialect dialect, Connection conn) {
		if (this.getTable() == null) {
			return null;
		}
		// A table with no columns gives no statement at all, rather than a bare CREATE TABLE.
		if (columnsList.isEmpty()) {
			return null;
		}

		String tableSql = this.getTable().toStatementSQLString(dialect);

		StringBuffer sb = new StringBuffer("CREATE TABLE ");
		sb.append(tableSql).append("(");
		// 再加入所有表项
		int len = columnsList.size();
		for (int i = 0; i < len; i++) {
			// The table's SQL name is passed to each column, so a column definition may refer to
			// its table.
			sb.append(this.getColumn(i).toSQL(dialect, conn, tableSql));
			if (i < len - 1) {
				sb.append(",");
			}
		}
		// 加入primary_key条件.
		String primaryKeySQL = this.createPrimaryKeySQL();
		if (StringUtils.isNotBlank(primaryKeySQL)) {
			sb.append(",").append(primaryKeySQL);
		}
		// 加入foreign_key条件.
		String foreignKeySQL = this.createForeignKeySQL();
		if (StringUtils.isNotBlank(foreignKeySQL)) {
			sb.append(",").append(foreignKeySQL);
		}
		// 加入check条件.
		String checkSQL = this.createCheckSQL();
		if (StringUtils.isNotBlank(checkSQL)) {
			sb.append(",").append(checkSQL);
		}

		sb.append(")");

		FRContext.getLogger().log(Level.INFO, sb.toString());
		return sb.toString();
	}

	public String getCheckFilter() {
		return checkFilter;
	}

	public void setCheckFilter(String checkFilter) {
		this.checkFilter = checkFilter;
	}

	public String getForeignReference() {
		return foreignReference;
	}

	public void setForeignReference(String foreignReference) {
		this.foreignReference = foreignReference;
	}

	/**
	 * 创建check SQL条件.
	 * 
	 * @return 条件
	 * 
	 */
	private String createCheckSQL() {
		// A blank or null filter yields "", which the caller then skips.
		if (StringUtils.isBlank(getCheckFilter())) {
			return "";
		}
		return new StringBuffer("CHECK ").append(getCheckFilter()).toString();
	}

	/**
	 * 创建primary_key SQL条件.
	 * 
	 * @return 条件
	 * 
	 */
	private String createPrimaryKeySQL() {
		// Collects all primary-key columns into one composite key clause. Names are quoted with
		// the instance dialect, not the dialect argument of toStatementSQLString.
		List list = new ArrayList();
		int colCount = this.getColumnSize();
		for (int i = 0; i < colCount; i++) {
			if (this.getColumn(i).isPrimaryKey()) {
				list.add(this.getColumn(i));
			}
		}
		if (list.size() < 1) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		sb.append("PRIMARY KEY (");
		int len = list.size();
		for (int i = 0; i < len; i++) {
			sb.append(this.dialect.column2SQL(((Column) list.get(i)).getName()));
			if (i < len - 1) {
				sb.append(",");
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * 创建foreign_key SQL条件.
	 * 
	 * @return 条件
	 * 
	 */
	private String createForeignKeySQL() {
		// All foreign-key columns form a single clause, for example "FOREIGN KEY (A,B) REFERENCES
		// DEMO(ID)".
		List list = new ArrayList();
		int colCount = this.getColumnSize();
		for (int i = 0; i < colCount; i++) {
			if (this.getColumn(i).isForeignKey()) {
				list.add(this.getColumn(i));
			}
		}
		if (list.size() < 1) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		sb.append("FOREIGN KEY (");
		int len = list.size();
		for (int i = 0; i < len; i++) {
			sb.append(this.dialect.column2SQL(((Column) list.get(i)).getName()));
			if (i < len - 1) {
				sb.append(",");
			}
		}
		sb.append(") REFERENCES ");
		sb.append(this.getForeignReference());// 如DEMO(ID)
		return sb.toString();
	}

}
