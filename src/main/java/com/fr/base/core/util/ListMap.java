package com.fr.base.core.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A map that keeps its keys in the order they were put, and can be read and written by index.
 */
public class ListMap extends LinkedHashMap {

	private static final long serialVersionUID = 1L;

	public ListMap() {
		super();
	}

	/**
	 * Index of the key in the map's order, or -1.
	 */
	public int indexOf(Object key) {
		int i = 0;
		for (Iterator it = keySet().iterator(); it.hasNext(); i++) {
			Object k = it.next();
			// Null-aware comparison, because LinkedHashMap allows a null key.
			if (key == null ? k == null : key.equals(k)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The value at the index of the map's order.
	 */
	public Object getByIndex(int index) {
		if (index < 0 || index >= size()) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
		}
		// Walks the values in order, so the cost grows with the index.
		Iterator it = values().iterator();
		for (int i = 0; i < index; i++) {
			it.next();
		}
		return it.next();
	}

	/**
	 * Puts the entry at the index, replacing the entry that was there (index equal to the size
	 * appends). Another entry with the same key is removed first.
	 */
	public void put(int index, Object key, Object value) {
		List keys = new ArrayList(keySet());
		List values = new ArrayList(values());
		int old = keys.indexOf(key);
		if (old != -1 && old != index) {
			keys.remove(old);
			values.remove(old);
			// Removing an earlier duplicate shifts the later entries left. With keys [a,b,c],
			// put(2, a, x) leaves [b,c], and index 1 then holds a: [b,a].
			if (old < index) {
				index--;
			}
		}
		if (index < 0 || index > keys.size()) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + keys.size());
		}
		if (index == keys.size()) {
			keys.add(key);
			values.add(value);
		} else {
			keys.set(index, key);
			values.set(index, value);
		}
		// LinkedHashMap cannot insert at a position, so the map is rebuilt from the copies in the
		// new order.
		clear();
		for (int i = 0; i < keys.size(); i++) {
			super.put(keys.get(i), values.get(i));
		}
	}
}
