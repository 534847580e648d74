package com.fr.schedule.dao;

/**
 * A field whose column holds a converted form of it: field2Value gives the column value,
 * value2Field turns the column value back into the field.
 */
public abstract class ValueFieldMapper extends FieldMapper {

	public ValueFieldMapper(String fieldName, int sqlType, String columnName) {
		super(fieldName, sqlType, columnName);
	}

	public abstract Object field2Value(Object field);

	public abstract Object value2Field(Object value);

	/**
	 * field2Value receives the raw field value, which may be null.
	 */
	public Object getColumnValue(Object obj) {
		return field2Value(getFieldValue(obj));
	}

	public void setColumnValue(Object obj, Object value) {
		// The converted value still passes through setFieldValue's conversions, and null leaves a
		// primitive field unchanged.
		setFieldValue(obj, value2Field(value));
	}
}
