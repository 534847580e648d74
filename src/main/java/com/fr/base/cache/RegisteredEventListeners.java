/*
 * Keeps the listeners of one cache and relays entry events to them, counting each kind of event.
 * Each notify method skips a null entry, raises its counter, then calls every listener on a copy
 * of the list taken under the lock. The callbacks therefore run without holding the lock and may
 * register or unregister listeners. The counters keep growing until clearCounters; dispose
 * disposes the listeners, then empties the list.
 */
package com.fr.base.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners registered with one cache, and the counts of the events told to them.
 * Events about no entry (null) are not told.
 */
public class RegisteredEventListeners {

	/**
	 * The cache named as the source in every call to a listener.
	 */
	private final FRCache cache;
	private final List listeners = new ArrayList();

	private long elementsRemovedCounter;
	private long elementsPutCounter;
	private long elementsUpdatedCounter;
	private long elementsExpiredCounter;
	private long elementsEvictedCounter;
	private long elementsRemoveAllCounter;

	public RegisteredEventListeners(FRCache cache) {
		this.cache = cache;
	}

	/**
	 * Adds a listener; returns false when it is already registered.
	 */
	public synchronized boolean registerListener(CacheEventListener listener) {
		// Duplicates are found by the listener's equals, through contains; a null listener is
		// refused, so the notify loops never meet null.
		if (listener == null || listeners.contains(listener)) {
			return false;
		}
		return listeners.add(listener);
	}

	public synchronized boolean unregisterListener(CacheEventListener listener) {
		// Matches by equals and returns false when the listener was not registered.
		return listeners.remove(listener);
	}

	public synchronized boolean hasCacheEventListeners() {
		return !listeners.isEmpty();
	}

	// a copy, so listeners may (un)register while being told
	private synchronized CacheEventListener[] snapshot() {
		// An empty list gives an empty array, so the notify loops then run zero times.
		return (CacheEventListener[]) listeners.toArray(new CacheEventListener[listeners.size()]);
	}

	public void notifyElementRemoved(Unity unity) throws CacheException {
		if (unity == null) {
			return;
		}
		// The count rises before any listener is called, so it counts the event even when a
		// listener throws; such an exception leaves this method, and the listeners after that one
		// are not told.
		elementsRemovedCounter++;
		CacheEventListener[] ls = snapshot();
		for (int i = 0; i < ls.length; i++) {
			ls[i].notifyElementRemoved(cache, unity);
		}
	}

	public void notifyElementPut(Unity unity) throws CacheException {
		if (unity == null) {
			return;
		}
		elementsPutCounter++;
		CacheEventListener[] ls = snapshot();
		for (int i = 0; i < ls.length; i++) {
			ls[i].notifyElementPut(cache, unity);
		}
	}

	public void notifyElementUpdated(Unity unity) throws CacheException {
		if (unity == null) {
			return;
		}
		elementsUpdatedCounter++;
		CacheEventListener[] ls = snapshot();
		for (int i = 0; i < ls.length; i++) {
			ls[i].notifyElementUpdated(cache, unity);
		}
	}

	public void notifyElementExpiry(Unity unity) {
		if (unity == null) {
			return;
		}
		elementsExpiredCounter++;
		CacheEventListener[] ls = snapshot();
		for (int i = 0; i < ls.length; i++) {
			ls[i].notifyElementExpired(cache, unity);
		}
	}

	public void notifyElementEvicted(Unity unity) {
		if (unity == null) {
			return;
		}
		elementsEvictedCounter++;
		CacheEventListener[] ls = snapshot();
		for (int i = 0; i < ls.length; i++) {
			ls[i].notifyElementEvicted(cache, unity);
		}
	}

	public void notifyRemoveAll() {
		// No entry is involved, so unlike the other notify methods there is no null check, and
		// each call counts.
		elementsRemoveAllCounter++;
		CacheEventListener[] ls = snapshot();
		for (int i = 0; i < ls.length; i++) {
			ls[i].notifyRemoveAll(cache);
		}
	}

	public long getElementsRemovedCounter() {
		return elementsRemovedCounter;
	}

	public long getElementsPutCounter() {
		return elementsPutCounter;
	}

	public long getElementsUpdatedCounter() {
		return elementsUpdatedCounter;
	}

	public long getElementsExpiredCounter() {
		return elementsExpiredCounter;
	}

	public long getElementsEvictedCounter() {
		return elementsEvictedCounter;
	}

	public long getElementsRemoveAllCounter() {
		return elementsRemoveAllCounter;
	}

	public synchronized void clearCounters() {
		// All six counters are reset together under the lock; the registered listeners stay.
		elementsRemovedCounter = 0;
		elementsPutCounter = 0;
		elementsUpdatedCounter = 0;
		elementsExpiredCounter = 0;
		elementsEvictedCounter = 0;
		elementsRemoveAllCounter = 0;
	}

	/**
	 * Tells each listener to dispose, then forgets them.
	 */
	public void dispose() {
		// Listeners are disposed from the copy, outside the lock, and only afterwards is the list
		// emptied.
		CacheEventListener[] ls = snapshot();
		for (int i = 0; i < ls.length; i++) {
			ls[i].dispose();
		}
		synchronized (this) {
			listeners.clear();
		}
	}
}
