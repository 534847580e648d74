/*
 * Orders null before any value and two nulls as equal, e.g. compare(null, 5) is -1 and compare(5,
 * null) is 1; only non-null pairs reach innerCompare.
 */
package com.fr.data.util;

import com.fr.base.FComparator;

/**
 * FComparator的公共实现: null排在最前, 两个都不为null时交给innerCompare.
 */
public abstract class AbstractComparator implements FComparator {
	private static final long serialVersionUID = 1L;

	public int compare(Object o1, Object o2) {
		if (o1 == null) {
			return o2 == null ? 0 : -1;
		}
		if (o2 == null) {
			return 1;
		}
		return innerCompare(o1, o2);
	}

	/**
	 * 比较两个不为null的值.
	 */
	protected abstract int innerCompare(Object o1, Object o2);
}
