package com.fr.base.cache.store;

import com.fr.base.cache.CacheException;
import com.fr.base.cache.FRCache;
import com.fr.base.cache.Unity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class FifoMemoryStore extends MemoryStore {
    /**
     * Construct the FIFO store backed by an insertion-ordered map.
     */
    public FifoMemoryStore(FRCache cache) {
        super(cache);
        map = new LinkedHashMap();
    }


	/**
	 * When the store is full the first element is removed.
	 *
	 * @param unity the element that has just been put.
	 */
	@Override
    protected final void doPut(Unity unity) throws CacheException {
        // isFull is true only once size exceeds the limit, so the store briefly holds one entry
        // over the limit before the oldest is removed.
        if (isFull()) {
            removeFirstUnity();
        }
    }

    /**
     * Returns the entry whose key comes first in the map's iteration order, or null when the map
     * is empty.
     */
    Unity getFirstUnity() {
        if (map.size() == 0) {
            return null;
        }

        Unity first = null;

        Iterator iterator = map.keySet().iterator();
        if (iterator.hasNext()) {
            Serializable key = (Serializable) iterator.next();
            first = (Unity) map.get(key);
        }

        return first;
    }

    /**
     * Removes the first entry, notifying expiry if it has expired,
     * otherwise notifying eviction.
     */
    private void removeFirstUnity() throws CacheException {
        Unity u = getFirstUnity();
        // The oldest entry is removed either way; only the notification differs, expiry or
        // eviction.
        if (u.isExpired()) {
            remove(u.getObjectKey());
            notifyExpiry(u);
        } else {
            remove(u.getObjectKey());
            evict(u);
        }
    }
}
