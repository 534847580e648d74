/*
 * Binds any value as a string and reads strings back, trimming the padding from fixed-width CHAR
 * columns.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * String类型的类型处理器
 */
public class StringTypeHandler implements SQLTypeHandler {
	
	public void setValue(PreparedStatement ps, int i, Object obj, int valueType) throws SQLException{
		// The concatenation turns a null obj into the four-letter text "null" rather than an SQL
		// NULL.
		ps.setString(i, "" + obj + "");
	}
	
	public Object getValue(ResultSet rs, int column, int valueType) throws SQLException{
		if (valueType == Types.CHAR) {
			// 去掉CHAR类型末尾填充的空白字符
			String v = rs.getString(column);
			if (v != null) {
				for (int k = v.length()-1; k >= 0; k--) {
					// Any character up to and including a space counts as padding, so "ab  " stops
					// at k=1 and returns "ab"; an all-blank value falls through untrimmed.
					if (v.charAt(k) > ' ') {
						return v.substring(0,k+1);
					}
				}
			}
		}
		return rs.getString(column);
	}
}
