package com.fr.base.cache.store;

import com.fr.base.cache.FRCache;
import com.fr.base.cache.Unity;

import java.util.HashMap;
import java.util.Iterator;

public class LfuMemoryStore extends MemoryStore {
    /**
     * Constructor for the LfuMemoryStore object
     */
    protected LfuMemoryStore(FRCache cache) {
        super(cache);
        map = new HashMap();
    }

    /**
     * Called after an Unity has been put into the cache.
     * <p/>
     * This method is synchronized so that the capacity check and removeLfuElement
     * are treated as one transaction.
     * <p/>
     * If the memory store is full, a relatively unused Unity from a random sample is removed.
     */
    @Override
    public final synchronized void doPut(Unity unity) {
        // Runs after the new entry is already in the map, so the map size includes it.
        boolean isFull = isFull();
        if (isFull) {
            removeLfuElement(unity);
        }
    }

    /**
     * Removes one element from the cache, based on usage statistics (Lfu). The element is
     * reported as expired if it has expired, otherwise as evicted.
     */
    private void removeLfuElement(Unity justAdded) {
        Unity expiredOrLeastRecentlyUsed = findRelativelyUnused(justAdded);
        // An expired victim is reported as expired rather than evicted, but it is removed in both
        // branches.
        if (expiredOrLeastRecentlyUsed.isExpired()) {
            remove(expiredOrLeastRecentlyUsed.getObjectKey());
            notifyExpiry(expiredOrLeastRecentlyUsed);
        } else {
            evict(expiredOrLeastRecentlyUsed);
            remove(expiredOrLeastRecentlyUsed.getObjectKey());
        }

    }

    /**
     * Find a relatively unused element.
     *
     * @param justAdded a newly-added Unity (to be avoided)
     * @return a relatively unused element
     */
    final Unity findRelativelyUnused(Unity justAdded) {
        // Samples at most 30 entries, so the victim is only relatively unused, not the true least
        // used in the whole store.
        LfuPolicy.Metadata[] leastUsedElements = sampleElements(map.size());
        // Wrapping justAdded lets leastHit skip the entry that was just put, because UnityMetadata
        // compares by object key.
        LfuPolicy.Metadata lfu = LfuPolicy.leastHit(leastUsedElements, new UnityMetadata(justAdded));
        return (Unity) map.get(lfu.getObjectKey());
    }

    /**
     * The iterator is shared across the loop, so each offset counts from the previous sampled
     * element and the total walk stays within the map size.
     */
    LfuPolicy.Metadata[] sampleElements(int size) {
        int[] indices = LfuPolicy.generateRandomSample(size);
        UnityMetadata[] sampleElements = new UnityMetadata[indices.length];
        Iterator<Unity> valuesIterator = map.values().iterator();
        for (int i = 0; i < indices.length; i++) {
            int sampleNo = indices[i];
            // Offsets from generateRandomSample are below size / sampleSize, so, for example, 30
            // samples from 90 entries each skip 0 to 2 entries and next() never runs past the end.
            int leap = sampleNo - 0;
            // skip ahead by the random offset, then take the next element
            for (int j = 0; j < leap; j++) {
                valuesIterator.next();
            }
            Unity unity = valuesIterator.next();
            sampleElements[i] = new UnityMetadata(unity);
        }
        return sampleElements;
    }

    private class UnityMetadata implements LfuPolicy.Metadata {
        private Unity element;

        public UnityMetadata(Unity element) {
            this.element = element;
        }

        public Object getObjectKey() {
            return element.getObjectKey();
        }

        public long getHitCount() {
            return element.getHitCount();
        }

        /**
         * Hashes getKey() while equals compares getObjectKey(); the two must agree for hash-based
         * use.
         */
        public int hashCode() {
            if (element != null) {
                return element.getKey().hashCode();
            } else {
                return 0;
            }
        }

        public boolean equals(Object obj) {
            if (obj == null || ! (obj instanceof LfuPolicy.Metadata)) {
                return false;
            }
            LfuPolicy.Metadata other = (LfuPolicy.Metadata) obj;
            return getObjectKey().equals(other.getObjectKey());
        }
    }

}
