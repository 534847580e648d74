/*
 * Holds four page margins as mutable doubles, with getters and setters, value equality over all
 * four sides and a field-by-field clone.
 */
package com.fr.report;

import java.io.Serializable;

/**
 * Page margins in inches: top, left, bottom and right.
 */
public class Margin implements Cloneable, Serializable {
	private double top;
	private double left;
	private double bottom;
	private double right;

	public Margin() {
		// Defaults are 0.27 for top and bottom and 0.75 for left and right.
		this(0.27, 0.75, 0.27, 0.75);
	}

	public Margin(double top, double left, double bottom, double right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public double getTop() {
		return top;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public double getLeft() {
		return left;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public double getBottom() {
		return bottom;
	}

	public void setBottom(double bottom) {
		this.bottom = bottom;
	}

	public double getRight() {
		return right;
	}

	public void setRight(double right) {
		this.right = right;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Margin)) {
			return false;
		}
		Margin m = (Margin) obj;
		// Compares with ==, so 0.0 and -0.0 count as equal, and a NaN margin never equals
		// anything, not even itself.
		return m.top == top && m.left == left && m.bottom == bottom && m.right == right;
	}

	public String toString() {
		return "Margin[top=" + top + ",left=" + left + ",bottom=" + bottom + ",right=" + right + "]";
	}

	/**
	 * super.clone copies the four doubles, and since the class holds no objects that is a full
	 * copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
