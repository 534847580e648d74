package com.fr.base.cache.store;

import java.io.Serializable;

/**
 * The rule by which a full memory store picks the entry to evict: least recently used,
 * least frequently used, first in first out; DISK_CPT keeps template files on disk and
 * evicts nothing.
 */
public final class MemoryStoreEvictionPolicy implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final MemoryStoreEvictionPolicy LRU = new MemoryStoreEvictionPolicy("LRU");
	public static final MemoryStoreEvictionPolicy LFU = new MemoryStoreEvictionPolicy("LFU");
	public static final MemoryStoreEvictionPolicy FIFO = new MemoryStoreEvictionPolicy("FIFO");
	public static final MemoryStoreEvictionPolicy DISK_CPT = new MemoryStoreEvictionPolicy("DISK_CPT");

	private final String name;

	/**
	 * Private, so no policy beyond the four constants can be constructed elsewhere.
	 */
	private MemoryStoreEvictionPolicy(String name) {
		this.name = name;
	}

	/**
	 * The policy of the name, in any letter case; LRU for null or an unknown name.
	 */
	public static MemoryStoreEvictionPolicy fromString(String policy) {
		if (policy != null) {
			String p = policy.trim();
			// No LRU case is needed, since LRU is the fallback.
			if (p.equalsIgnoreCase(LFU.name)) {
				return LFU;
			} else if (p.equalsIgnoreCase(FIFO.name)) {
				return FIFO;
			} else if (p.equalsIgnoreCase(DISK_CPT.name)) {
				return DISK_CPT;
			}
		}
		return LRU;
	}

	public boolean equals(Object obj) {
		// Compares by name, not identity, so a deserialized copy equals the constant it came from.
		return obj instanceof MemoryStoreEvictionPolicy && ((MemoryStoreEvictionPolicy) obj).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
