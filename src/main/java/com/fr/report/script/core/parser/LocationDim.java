package com.fr.report.script.core.parser;

import com.fr.base.ColumnRow;

import java.io.Serializable;

/**
 * One dimension of a cell location "[A1:+2]": a base cell and an offset from the current instance
 * of it. sign is 0 for none, 1 for "+" (count forward), 2 for "-" (count back); a plain offset
 * counts from the first instance, a negative one from the last.
 */
public class LocationDim implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final byte NONE = 0;
	public static final byte PLUS = 1;
	public static final byte MINUS = 2;

	private ColumnRow columnrow;
	private byte sign;
	private int offset;

	public LocationDim(ColumnRow columnrow, byte sign, int offset) {
		this.columnrow = columnrow;
		this.sign = sign;
		this.offset = offset;
	}

	public ColumnRow getColumnrow() {
		return columnrow;
	}

	public byte getSign() {
		return sign;
	}

	public int getOffset() {
		return offset;
	}

	public String toString() {
		// A signed offset is written after its sign: PLUS with 2 on A1 gives "A1:+2".
		if (sign == PLUS) {
			return columnrow + ":+" + offset;
		}
		if (sign == MINUS) {
			return columnrow + ":-" + offset;
		}
		// Without a sign, a negative offset is written after "!": offset -1 on A1 gives "A1:!-1".
		if (offset < 0) {
			return columnrow + ":!" + offset;
		}
		// Offset 0 without a sign is the bare cell "A1"; offset 2 gives "A1:2".
		return offset == 0 ? columnrow.toString() : columnrow + ":" + offset;
	}
}
