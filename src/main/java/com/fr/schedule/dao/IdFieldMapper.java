package com.fr.schedule.dao;

import com.fr.schedule.ScheduleContext;

/**
 * A field that holds another stored object: its column keeps the other object's id. By default
 * the object is saved (to get its id) when its holder is saved, and loaded by id from the table
 * of the given class.
 */
public class IdFieldMapper extends FieldMapper {
	private Class fieldClass;

	public IdFieldMapper(Class fieldClass, String fieldName, int sqlType, String columnName) {
		super(fieldName, sqlType, columnName);
		this.fieldClass = fieldClass;
	}

	public Class getFieldClass() {
		return fieldClass;
	}

	/**
	 * The stored object of this id, null for an id below 0.
	 */
	public Object id2Field(long id) {
		// -1 is the "no object" id that field2Id writes for null.
		if (id < 0) {
			return null;
		}
		return ScheduleContext.getJdbcDaoManager().load(fieldClass, id);
	}

	/**
	 * Saves the object and gives its id; -1 for null.
	 */
	public long field2Id(Object field) {
		if (field == null) {
			return -1;
		}
		// Saving first gives a new held object its id before the id is read.
		ScheduleContext.getJdbcDaoManager().saveOrUpdate(field);
		return JdbcDaoManager.getId(field);
	}

	public Object getColumnValue(Object obj) {
		return new Long(field2Id(getFieldValue(obj)));
	}

	public void setColumnValue(Object obj, Object value) {
		// A column value that is not a number, null included, sets the field to null.
		setFieldValue(obj, value instanceof Number ? id2Field(((Number) value).longValue()) : null);
	}
}
