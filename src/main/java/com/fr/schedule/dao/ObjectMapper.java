package com.fr.schedule.dao;

/**
 * The table of a stored class and the mappers of its fields; the mapper of the column "id" is
 * its key.
 */
public class ObjectMapper {
	public static final String ID = "id";

	private String tableName;
	private FieldMapper[] fieldMappers;

	public ObjectMapper(String tableName, FieldMapper[] fieldMappers) {
		this.tableName = tableName;
		this.fieldMappers = fieldMappers;
	}

	public String getTableName() {
		return tableName;
	}

	public FieldMapper[] getFieldMappers() {
		// This is the array itself. Its order is the SELECT column order in JdbcDaoManager.list.
		return fieldMappers;
	}

	/**
	 * The match on "id" is exact and case-sensitive. A class without it cannot be saved, loaded by
	 * id or given an id.
	 */
	public FieldMapper getIdMapper() {
		for (int i = 0; i < fieldMappers.length; i++) {
			if (ID.equals(fieldMappers[i].getColumnName())) {
				return fieldMappers[i];
			}
		}
		throw new IllegalStateException("No id column in " + tableName);
	}
}
