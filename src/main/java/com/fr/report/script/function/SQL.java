/*
 * Runs a query against a named database connection and returns values from one column of the
 * result. run builds a cacheable table adapter from the connection name, the query and an optional
 * row limit. It then reads either a single cell or the whole column, and it tries to destroy the
 * adapter in a finally block whatever the outcome. Columns and rows are given 1-based and
 * converted to 0-based before use.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.data.TableDataException;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.TableDataAdapter;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import com.fr.util.Utils;

import java.sql.SQLException;
import java.util.logging.Level;

/**
 * sql获取当前sql语句，给定列和行的特定值
 */
public class SQL extends NormalFunction {
	/**
	 * valuate the function
	 */
	public Object run(Object params[]) {
		// At least a connection name, a query and a column are needed; with fewer arguments the
		// name error is returned.
		if (params.length < 3) {
			return Primitive.ERROR_NAME;
		}
		String connectionName = Utils.objectToString(params[0]);
		String sql = Utils.objectToString(params[1]);

		// The column is converted to a 0-based index, so column 2 becomes index 1.
		int columnIndex = Utils.objectToNumber(params[2], false).intValue() - 1;
		// -1 marks that no row was given and selects the whole-column branch; a row argument of 0
		// or less also ends up negative and takes the same branch.
		int rowIndex = (-1);
		if (params.length > 3) {
			rowIndex = Utils.objectToNumber(params[3], false).intValue() - 1;
		}

		// When no limit is given, -1 is passed through as the row count, and its meaning is left
		// to createCacheableAdapter.
		int rowCount = -1;
		if (params.length > 4) {
			rowCount = Utils.objectToNumber(params[4], false).intValue();
		}
		TableDataAdapter tda = null;
		
		tda = DBTableData.createCacheableAdapter(new NameDatabaseConnection(connectionName), sql, rowCount);

		try {
			// Row 2 reads index 1, so SQL("HSQL","SELECT * FROM CUSTOMER",2,2) reads the second
			// column of the second row.
			if (rowIndex >= 0) {
				return tda.getValueAt(rowIndex, columnIndex);
			} else {
				Object[] array = new Object[tda.getRowCount()];
				for (int row = 0; row < array.length; row++) {
					array[row] = tda.getValueAt(row, columnIndex);
				}
				// A single-row result is returned as the bare value and an empty result as
				// Primitive.NULL; only two or more rows come back as an FArray.
				if (array.length == 1) {
					return array[0];
				} else if (array.length == 0) {
					return Primitive.NULL;
				}
				return new FArray(array);
			}
		} catch (TableDataException e) {
			// A table data failure is logged and turned into Primitive.NULL instead of being
			// propagated.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return Primitive.NULL;
		} finally {
			try {
				// Cleanup runs on every path, including the early returns, and a SQLException
				// raised here is only logged, so the value already chosen is still returned.
				tda.tryDestroy();
			} catch (SQLException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
	}

	public String getCN() {
		return "SQL(connectionName,sql,columnIndex,rowIndex)返回通过sql语句从connectionName中获得数据表的第"
				+ "columnIndex列第"
				+ "rowIndex行所对应的元素。\nconnectionName："
				+ "数据库库的名字，字符串形式；\nsql:SQL语句，字符串形式；\ncolumnIndex:列序号，整形;\nrowIndex:"
				+ "行序号，整形。\n备注:行序号可以不写，这样返回值为数据列。\n示例：\n以"
				+ "我们提供的数据源HSQL为例\nSQL(\"HSQL\",\"SELECT * FROM CUSTOMER\",2,2)等于王先生。";
	}

	public String getEN() {
		return "SQL(connectionName,sql,columnIndex,rowIndex)returns the content at column columnIdex and row rowIndex form the table, which is selected from the connection, buy the sql Statement. \n"
				+ "sql:SQL Statement，string type；\n"
				+ "columnIndex:index of column，int type;\n"
				+ "rowIndex:index of row，int type。\n"
				+ "Remarks:\nThe parameter of rowIndex is non-essential, and when it's absent a field will be returned.\n"
				+ "Examples:\nData source HSQL，for instance\n"
				+ "SQL(\"HSQL\",\"SELECT * FROM CUSTOMER\",2,2)returns \"Mr Wang\"。";
	}
}
