package com.fr.base.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over several iterators one after another, as if they were one; null iterators are skipped.
 */
public class IteratorChain implements Iterator {

	private Iterator[] iterators;
	private int current = 0;
	private Iterator lastUsed = null;

	public IteratorChain(Iterator[] iterators) {
		this.iterators = iterators == null ? new Iterator[0] : iterators;
	}

	public boolean hasNext() {
		// current only moves forward, so an earlier iterator is never asked again once it reports
		// no more elements.
		while (current < iterators.length) {
			if (iterators[current] != null && iterators[current].hasNext()) {
				return true;
			}
			current++;
		}
		return false;
	}

	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// Remembered so remove reaches the iterator that gave the element, even after hasNext has
		// moved current on.
		lastUsed = iterators[current];
		return lastUsed.next();
	}

	/**
	 * Removes the last element returned, from the iterator that gave it.
	 */
	public void remove() {
		// Calling remove before any next is an error.
		if (lastUsed == null) {
			throw new IllegalStateException();
		}
		lastUsed.remove();
	}
}
