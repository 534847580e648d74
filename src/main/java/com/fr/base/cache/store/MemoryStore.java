/*
 * Base store that keeps cache elements in a map keyed by each element's object key, with the
 * concrete map and eviction rule supplied by subclasses. create picks the subclass from the owning
 * cache's eviction policy. put stores the element first and then calls the doPut hook, where
 * subclasses use isFull, remove, evict and notifyExpiry to drop an element once the limit is
 * passed. get updates access statistics before returning an element, while getQuiet only looks it
 * up. dispose marks the store shut down, empties the map and drops the cache reference.
 */
package com.fr.base.cache.store;

import com.fr.base.cache.CacheException;
import com.fr.base.cache.CptCacheMap;
import com.fr.base.cache.FRCache;
import com.fr.base.cache.Unity;

import java.util.Map;

/**
 * 数据存储
 *
 */
public abstract class MemoryStore implements Store {
    /**
     * Supplies the size limit and the notification service; dispose sets it to null.
     */
    protected FRCache cache;

    /**
     * 存放缓存元素的 Map
     */
    @SuppressWarnings({"rawtypes"})
    protected Map map;

    /**
     * 缓存状态，子缓存会继承此成员
     */
    protected Status status = Status.STATUS_UNINITIALISED;

    /**
     * 构造函数，初始化成员变量
     */
    protected MemoryStore(FRCache cache) {
        this.cache = cache;
        status = Status.STATUS_ALIVE;
    }

    /**
     * Returns null when the policy matches none of the four branches; DISK_CPT gets a DiskStore
     * over a CptCacheMap instead of its default map.
     */
    public static MemoryStore create(FRCache cache) {
        MemoryStore memoryStore = null;
        MemoryStoreEvictionPolicy policy = cache.getMemoryStoreEvictionPolicy();
        if (policy.equals(MemoryStoreEvictionPolicy.LRU)) {
            memoryStore = new LruMemoryStore(cache);
        } else if (policy.equals(MemoryStoreEvictionPolicy.FIFO)) {
            memoryStore = new FifoMemoryStore(cache);
        } else if (policy.equals(MemoryStoreEvictionPolicy.LFU)) {
            memoryStore = new LfuMemoryStore(cache);
        } else if (policy.equals(MemoryStoreEvictionPolicy.DISK_CPT)) {
            memoryStore = new DiskStore(cache, new CptCacheMap());
        }
        return memoryStore;
    }

    /**
     * 缓存数据内部自行进行备份，不做拦截处理
     */
    public boolean backedUp() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fr.base.cache.store.Store#containsKey(java.lang.Object)
     */
    public final boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /**
     * 关闭缓存器，释放空间
     */
    public synchronized void dispose() {
        // Repeat calls return here, so flushing and dropping the cache happen once.
        if (status.equals(Status.STATUS_SHUTDOWN)) {
            return;
        }
        status = Status.STATUS_SHUTDOWN;
        flush();
        cache = null;

    }

    /**
     * 默认不处理过期的元素，如果要处理，子类去重写
     */
    public void expireElements() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fr.base.cache.store.Store#flush()
     */
    public final synchronized void flush() {
        clear();
    }

    /**
     * 返回缓存器的 Status
     */
    public final Status getStatus() {
        return status;
    }

    /**
     * 从缓存器中取出 key 所对应的元素，如果元素存在则更新其访问统计 {@link Unity#updateAccessStatistics()}
     */
    public final synchronized Unity get(Object key) {
        Unity unity = (Unity) map.get(key);
        // A missing key returns null with no statistics touched.
        if (unity != null) {
            unity.updateAccessStatistics();
        }
        return unity;
    }

    /**
     * 返回缓存中的 key 的队列
     */
    public final Object[] getKeyArray() {
        return map.keySet().toArray();
    }

    /**
     * 返回缓存中的队列元素
     */
    public final Object[] getValueArray() {
        return map.values().toArray();
    }

    /**
     * 该方法对应其他该接口提供的 get 函数，除单纯的元素查找功能外
     * 没有其他功能 其他的 get 会自动重置元素统计信息，决定LRU、FIFO等策略的实现
     *
     * @see #get(Object)
     */
    public final synchronized Unity getQuiet(Object key) {
        return (Unity) map.get(key);
    }

    /**
     * 返回存储器中元素的个数
     */
    public final int getSize() {
        return map.size();
    }

    /**
     * 向存储器添加元素
     *
     * @throws CacheException
     */
    public final synchronized void put(Unity unity) throws CacheException {
        if (unity != null) {
            map.put(unity.getObjectKey(), unity);
            // The element is already in the map, so a size check in doPut counts it: with a limit
            // of 2, the third put sees size 3 and the store is full.
            doPut(unity);
        }
    }

    /**
     * 元素放入后调用，子类可在此进行淘汰处理，默认不处理
     *
     * @param unity 刚放入的元素
     */
    @SuppressWarnings("UnusedParameters")
    protected void doPut(Unity unity) throws CacheException {
    }

    /**
     * 通知元素被抽离
     *
     * @throws CacheException
     */
    protected final void evict(Unity unity) throws CacheException {
        // Only notifies; the element stays in the map unless the caller removes it.
        cache.getCacheEventNotificationService()
             .notifyElementEvicted(unity);
    }

    /**
     * 通知元素已过期
     */
    protected final void notifyExpiry(Unity unity) {
        cache.getCacheEventNotificationService()
             .notifyElementExpiry(unity);
    }

    /**
     * 缓存存储器已满的判断，即当前元素个数是否超过设定的内存最大元素数
     */
    protected final boolean isFull() {
        // Strictly greater, so the store reports full only once it holds one more element than the
        // limit, e.g. 101 with a limit of 100.
        return map.size() > cache.getMaxElementsInMemory();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fr.base.cache.store.Store#remove(java.lang.Object)
     */
    public final synchronized Unity remove(Object key) {
        return (Unity) map.remove(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fr.base.cache.store.Store#removeAll()
     */
    public final void removeAll() throws CacheException {
        clear();
    }

    /**
     * 缓存存储器的清空操作，会清空其所有的元素
     */
    protected final void clear() {
        map.clear();
    }
}
