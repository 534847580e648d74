/*
 * Five category codes (FR_NULL to FR_STRING, FR_NUMBER, FR_STREAM, FR_BOOLEAN) and, for each one,
 * an array of the java.sql.Types codes in that category. DATE, TIME, TIMESTAMP, CLOB and NCLOB are
 * grouped with strings, and BLOB is grouped with binary streams. The class only holds constants
 * and cannot be instantiated.
 */
package com.fr.data.core.db;

import java.sql.Types;

/**
 * 数据库列类型(java.sql.Types)归入的几种大类.
 */
public class DBConstants {
	public static final int FR_NULL = 0;
	public static final int FR_STRING = 1;
	public static final int FR_NUMBER = 2;
	public static final int FR_STREAM = 3;
	public static final int FR_BOOLEAN = 4;

	public static final int[] STRING_ARRAY = new int[]{
			Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.NCHAR, Types.NVARCHAR,
			Types.LONGNVARCHAR, Types.CLOB, Types.NCLOB, Types.DATE, Types.TIME, Types.TIMESTAMP
	};

	public static final int[] NUMBER_ARRAY = new int[]{
			Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.FLOAT,
			Types.REAL, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL
	};

	public static final int[] NULL_ARRAY = new int[]{
			Types.NULL, Types.OTHER, Types.JAVA_OBJECT, Types.DISTINCT, Types.STRUCT,
			Types.ARRAY, Types.REF, Types.DATALINK
	};

	public static final int[] STREAM_ARRAY = new int[]{
			Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB
	};

	public static final int[] BOOLEAN_ARRAY = new int[]{
			Types.BIT, Types.BOOLEAN
	};

	private DBConstants() {
	}
}
