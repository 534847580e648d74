package com.fr.report.script.core.parser;

import java.io.Serializable;

/**
 * The location part of a cell reference, "A1[B1, C1:-1]": the dimensions that pick instances of
 * the cell, or ALL ("!0") for all of them.
 */
public class ColumnRowLocation implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Every instance of the cell; the parser hands out this one object, so it is compared by
	 * identity.
	 */
	public static final ColumnRowLocation ALL = new ColumnRowLocation(new LocationDim[0]);

	private LocationDim[] dims;

	public ColumnRowLocation(LocationDim[] dims) {
		this.dims = dims;
	}

	public LocationDim[] getDims() {
		return dims;
	}

	private Object readResolve() {
		return dims.length == 0 ? ALL : this;
	}

	public String toString() {
		if (this == ALL) {
			return "!0";
		}
		return Node.join(dims, ", ");
	}
}
