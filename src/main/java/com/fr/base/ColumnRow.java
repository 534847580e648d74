package com.fr.base;

import com.fr.base.core.BaseCoreUtils;

import java.io.Serializable;

/**
 * The address of one cell: a 0-based column and row. Its text form is the spreadsheet "A1" form:
 * column letters (A..Z, AA..) followed by the 1-based row number, so (0, 0) is "A1" and
 * (27, 9) is "AB10". Instances are immutable; valueOf shares them for small addresses.
 */
public class ColumnRow implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private static final int CACHE_COLUMNS = 64;
	private static final int CACHE_ROWS = 512;
	/**
	 * Holds 64 columns by 512 rows; each slot is filled on first use.
	 */
	private static final ColumnRow[][] CACHE = new ColumnRow[CACHE_COLUMNS][CACHE_ROWS];

	/**
	 * What valueOf(String) gives for text that is not a cell address.
	 */
	public static final ColumnRow ERROR = new ColumnRow(-1, -1);

	public final int column;
	public final int row;

	private ColumnRow(int column, int row) {
		this.column = column;
		this.row = row;
	}

	public static ColumnRow valueOf(int column, int row) {
		if (column >= 0 && column < CACHE_COLUMNS && row >= 0 && row < CACHE_ROWS) {
			// The lock fills each slot only once and makes its instance visible to every thread.
			synchronized (CACHE) {
				ColumnRow cr = CACHE[column][row];
				if (cr == null) {
					cr = new ColumnRow(column, row);
					CACHE[column][row] = cr;
				}
				return cr;
			}
		}
		// Addresses outside the cache, negative ones included, are new objects on each call, so
		// compare them with equals, not ==.
		return new ColumnRow(column, row);
	}

	/**
	 * Parses the "A1" form, letters in either case; "$" marks of absolute addresses are ignored.
	 * Text that is not letters followed by a row number of at least 1 gives ERROR (-1, -1).
	 */
	public static ColumnRow valueOf(String text) {
		if (text == null) {
			return ERROR;
		}
		String s = text.trim();
		int len = s.length();
		int i = 0;
		if (i < len && s.charAt(i) == '$') {
			i++;
		}
		long column = 0;
		int letters = 0;
		while (i < len && isLetter(s.charAt(i))) {
			// Letters count in base 26 with no zero digit, so "AB" is 1*26+2 = 28, and the -1
			// below makes it column 27.
			column = column * 26 + (Character.toUpperCase(s.charAt(i)) - 'A' + 1);
			// Column and row are long, so this check sees a value that would overflow an int.
			if (column > Integer.MAX_VALUE) {
				return ERROR;
			}
			letters++;
			i++;
		}
		if (i < len && s.charAt(i) == '$') {
			i++;
		}
		// At least one letter and one character after the letters are needed, so "A" and "12" are
		// ERROR.
		if (letters == 0 || i >= len) {
			return ERROR;
		}
		long row = 0;
		for (; i < len; i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return ERROR;
			}
			row = row * 10 + (c - '0');
			if (row > Integer.MAX_VALUE) {
				return ERROR;
			}
		}
		// Rows count from 1, so "A0" is ERROR.
		if (row < 1) {
			return ERROR;
		}
		return valueOf((int) column - 1, (int) row - 1);
	}

	private static boolean isLetter(char c) {
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	/**
	 * Column letters of a 0-based column: 0 is "A", 25 is "Z", 26 is "AA".
	 */
	public static String columnToString(int column) {
		return BaseCoreUtils.convertIntToABC(column + 1);
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ColumnRow)) {
			return false;
		}
		ColumnRow cr = (ColumnRow) obj;
		return cr.column == column && cr.row == row;
	}

	public int hashCode() {
		return column * 31 + row;
	}

	/**
	 * Immutable, so the copy is this object itself.
	 */
	public Object clone() {
		return this;
	}

	/**
	 * The "A1" form; an address with a negative part is shown as its two numbers.
	 */
	public String toString() {
		if (column < 0 || row < 0) {
			return "(" + column + "," + row + ")";
		}
		return columnToString(column) + (row + 1);
	}

	/**
	 * After deserialization an address in the cache range becomes the shared cached instance
	 * again.
	 */
	private Object readResolve() {
		return valueOf(column, row);
	}
}
