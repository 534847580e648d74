package com.fr.report.script.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The array value of the formula language, written "[1, 2, 3]" in formula text and returned by
 * ranges of several cells and by the array functions. Positions are 0-based here; the functions
 * translate their 1-based arguments.
 */
public class FArray implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private List list;

	public FArray() {
		this.list = new ArrayList();
	}

	/**
	 * Copies the elements of the collection, in its iteration order.
	 */
	public FArray(Collection collection) {
		this.list = collection == null ? new ArrayList() : new ArrayList(collection);
	}

	public FArray(Object[] array) {
		this.list = array == null ? new ArrayList() : new ArrayList(Arrays.asList(array));
	}

	public int length() {
		return list.size();
	}

	public Object elementAt(int index) {
		return list.get(index);
	}

	public void add(Object value) {
		list.add(value);
	}

	public Iterator iterator() {
		return list.iterator();
	}

	/**
	 * A copy of the elements; changing it leaves this array as it is.
	 */
	public List toList() {
		return new ArrayList(list);
	}

	public Object[] toArray() {
		return list.toArray();
	}

	public boolean equals(Object obj) {
		return obj instanceof FArray && list.equals(((FArray) obj).list);
	}

	public int hashCode() {
		return list.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		FArray cloned = (FArray) super.clone();
		cloned.list = new ArrayList(list);
		return cloned;
	}

	/**
	 * The formula-text form, for example "[1, 2, abc]".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(list.get(i));
		}
		return sb.append(']').toString();
	}
}
