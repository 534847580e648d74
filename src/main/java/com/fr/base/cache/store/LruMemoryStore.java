package com.fr.base.cache.store;

import com.fr.base.cache.CacheException;
import com.fr.base.cache.FRCache;
import com.fr.base.cache.Unity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An LRU memory store implementation.
 */
public class LruMemoryStore extends MemoryStore {

    /**
     * Constructor
     * <p/>
     * Realize that LruMemoryStore will operate using the settings of the cache it was initialized with.
     */
    public LruMemoryStore(FRCache cache) {
        super(cache);
        map = new SpoolingLinkedHashMap(this);
    }


    /**
     * Access-ordered LinkedHashMap that removes its eldest entry when it has expired
     * or when the store is full.
     */
    public static final class SpoolingLinkedHashMap extends LinkedHashMap {
        private static final int INITIAL_CAPACITY = 100;
        private static final float GROWTH_FACTOR = 0.75F;
        private final LruMemoryStore store;


        public SpoolingLinkedHashMap(LruMemoryStore store) {
            // The third argument true makes iteration follow access order, so the eldest entry is
            // the least recently used one.
            super(INITIAL_CAPACITY, GROWTH_FACTOR, true);
            this.store = store;
        }

        /**
         * LinkedHashMap calls this after each put; returning true makes the map drop the eldest
         * entry itself.
         */
        protected final boolean removeEldestEntry(Map.Entry eldest) {
            Unity u = (Unity) eldest.getValue();
            return removeLeastRecentlyUsedElement(u);
        }


        /**
         * Decides whether the least recently used element is removed: it is if it has expired
         * or the size limit has been reached.
         *
         * @param unityToExpire
         * @return true if the element can be removed
         */
        private boolean removeLeastRecentlyUsedElement(Unity unityToExpire) throws CacheException {

            //If it is expired, remove it
            if (unityToExpire.isExpired()) {
                // Only notifies; the entry is removed by the map once true is returned, not
                // through store.remove.
                store.notifyExpiry(unityToExpire);
                return true;
            }

            //If it has not expired, evict only when the store is full
            if (store.isFull()) {
                store.evict(unityToExpire);
                return true;
            } else {
                return false;
            }
        }
    }
}
