/*
 * Maps Java Short values to and from JDBC parameters and columns. A Short is bound directly, and
 * any other value goes to the parent's checkIsString.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Short类型的类型处理器
 */
public class ShortTypeHandler extends AbstractSQLTypeHandler {
	
	public void setValue(PreparedStatement ps, int i, Object obj, int valueType) throws SQLException{
		if(obj instanceof Short) {
			ps.setShort(i, ((Short)obj).shortValue());
		} else {
			checkIsString(ps, i, obj, valueType);
		}
	}
	
	@Override
	protected void stringConversion(PreparedStatement ps, int i, Object obj) throws Exception {
		// Short.valueOf throws NumberFormatException for text such as "12a" or "70000", which the
		// declared Exception lets propagate.
		ps.setShort(i, Short.valueOf((String) obj));
	}
	
	public Object getValue(ResultSet rs, int column, int valueType) throws SQLException{
        // Values are read through the inherited getIntegerValue, not through rs.getShort.
        return getIntegerValue(rs, column);
	}
}
