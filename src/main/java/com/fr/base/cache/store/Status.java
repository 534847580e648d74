/*
 * Names the three life states of a cache, store or cache manager as fixed constants numbered 0 to
 * 2. Equality and hash code use only the number, so an instance read back from serialisation
 * equals the constant with that number.
 */
package com.fr.base.cache.store;

import java.io.Serializable;

/**
 * The life state of a cache, store or cache manager.
 */
public final class Status implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Status STATUS_UNINITIALISED = new Status(0, "STATUS_UNINITIALISED");
	public static final Status STATUS_ALIVE = new Status(1, "STATUS_ALIVE");
	public static final Status STATUS_SHUTDOWN = new Status(2, "STATUS_SHUTDOWN");

	private final int intValue;
	private final String name;

	private Status(int intValue, String name) {
		this.intValue = intValue;
		this.name = name;
	}

	public int intValue() {
		return intValue;
	}

	public boolean equals(Object obj) {
		return obj instanceof Status && ((Status) obj).intValue == intValue;
	}

	public int hashCode() {
		return intValue;
	}

	public String toString() {
		return name;
	}
}
