package com.fr.schedule.dao;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Maps one field of a stored object to one column of its table: the field's value is the
 * column's value, numbers converted to the field's own type.
 */
public class FieldMapper {
	private String fieldName;
	private int sqlType;
	private String columnName;

	public FieldMapper(String fieldName, int sqlType, String columnName) {
		this.fieldName = fieldName;
		this.sqlType = sqlType;
		this.columnName = columnName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * The value to write in the column for this object.
	 */
	public Object getColumnValue(Object obj) {
		return getFieldValue(obj);
	}

	/**
	 * Sets the object's field from the value read from the column.
	 */
	public void setColumnValue(Object obj, Object value) {
		setFieldValue(obj, value);
	}

	protected Object getFieldValue(Object obj) {
		try {
			// The field is looked up again on every call.
			return findField(obj.getClass()).get(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	protected void setFieldValue(Object obj, Object value) {
		Field field = findField(obj.getClass());
		Class type = field.getType();
		try {
			// A null value leaves a primitive field as it is, because Field.set cannot put null
			// into a primitive.
			if (value == null) {
				if (!type.isPrimitive()) {
					field.set(obj, null);
				}
			} else if (value instanceof Number && (type == Long.TYPE || type == Long.class)) {
				field.set(obj, new Long(((Number) value).longValue()));
			} else if (value instanceof Number && (type == Integer.TYPE || type == Integer.class)) {
				field.set(obj, new Integer(((Number) value).intValue()));
			} else if (value instanceof Number && (type == Double.TYPE || type == Double.class)) {
				field.set(obj, new Double(((Number) value).doubleValue()));
			} else if (value instanceof Date && type == Date.class) {
				// Only an exact java.util.Date field takes this path. A Timestamp value becomes a
				// plain Date copy.
				field.set(obj, new Date(((Date) value).getTime()));
			} else if (type == String.class) {
				// Any value becomes text for a String field.
				field.set(obj, value.toString());
			} else {
				// A value of another type makes Field.set throw IllegalArgumentException.
				field.set(obj, value);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	private Field findField(Class clazz) {
		// The search goes from the class upward, so a subclass field hides a superclass field of
		// the same name.
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				// Needed so that private fields can be read and written.
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("No field " + fieldName + " in " + clazz.getName());
	}
}
