package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 某一种SQL类型的读写: 给PreparedStatement设置参数, 从ResultSet读取值.
 */
public interface SQLTypeHandler {
	/**
	 * 把obj设置为ps的第i个参数, valueType是列的java.sql.Types类型.
	 */
	public void setValue(PreparedStatement ps, int i, Object obj, int valueType) throws SQLException;

	/**
	 * 读取rs的第column列.
	 */
	public Object getValue(ResultSet rs, int column, int valueType) throws SQLException;
}
