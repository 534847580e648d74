package com.fr.privilege.authority;

import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

/**
 * A named role granted to a user or needed by a privilege; two authorities are equal when their
 * names are equal.
 */
public class Authority implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String name;

	public Authority() {
	}

	public Authority(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals(Object obj) {
		// Only the name counts. Two authorities with null names are equal.
		return obj instanceof Authority && ComparatorUtils.equals(((Authority) obj).name, name);
	}

	public int hashCode() {
		// Matches equals: by name, with 0 for a null name.
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		// Null when no name is set.
		return name;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
