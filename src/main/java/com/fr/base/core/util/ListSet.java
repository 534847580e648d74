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

	/**
	 * Transient, so it is null after deserialization and seen() rebuilds it from the list.
	 */
	private transient Set seen = new HashSet();

	public ListSet() {
		super();
	}

	private Set seen() {
		if (seen == null) {
			// Rebuilt from the list's current elements whenever it was dropped.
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

	/**
	 * Inserts the element at the index unless the list holds it already.
	 */
	public void add(int index, Object obj) {
		if (seen().contains(obj)) {
			return;
		}
		super.add(index, obj);
		seen().add(obj);
	}

	public boolean addAll(int index, Collection c) {
		boolean changed = false;
		for (Iterator it = c.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (!seen().contains(obj)) {
				// Moving index forward keeps the inserted elements in the order of c.
				add(index++, obj);
				changed = true;
			}
		}
		return changed;
	}

	public boolean contains(Object obj) {
		// Answered from the hash set, not by scanning the list.
		return seen().contains(obj);
	}

	public Object remove(int index) {
		Object old = super.remove(index);
		seen().remove(old);
		return old;
	}

	public boolean remove(Object obj) {
		if (super.remove(obj)) {
			// Each element is held once, so removing the first occurrence keeps the set and the
			// list in step.
			seen().remove(obj);
			return true;
		}
		return false;
	}

	public Object set(int index, Object obj) {
		Object old = super.set(index, obj);
		// The set is dropped, not patched, and is rebuilt from the list on the next use.
		seen = null;
		return old;
	}

	public boolean removeAll(Collection c) {
		boolean changed = super.removeAll(c);
		if (changed) {
			// Bulk removals drop the set so the next use rebuilds it.
			seen = null;
		}
		return changed;
	}

	public boolean retainAll(Collection c) {
		boolean changed = super.retainAll(c);
		if (changed) {
			seen = null;
		}
		return changed;
	}

	protected void removeRange(int fromIndex, int toIndex) {
		super.removeRange(fromIndex, toIndex);
		seen = null;
	}

	public void clear() {
		super.clear();
		// The set is emptied, not dropped, since the list is now empty too.
		seen().clear();
	}
}
