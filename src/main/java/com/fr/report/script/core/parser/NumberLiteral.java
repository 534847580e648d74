package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.List;

/**
 * A number as written: whole numbers give an Integer, or a Long when they are too large for an
 * int (a Double beyond that), others a Double.
 */
public class NumberLiteral extends Atom {
	private static final long serialVersionUID = 1L;

	private String text;
	private Number value;

	public NumberLiteral(String text) {
		this.text = text;
		this.value = toNumber(text);
	}

	private static Number toNumber(String text) {
		// Only text without '.', 'e' or 'E' is tried as a whole number; "1e3" is always a Double.
		if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
			try {
				long l = Long.parseLong(text);
				// "2147483648" is beyond int and gives a Long; a number too large even for long
				// throws and falls through to Double.
				if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
					return new Integer((int) l);
				}
				return new Long(l);
			} catch (NumberFormatException tooLarge) {
				// read as a double below
			}
		}
		return new Double(text);
	}

	public Object eval(Calculator calculator) {
		return value;
	}

	public void collectRelated(List columnRows, List parameters) {
	}

	/**
	 * The original text is kept, so "1.50" prints as written rather than as 1.5.
	 */
	public String toString() {
		return text;
	}
}
