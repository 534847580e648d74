package com.fr.base;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator that can be stored with a report (serializable) and used by the data functions,
 * such as max and min, to order their values.
 */
public interface FComparator extends Comparator, Serializable {

	/**
	 * A raw Comparator, so implementations receive values of any type as Object.
	 */
	public int compare(Object o1, Object o2);
}
