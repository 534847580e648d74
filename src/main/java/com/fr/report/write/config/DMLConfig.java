/*
 * Describes a table and an ordered list of column configs. The i-th config lines up with the i-th
 * entry of the value arrays passed to dmlSubmit and generateWhere. generateWhere builds the WHERE
 * from the key columns and types each one with getColumnType. That method reads the table's column
 * types from database metadata on first use and caches them by upper-case name until setTable or
 * clone resets the cache. readXML and writeXML handle the Table and ColumnConfig child nodes.
 */
package com.fr.report.write.config;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.report.script.Calculator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * How a write report stores a record in a database table: the table and its column configs.
 * Key columns make the WHERE clause; subclasses decide between insert, update and delete.
 */
public abstract class DMLConfig implements XMLable {
	protected Table table;
	private List columnConfigList = new ArrayList();
	/**
	 * Upper-case column name to java.sql.Types, read once from the database.
	 */
	private transient Map columnTypeMap = null;

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
		// The cached types belong to the old table, so they are dropped and read again on the next
		// getColumnType.
		this.columnTypeMap = null;
	}

	public int getColumnConfigCount() {
		return columnConfigList.size();
	}

	public ColumnConfig getColumnConfig(int index) {
		return (ColumnConfig) columnConfigList.get(index);
	}

	public void addColumnConfig(ColumnConfig columnConfig) {
		columnConfigList.add(columnConfig);
	}

	public void clearColumnConfigs() {
		columnConfigList.clear();
	}

	/**
	 * Writes one record.
	 *
	 * @param columnValue the computed values, one per column config
	 * @param kvs receives the stored record's columns when not null
	 */
	public abstract void dmlSubmit(Connection conn, Calculator calculator, Object[] columnValue, Map kvs) throws SQLException;

	/**
	 * The key columns and their values; null when there is no key column.
	 */
	public Where generateWhere(Connection conn, Calculator calculator, Object[] columnValue) {
		Where where = null;
		for (int i = 0; i < getColumnConfigCount(); i++) {
			ColumnConfig config = getColumnConfig(i);
			// columnValue needs an entry at every config index; configs [ID (key), NAME] with
			// values [7, "abc"] give a Where holding only ID = 7.
			if (config.isKey()) {
				if (where == null) {
					where = new Where();
				}
				where.addColumn(config.getColumnName(), getColumnType(config.getColumnName(), conn), columnValue[i]);
			}
		}
		return where;
	}

	/**
	 * The java.sql.Types type of a column of the table, Types.OTHER when unknown.
	 */
	public int getColumnType(String columnName, Connection conn) {
		// The connection passed on the first call fills the cache, and later connections are not
		// consulted. An empty map from a failed read also stays cached, so every column then gives
		// Types.OTHER.
		if (columnTypeMap == null) {
			columnTypeMap = readColumnTypes(conn);
		}
		// Upper-casing matches how readColumnTypes stores the keys, so "name" and "NAME" find the
		// same type.
		Integer type = columnName == null ? null : (Integer) columnTypeMap.get(columnName.toUpperCase());
		return type == null ? Types.OTHER : type.intValue();
	}

	private Map readColumnTypes(Connection conn) {
		Map types = new HashMap();
		if (table == null || conn == null) {
			return types;
		}
		ResultSet rs = null;
		try {
			DatabaseMetaData md = conn.getMetaData();
			String[] names = new String[]{table.getName(), table.getName().toUpperCase(), table.getName().toLowerCase()};
			// Metadata may match the table name only in the case the database stores, so the name
			// is tried as given, then upper and lower case, stopping at the first that returns any
			// column.
			for (int n = 0; n < names.length && types.isEmpty(); n++) {
				rs = md.getColumns(null, table.getSchema(), names[n], null);
				while (rs.next()) {
					types.put(rs.getString("COLUMN_NAME").toUpperCase(), new Integer(rs.getInt("DATA_TYPE")));
				}
				DBUtils.closeResultSet(rs);
				// Clearing rs keeps the finally block from closing a set that was already closed.
				rs = null;
			}
		} catch (SQLException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		} finally {
			DBUtils.closeResultSet(rs);
		}
		return types;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (Table.XML_TAG.equals(tagName)) {
				Table t = new Table();
				reader.readXMLObject(t);
				setTable(t);
			} else if ("ColumnConfig".equals(tagName)) {
				ColumnConfig config = new ColumnConfig();
				reader.readXMLObject(config);
				addColumnConfig(config);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (table != null) {
			table.writeXML(writer);
		}
		for (int i = 0; i < getColumnConfigCount(); i++) {
			getColumnConfig(i).writeXML(writer);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < getColumnConfigCount(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			ColumnConfig config = getColumnConfig(i);
			// Gives text such as [ID(key)=7, NAME=abc].
			sb.append(config.getColumnName()).append(config.isKey() ? "(key)" : "").append("=").append(config.getColumnValue());
		}
		return sb.append("]").toString();
	}

	public Object clone() throws CloneNotSupportedException {
		DMLConfig cloned = (DMLConfig) super.clone();
		if (table != null) {
			cloned.table = (Table) table.clone();
		}
		cloned.columnConfigList = new ArrayList();
		for (int i = 0; i < getColumnConfigCount(); i++) {
			cloned.columnConfigList.add(getColumnConfig(i).clone());
		}
		// The clone starts without cached types and reads them anew for its own copy of the table.
		cloned.columnTypeMap = null;
		return cloned;
	}
}
