package com.fr.base.core;

import java.io.Serializable;

/**
 * A range of row or column indices, from one index to another; -1 for both means no range.
 */
public class FT implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * The fields are public and mutable; a range used as a hash key must not change while it is
	 * stored.
	 */
	public int from;
	public int to;

	public FT(int from, int to) {
		this.from = from;
		this.to = to;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof FT)) {
			return false;
		}
		FT other = (FT) obj;
		return this.from == other.from && this.to == other.to;
	}

	public int hashCode() {
		// Agrees with equals. FT(-1, -1), the no-range value, hashes to -32.
		return 31 * from + to;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String toString() {
		return "FT[" + from + "," + to + "]";
	}
}
