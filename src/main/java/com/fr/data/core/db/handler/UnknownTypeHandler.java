/*
 * Handles columns of unrecognised type by passing values straight through setObject and getObject.
 */
package com.fr.data.core.db.handler;

import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 未知类型的类型处理器
 */
public class UnknownTypeHandler implements SQLTypeHandler {
	
	public void setValue(PreparedStatement ps, int i, Object obj, int valueType) throws SQLException {
		ps.setObject(i, obj);
	}
	
	/**
	 * This calls getEnclosingClass reflectively on the given Class. The lookup runs on
	 * Class.class, so any reflection failure is rethrown as NoSuchMethodException carrying the
	 * original message, and the cause is dropped.
	 */
	private static Class getBaseClass(Class c_class) throws NoSuchMethodException {
		String methodName = "getEnclosingClass";
		Method method = null;
		Object ret = null;
		try {
			method = c_class.getClass().getMethod(methodName, new Class[]{});
			ret = method.invoke(c_class, new Object[]{});
		} catch (Exception ex) {
			throw new NoSuchMethodException(ex.getMessage());
		}
		return (Class) ret;
	}
	
	public Object getValue(ResultSet rs, int column, int valueType) throws SQLException {
		return rs.getObject(column);
	}
}
