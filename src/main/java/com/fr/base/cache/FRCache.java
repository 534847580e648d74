package com.fr.base.cache;

import com.fr.base.cache.config.CacheConfiguration;
import com.fr.base.cache.store.MemoryStore;
import com.fr.base.cache.store.MemoryStoreEvictionPolicy;
import com.fr.base.cache.store.Status;

/**
 *  缓存的实现 
 */
public class FRCache {

    /**
     * A cache is ALIVE once built and SHUTDOWN after dispose; get, remove, isExpired and
     * clearStatistics throw unless it is ALIVE.
     */
    private Status status = Status.STATUS_UNINITIALISED;

    /**
     * 内存中的缓存
     */
    private MemoryStore memoryStore;

    /**
     * The cache configuration object this cache's configuration is tied to.
     */
    private CacheConfiguration configuration;

    private RegisteredEventListeners registeredEventListeners;

    /**
     * 使用默认配置创建内存缓存
     */
    public FRCache() {
        configuration = new CacheConfiguration();

        // The store is created after the configuration is set, since MemoryStore.create receives
        // this cache and may read its settings.
        memoryStore = MemoryStore.create(this);
        registeredEventListeners = new RegisteredEventListeners(this);
        status = Status.STATUS_ALIVE;
    }

    public FRCache(CacheConfiguration configuration) {

        this.configuration = configuration;
        memoryStore = MemoryStore.create(this);
        registeredEventListeners = new RegisteredEventListeners(this);
        status = Status.STATUS_ALIVE;

    }

    /*
     * 安装一个元素到缓存
     * @param key Key of the Element
     * @param value value of the Element
     */
    public final void put(Object key, Object value) {
        Unity unity = new Unity(key, value);
        put(unity);
    }

    /*
     * 安装一个元素到缓存
     *
     * @param unity an object to put into cache
     * @throws IllegalArgumentException if the element is null
     */
    public final void put(Unity unity) {
        if (unity == null) {
            throw new IllegalArgumentException("Unity can not be null");
        }

        // Every put resets access counts, so a replaced element starts fresh; when the key already
        // exists, the update statistics are bumped as well.
        unity.resetAccessStatistics();

        Object key = unity.getObjectKey();
        if (memoryStore.containsKey(key)) {
            unity.updateUpdateStatistics();
        }
        // Elements with no lifespan of their own take time to live, time to idle and eternal from
        // the configuration; the long settings are cast to int.
        applyDefaultsToElementWithoutLifespanSet(unity);

        backOffIfDiskSpoolFull();

        synchronized(this) {
            // Only the store write is locked; the key check above it is not, so another thread can
            // put the same key between the two steps.
            memoryStore.put(unity);
        }
    }

    /*
     * 获取对象
     * 
     * @param key key to use to lookup the entry
     */
    public final Object getObject(Object key) {
        Unity file = get(key);
        return file != null ? file.getObjectValue() : null;
    }

    /*
     * 获取对象
     *
     * @param key 相应的关键字
     *
     * @return The value cached
     *
     * @throws IllegalStateException The cache is not {@link Status#STATUS_ALIVE}
     */
    public final Unity get(Object key)
        throws IllegalStateException, CacheException {

        checkStatus();
        // Time is measured in milliseconds, so quick lookups often add 0 to totalGetTime; the sum
        // is updated outside the lock.
        long startTime = System.currentTimeMillis();
        Unity unity;
        synchronized(this) {
            //缓存搜索
            unity = searchInMemoryStore(key, true);

            if (unity == null) {
                missCountNotFound++;
            } else {
                hitCount++;
            }
        }
        long endTime = System.currentTimeMillis();
        totalGetTime += endTime - startTime;
        return unity;
    }

    /**
     * 在内存中搜素，主要是检测是否已经过期了，如果过期，移除
     *
     * @param key key to use to lookup the entry
     * @param updateStatistics flag to control whether statistics are updated
     * @return the element, or null if there is no Element mapped to this key
     */
    private Unity searchInMemoryStore(Object key, boolean updateStatistics) {
        Unity unity;

        if (updateStatistics) {
            unity = memoryStore.get(key);
        } else {
            unity = memoryStore.getQuiet(key);
        }

        if (unity != null) {
            if (isExpired(unity)) {
                if (updateStatistics) {
                    missCountExpired++;
                }
                // An expired element is removed through remove, so listeners hear of it as both
                // expired and removed.
                remove(key);
                unity = null;
            } else if (updateStatistics) {
                memoryStoreHitCount++;
            }
        }
        return unity;
    }

    /**
     * 是否已经过期
     *
     * @param unity 保存在缓存中的对象
     * @return true if the element has expired
     * @throws IllegalStateException if the cache is not {@link Status#STATUS_ALIVE}
     * @throws NullPointerException if the element is null
     */
    public final boolean isExpired(Unity unity)
        throws IllegalStateException, NullPointerException {

        checkStatus();
        // Locking on the element keeps its expiry check consistent with other code that holds the
        // same lock; a null element throws NullPointerException.
        synchronized(unity) {
            return unity.isExpired();
        }
    }

    //--statistics--

    private long memoryStoreHitCount;
    private long missCountExpired;
    private long missCountNotFound;
    private long hitCount;
    private long totalGetTime;

    /**
     * Clears the cache counters back to 0, including the counters of the
     * registered event listeners. It does not remove listeners or contents.
     *
     * @throws IllegalStateException if the cache is not {@link Status#STATUS_ALIVE}
     */
    public synchronized void clearStatistics() throws IllegalStateException {
        checkStatus();
        hitCount = 0;
        memoryStoreHitCount = 0;
        missCountExpired = 0;
        missCountNotFound = 0;
        totalGetTime = 0;
        registeredEventListeners.clearCounters();
    }

    /*
     * Gets the memory store for this cache.
     * 
     * @return the store the part of the cache used to store items in memory
     */
    public MemoryStore getStore() {
        return memoryStore;
    }

    /*
     * 回收在内存中属性过期的对象，以释放内存
     */
    public void evictExpiredElements() {
        // Keys are copied before the lock is taken, so elements added afterwards are not checked
        // on this pass.
        Object[] keys = memoryStore.getKeyArray();

        synchronized(this) {
            for (int i=0; i < keys.length; i++) {
                Object key = keys[i];
                // The quiet lookup leaves hit and miss counters unchanged, but expired elements
                // are still removed.
                searchInMemoryStore(key, false);
            }
        }
    }

    /**
     * Removes an {@link Unity} from the Cache.<p/>
     * Also notifies the CacheEventListener after the element has been removed.
     *
     * @param key <code>Object</code> of the element to be removed
     * @return true if the element was removed, false if it was not found in the cache
     * @throws IllegalStateException if the cache is not {@link Status#STATUS_ALIVE}
     */
    public boolean remove(Object key) throws IllegalStateException {
        checkStatus();
        Unity unity;
        synchronized(this) {
            unity = memoryStore.remove(key);
        }
        //tell the listeners. This will occur for removes called directly, on timeToLiveSeconds and on timeExpiry
        if (unity != null) {
            if (isExpired(unity)) {
                registeredEventListeners.notifyElementExpiry(unity);
            }
            registeredEventListeners.notifyElementRemoved(unity);
        }
        return unity == null ? false : true;
    }

    /**
     * 根据Unity的属性，初始化缺省属性设置
     */
    private void applyDefaultsToElementWithoutLifespanSet(Unity unity) {
        if (!unity.isLifespanSet()) {
            unity.setTimeToLive((int) configuration.getTimeToLiveSeconds());
            unity.setTimeToIdle((int) configuration.getTimeToIdleSeconds());
            unity.setEternal(configuration.isEternal());
        }
    }

    /*
     * 返回CacheEventNotificationService的实例，以注册或注销CacheEventListeners
     * 
     * @return 缓存事件监听器的注册服务
     */
    public final RegisteredEventListeners getCacheEventNotificationService() {
        return registeredEventListeners;
    }

    private void backOffIfDiskSpoolFull() {
    }

    /*
     * 获取内存中最多缓存的对象数
     */
    public final int getMaxElementsInMemory() {
        return configuration.getMaxElementsInMemory();
    }

    /**
     * @return the configured or default memory store eviction policy.
     */
    public final MemoryStoreEvictionPolicy getMemoryStoreEvictionPolicy() {
        return configuration.getMemoryStoreEvictionPolicy();
    }

    /**
     * 设置缓存的状态
     */
    private void changeStatus(Status status) {
        this.status = status;
    }

    /**
     * 获取缓存的状态
     */
    public final Status getStatus() {
        return status;
    }

    private void checkStatus() throws IllegalStateException {
        if (!status.equals(Status.STATUS_ALIVE))
            throw new IllegalStateException("The "
                                            + configuration.getName()
                                            + " Cache is not alive.");
    }

    private void checkStatusNotDisposed() throws IllegalStateException {
        if (status.equals(Status.STATUS_SHUTDOWN))
            throw new IllegalStateException("The "
                                            + configuration.getName()
                                            + " Cache is disposed.");
    }

    public synchronized void dispose() throws IllegalStateException {
        // dispose may run only once; a second call throws, but a cache that was never ALIVE can
        // still be disposed.
        checkStatusNotDisposed();
        registeredEventListeners.dispose();
        if (memoryStore != null) {
            memoryStore.dispose();
        }
        // After dispose the store is null, and the status check makes get and remove throw before
        // they would touch it.
        memoryStore = null;
        changeStatus(Status.STATUS_SHUTDOWN);
    }
}
