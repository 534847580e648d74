/*
 * Binds java.net.URL parameters and reads DATALINK-style URL columns. A non-URL value is passed to
 * the parent's checkIsString.
 */
package com.fr.data.core.db.handler;

import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * URL类型的类型处理器
 */
public class URLTypeHandler extends AbstractSQLTypeHandler {
	
	public void setValue(PreparedStatement ps, int i, Object obj, int valueType) throws SQLException{
		if(obj instanceof URL) {
			ps.setURL(i, (java.net.URL)obj);
		} else {
			checkIsString(ps, i, obj, valueType);
		}
	}
	
	@Override
	protected void stringConversion(PreparedStatement ps, int i, Object obj) throws Exception {
		// new URL throws MalformedURLException for text without a known protocol, such as "abc".
		ps.setURL(i, new URL((String) obj));
	}
	
	public Object getValue(ResultSet rs, int column, int valueType) throws SQLException{
		return rs.getURL(column);
	}
}
