package com.fr.report.script;

import java.io.Serializable;

/**
 * The special values of the formula language: the empty value and the error values a function
 * returns instead of throwing. Each constant is compared by identity, so deserialization gives
 * back the shared instance.
 */
public final class Primitive implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The empty value: an empty cell, an unknown parameter or the "null" keyword.
	 */
	public static final Primitive NULL = new Primitive("NULL", "");

	/**
	 * A function got too few or the wrong kind of arguments.
	 */
	public static final Primitive ERROR_NAME = new Primitive("ERROR_NAME", "#NAME?");

	/**
	 * A function got an argument of the right kind but with a value it cannot use.
	 */
	public static final Primitive ERROR_VALUE = new Primitive("ERROR_VALUE", "#VALUE!");

	/**
	 * The "nofilter" keyword: a filter condition that accepts every value.
	 */
	public static final Primitive NOFILTER = new Primitive("NOFILTER", "NOFILTER");

	/**
	 * readResolve searches only this list; a constant left out would not come back as the shared
	 * instance after deserialization.
	 */
	private static final Primitive[] ALL = new Primitive[] {NULL, ERROR_NAME, ERROR_VALUE, NOFILTER};

	private final String name;
	private final String text;

	private Primitive(String name, String text) {
		this.name = name;
		this.text = text;
	}

	/**
	 * True for the error values.
	 */
	public boolean isError() {
		// NULL and NOFILTER are not errors.
		return this == ERROR_NAME || this == ERROR_VALUE;
	}

	public String toString() {
		return text;
	}

	/**
	 * Matched by name, not by text, to give back the shared constant; an unknown name keeps the
	 * new object.
	 */
	private Object readResolve() {
		for (int i = 0; i < ALL.length; i++) {
			if (ALL[i].name.equals(name)) {
				return ALL[i];
			}
		}
		return this;
	}
}
