package com.fr.base.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A list that holds each element once, in the order first added; adding an element it already
 * holds changes nothing.
 */
public class ListSet extends ArrayList {

	private static final long serialVersionUID = 1L;

	private transient Set seen = new HashSet();

	public ListSet() {
		super();
	}

	private Set seen() {
		if (seen == null) {
			seen = new HashSet(this);
		}
		return seen;
	}

	/**
	 * Adds the element unless the list holds it already; true when added.
	 */
	public boolean add(Object obj) {
		if (seen().contains(obj)) {
			return false;
		}
		seen().add(obj);
		return super.add(obj);
	}

	public boolean addAll(Collection c) {
		boolean changed = false;
		for (Iterator it = c.iterator(); it.hasNext();) {
			if (add(it.next())) {
				changed = true;
			}
		}
		return changed;
	}

	public boolean contains(Object obj) {
		return seen().contains(obj);
	}

	public Object remove(int index) {
		Object old = super.remove(index);
		seen().remove(old);
		return old;
	}

	public boolean remove(Object obj) {
		if (super.remove(obj)) {
			seen().remove(obj);
			return true;
		}
		return false;
	}

	public void clear() {
		super.clear();
		seen().clear();
	}
}
