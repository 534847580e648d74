package com.fr.report.core.cal;

/**
 * An area of cells given by inclusive bounds: left and right columns, top and bottom rows.
 */
public class Rect {

	public int left;
	public int top;
	public int right;
	public int bottom;

	public Rect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Grows this area to cover other as well.
	 *
	 * @param other another area, ignored when null
	 * @return this area
	 */
	public Rect union(Rect other) {
		if (other != null) {
			// Bounds are inclusive and only widen: [0,0,1,1] united with [3,2,4,2] gives
			// [0,0,4,2].
			left = Math.min(left, other.left);
			top = Math.min(top, other.top);
			right = Math.max(right, other.right);
			bottom = Math.max(bottom, other.bottom);
		}
		// Returns this for chaining; the argument is not changed.
		return this;
	}

	public String toString() {
		return "[" + left + "," + top + "," + right + "," + bottom + "]";
	}
}
