/*
 * Serializable, immutable record of a result-set column's name, JDBC type code and database type
 * name. toString gives the name followed by the type name in brackets, for example "ID[NUMBER]".
 */
package com.fr.data.core.db;

import java.io.Serializable;

/**
 * 结果集中一列的信息: 列名, 类型(java.sql.Types)和数据库中的类型名.
 */
public class ColumnInformation implements Serializable {
	private static final long serialVersionUID = 1L;

	private String columnName;
	private int columnType;
	private String columnTypeName;

	public ColumnInformation(String columnName, int columnType, String columnTypeName) {
		this.columnName = columnName;
		this.columnType = columnType;
		this.columnTypeName = columnTypeName;
	}

	public String getColumnName() {
		return this.columnName;
	}

	public int getColumnType() {
		return this.columnType;
	}

	public String getColumnTypeName() {
		return this.columnTypeName;
	}

	public String toString() {
		return this.columnName + "[" + this.columnTypeName + "]";
	}
}
