package com.fr.base.core;

import java.util.List;

/**
 * Maps one element of a list, given its index and the whole list, to a new value;
 * see {@link BaseCoreUtils#map(List, Mapper)}.
 */
public interface Mapper {

	/**
	 * The value for the element at index i of data.
	 */
	public Object map(int i, Object elem, List data);
}
