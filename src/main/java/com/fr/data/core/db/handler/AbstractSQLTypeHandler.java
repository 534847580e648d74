/*
 * Base for type handlers: it converts string parameters to the column's type through the
 * subclass's stringConversion, sets SQL NULL when a string is blank or cannot be converted, and
 * reads nullable integers.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 值的类型不对时, 字符串先转换成列的类型再设置, 其它值交给驱动转换.
 */
public abstract class AbstractSQLTypeHandler implements SQLTypeHandler {

	/**
	 * obj是字符串时用stringConversion转换, 空字符串或转换失败时设为NULL; 否则用setObject.
	 */
	protected void checkIsString(PreparedStatement ps, int i, Object obj, int valueType) throws SQLException {
		if (obj instanceof String) {
			// A string of only whitespace becomes NULL instead of being converted.
			if (((String) obj).trim().length() == 0) {
				ps.setNull(i, valueType);
				return;
			}
			try {
				stringConversion(ps, i, ((String) obj).trim());
			} catch (SQLException e) {
				throw e;
			} catch (Exception e) {
				ps.setNull(i, valueType);
			}
		} else {
			ps.setObject(i, obj, valueType);
		}
	}

	/**
	 * 把字符串转换成列的类型后设置为第i个参数.
	 */
	protected abstract void stringConversion(PreparedStatement ps, int i, Object obj) throws Exception;

	/**
	 * 读取整数, 数据库中的NULL返回null.
	 */
	protected Object getIntegerValue(ResultSet rs, int column) throws SQLException {
		int value = rs.getInt(column);
		// getInt gives 0 for SQL NULL, so wasNull is what tells NULL apart from a real zero.
		if (rs.wasNull()) {
			return null;
		}
		return new Integer(value);
	}
}
