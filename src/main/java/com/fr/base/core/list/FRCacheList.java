package com.fr.base.core.list;

import com.fr.base.core.util.SerializationUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A list that keeps only its most recently used elements in memory and moves the others to
 * files in the temporary directory. The number kept in memory is the minimum cache size times
 * the performance level. An element is written out when it leaves memory, so changes made to it
 * while it was in memory are kept. Elements must be Serializable.
 */
public class FRCacheList extends AbstractList {

	private int maxInMemory;
	private String prefix;
	private boolean temp;

	/** One holder per element, in list order. */
	private List holders = new ArrayList();
	/** The holders whose value is in memory, least recently used first. */
	private LinkedHashSet inMemory = new LinkedHashSet();

	public FRCacheList(int minCacheSize, int performanceLevel, String prefix, boolean temp) {
		// Each factor counts as at least 1, so at least one element stays in memory: (0, 3) keeps
		// 3, and (10, 2) keeps 20.
		this.maxInMemory = Math.max(1, minCacheSize) * Math.max(1, performanceLevel);
		this.prefix = prefix == null ? "FRCache" : prefix;
		this.temp = temp;
	}

	public Object get(int index) {
		return load((Holder) holders.get(index));
	}

	public int size() {
		return holders.size();
	}

	public Object set(int index, Object element) {
		Holder holder = (Holder) holders.get(index);
		Object old = load(holder);
		// load has just brought the holder into memory and touched it, so the new value is written
		// to its file when it is evicted.
		holder.value = element;
		return old;
	}

	public void add(int index, Object element) {
		Holder holder = new Holder();
		holder.value = element;
		holders.add(index, holder);
		// A new element counts as most recently used and may push the eldest one to disk.
		touch(holder);
	}

	public Object remove(int index) {
		Holder holder = (Holder) holders.get(index);
		Object old = load(holder);
		holders.remove(index);
		// Dropped from the recency set so it is never stored again, then its file is deleted.
		inMemory.remove(holder);
		holder.dispose();
		return old;
	}

	public void clear() {
		for (int i = 0; i < holders.size(); i++) {
			((Holder) holders.get(i)).dispose();
		}
		holders.clear();
		inMemory.clear();
	}

	private Object load(Holder holder) {
		// An element on disk is read back. Its file is kept and overwritten at the next eviction.
		if (!holder.loaded) {
			try {
				holder.value = SerializationUtils.deserializable(holder.file);
			} catch (IOException e) {
				// List.get cannot throw checked exceptions, so read failures become
				// IllegalStateException.
				throw new IllegalStateException("Cannot read cached element: " + e.getMessage());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException("Cannot read cached element: " + e.getMessage());
			}
			holder.loaded = true;
		}
		touch(holder);
		return holder.value;
	}

	/**
	 * Marks the holder as most recently used, and moves the least recently used ones out of
	 * memory while there are too many.
	 */
	private void touch(Holder holder) {
		// Removing and re-adding moves the holder to the end of the insertion-ordered set, which
		// is the most recent end.
		inMemory.remove(holder);
		inMemory.add(holder);
		while (inMemory.size() > maxInMemory) {
			// The first holder in iteration order is the least recently used.
			Iterator it = inMemory.iterator();
			Holder eldest = (Holder) it.next();
			it.remove();
			eldest.store();
		}
	}

	/**
	 * One element: its value while loaded, and the file that holds it while not.
	 */
	private class Holder {
		Object value;
		boolean loaded = true;
		File file;

		void store() {
			try {
				if (file == null) {
					// One file per holder, created at its first eviction and reused after that.
					file = File.createTempFile(prefix + "_", ".cache");
					if (temp) {
						// Temp files are deleted when the JVM exits. The others stay until remove
						// or clear.
						file.deleteOnExit();
					}
				}
				SerializationUtils.serializable((Serializable) value, file);
				// Dropping the value frees the memory, and loaded = false makes the next load read
				// the file.
				value = null;
				loaded = false;
			} catch (IOException e) {
				// the element stays in memory when it cannot be written
			}
		}

		void dispose() {
			if (file != null) {
				file.delete();
				file = null;
			}
		}
	}
}
