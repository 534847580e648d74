/*
 * Static helpers for the data layer, which cannot be instantiated. They read and convert JDBC
 * result-set values, build simple SELECT statements, find datasets and widget settings by name,
 * map summary functions and Oracle procedure type names, and encode dictionary values as
 * type-prefixed text. writeDictObject and readDictObject must keep the same prefixes so that
 * stored values come back with their types.
 */
package com.fr.data.core;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.db.BinaryObject;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.data.util.function.AbstractDataFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.report.Report;
import com.fr.report.script.Calculator;
import com.fr.report.web.ui.WidgetConfig;
import com.fr.report.web.ui.WidgetManager;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.logging.Level;

import oracle.jdbc.OracleTypes;

/**
 * 数据层的公共函数: 读取结果集的值, 字典值的存储形式, 按名字找数据集等.
 */
public class DataUtils {

	private DataUtils() {
	}

	/**
	 * 读取结果集第columnIndex列的值. 二进制列读成BinaryObject, 大文本读成字符串;
	 * 两个字符集都给出时, 字符串从原字符集的字节按新字符集重新解码.
	 */
	public static Object getResultSetObject(ResultSet rs, int columnType, int columnIndex,
	                                        String originalCharsetName, String newCharsetName) throws SQLException {
		Object value;
		switch (columnType) {
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				// Binary column types become BinaryObject and SQL NULL stays null.
				byte[] bytes = rs.getBytes(columnIndex);
				value = bytes == null ? null : new BinaryObject(bytes);
				break;
			case Types.BLOB:
				Blob blob = rs.getBlob(columnIndex);
				// JDBC LOB positions start at 1. The length is cast to int, so the whole LOB is
				// read into memory.
				value = blob == null ? null : new BinaryObject(blob.getBytes(1, (int) blob.length()));
				break;
			case Types.CLOB:
			case Types.NCLOB:
				Clob clob = rs.getClob(columnIndex);
				value = clob == null ? null : clob.getSubString(1, (int) clob.length());
				break;
			case Types.DATE:
				value = rs.getDate(columnIndex);
				break;
			case Types.TIMESTAMP:
				value = rs.getTimestamp(columnIndex);
				break;
			default:
				// Any other type is read by the handler registered for its java.sql.Types code.
				value = SQLTypeHandlerFactory.buildSQLTypeHanderFactory()
						.getTypeHandler(new Integer(columnType)).getValue(rs, columnIndex, columnType);
		}
		// Only strings are re-decoded, and only when both charset names are non-blank. The string
		// is encoded with the original charset and those bytes are decoded with the new one. An
		// unknown charset name is logged and the value is returned unchanged.
		if (value instanceof String && StringUtils.isNotBlank(originalCharsetName)
				&& StringUtils.isNotBlank(newCharsetName)) {
			try {
				value = new String(((String) value).getBytes(originalCharsetName), newCharsetName);
			} catch (UnsupportedEncodingException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
		return value;
	}

	/**
	 * 查询整个表的语句, 模式名为空时只用表名.
	 */
	public static String createSelectSQL(String schema, String tableName) {
		// Uses the default dialect with no column list. Schema "s" and table "t" give "SELECT *
		// FROM s.t".
		return createSelectSQL(new Table(schema, tableName), null, DialectFactory.getDefaultDialect());
	}

	/**
	 * 查询表中指定列的语句, columnNames为null或空时查询所有列.
	 */
	public static String createSelectSQL(Table table, String[] columnNames, Dialect dialect) {
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		}
		StringBuffer sb = new StringBuffer("SELECT ");
		// For example, columns {"id", "my col"} with the default dialect give "SELECT id, "my col"
		// FROM t", because names that are not plain identifiers get quoted.
		if (columnNames == null || columnNames.length == 0) {
			sb.append("*");
		} else {
			for (int i = 0; i < columnNames.length; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(dialect.column2SQL(columnNames[i]));
			}
		}
		sb.append(" FROM ").append(dialect.table2SQL(table));
		return sb.toString();
	}

	/**
	 * 数据集rowIndex行columnIndex列的值; 列号-1表示行号(从1开始). 读取出错时返回null.
	 */
	public static Object getTableDataValue(TableData tableData, int rowIndex, int columnIndex) {
		if (columnIndex == -1) {
			// The row number starts at 1, so rowIndex 0 gives 1. The dataset is not read.
			return new Integer(rowIndex + 1);
		}
		try {
			return tableData.getValueAt(rowIndex, columnIndex);
		} catch (TableDataException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 公式函数用到的数据集: 先找当前报表所在模板的数据集, 再找服务器数据集, 都没有时返回null.
	 */
	public static TableData getTableData4Function(Calculator calculator, String name) {
		if (calculator != null) {
			// A dataset defined in the current workbook takes priority over a server dataset with
			// the same name.
			Report report = calculator.getCurrentReport();
			if (report != null && report.getWorkBook() != null) {
				TableData tableData = report.getWorkBook().getTableData(name);
				if (tableData != null) {
					return tableData;
				}
			}
		}
		return getClonedTableData(FRContext.getDatasourceManager(), name);
	}

	/**
	 * 服务器数据集中名为name的数据集的副本, 没有时返回null.
	 */
	public static TableData getClonedTableData(DatasourceManager manager, String name) {
		// A null manager or name gives null without a lookup.
		if (manager == null || name == null) {
			return null;
		}
		return manager.getTableData(name);
	}

	/**
	 * 服务器控件中名为name的控件设置的副本, 没有时返回null.
	 */
	public static WidgetConfig getClonedWidgetConfig(WidgetManager manager, String name) {
		if (manager == null || name == null) {
			return null;
		}
		return manager.getWidgetConfig(name);
	}

	/**
	 * 汇总函数的显示名, 如SUM, COUNT; 没有函数或不汇总时为空字符串.
	 */
	public static String getFunctionDisplayName(DataFunction function) {
		// Any index outside the five listed functions falls through to the empty string.
		switch (AbstractDataFunction.createDataFunctionIndex(function)) {
			case AbstractDataFunction.SUM:
				return "SUM";
			case AbstractDataFunction.COUNT:
				return "COUNT";
			case AbstractDataFunction.AVERAGE:
				return "AVERAGE";
			case AbstractDataFunction.MAX:
				return "MAX";
			case AbstractDataFunction.MIN:
				return "MIN";
			default:
				return "";
		}
	}

	/**
	 * 存储过程参数的类型名对应的Oracle类型, 不认识的类型名当作VARCHAR.
	 */
	public static int calculateOracleType(String typeName) {
		// The name is trimmed and upper-cased before matching, so " ref cursor " matches CURSOR. A
		// null name becomes "" and maps to VARCHAR.
		String name = typeName == null ? "" : typeName.trim().toUpperCase();
		if ("CURSOR".equals(name) || "REF CURSOR".equals(name)) {
			return OracleTypes.CURSOR;
		} else if ("NUMBER".equals(name) || "NUMERIC".equals(name) || "DECIMAL".equals(name)) {
			return OracleTypes.NUMBER;
		} else if ("INTEGER".equals(name) || "INT".equals(name)) {
			return OracleTypes.INTEGER;
		} else if ("FLOAT".equals(name)) {
			return OracleTypes.FLOAT;
		} else if ("DOUBLE".equals(name)) {
			return OracleTypes.DOUBLE;
		} else if ("DATE".equals(name)) {
			return OracleTypes.DATE;
		} else if ("TIMESTAMP".equals(name)) {
			return OracleTypes.TIMESTAMP;
		} else if ("CHAR".equals(name)) {
			return OracleTypes.CHAR;
		} else if ("CLOB".equals(name)) {
			return OracleTypes.CLOB;
		} else if ("BLOB".equals(name)) {
			return OracleTypes.BLOB;
		}
		return OracleTypes.VARCHAR;
	}

	/**
	 * 字典值的存储文本, 带类型前缀, 与readDictObject互逆. 例如整数5写作"[I]5", null写作"[N]".
	 */
	public static String writeDictObject(Object obj) {
		// The checks run in this order and the first match wins. A Date is stored as epoch
		// milliseconds ("[T]" + getTime()). Any other object is stored by toString and reads back
		// as a String.
		if (obj == null) {
			return "[N]";
		} else if (obj instanceof Integer) {
			return "[I]" + obj;
		} else if (obj instanceof Long) {
			return "[L]" + obj;
		} else if (obj instanceof Double) {
			return "[D]" + obj;
		} else if (obj instanceof Float) {
			return "[F]" + obj;
		} else if (obj instanceof BigDecimal) {
			return "[B]" + obj;
		} else if (obj instanceof Boolean) {
			return "[Z]" + obj;
		} else if (obj instanceof Date) {
			return "[T]" + ((Date) obj).getTime();
		}
		String text = obj.toString();
		// A string that already starts with "[" gets an "[S]" prefix, so the string "[I]5" is
		// written as "[S][I]5" and reads back as "[I]5" instead of the Integer 5.
		return text.startsWith("[") ? "[S]" + text : text;
	}

	/**
	 * 由writeDictObject写出的文本还原字典值, 没有类型前缀的文本是字符串.
	 */
	public static Object readDictObject(String text) {
		if (text == null || "[N]".equals(text)) {
			return null;
		}
		// Text without the "[x]" form in its first three characters is a plain string and is
		// returned as is.
		if (text.length() < 3 || text.charAt(0) != '[' || text.charAt(2) != ']') {
			return text;
		}
		String body = text.substring(3);
		try {
			switch (text.charAt(1)) {
				case 'I':
					return Integer.valueOf(body);
				case 'L':
					return Long.valueOf(body);
				case 'D':
					return Double.valueOf(body);
				case 'F':
					return Float.valueOf(body);
				case 'B':
					return new BigDecimal(body);
				case 'Z':
					// Boolean.valueOf returns true only for "true" in any case. Any other body
					// gives false.
					return Boolean.valueOf(body);
				case 'T':
					return new Date(Long.parseLong(body));
				case 'S':
					return body;
				default:
					// An unknown type letter returns the whole text, prefix included.
					return text;
			}
		} catch (NumberFormatException e) {
			// A body that does not parse, such as "[I]abc", returns the raw text instead of
			// throwing.
			return text;
		}
	}
}
