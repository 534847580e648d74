/*
 * Memory store whose elements sit in a DiskCacheMap by default, or in whatever map the caller
 * passes.
 */
package com.fr.base.cache.store;

import com.fr.base.cache.DiskCacheMap;
import com.fr.base.cache.FRCache;

import java.util.Map;

public class DiskStore extends MemoryStore {
    protected DiskStore(FRCache cache) {
        super(cache);
        map = new DiskCacheMap();
    }

    protected DiskStore(FRCache cache, Map map) {
        super(cache);
        this.map = map;
    }
}
