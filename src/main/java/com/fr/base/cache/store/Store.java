package com.fr.base.cache.store;

import com.fr.base.cache.CacheException;
import com.fr.base.cache.Unity;

import java.io.IOException;

/**
 * Specifies the operations for a cache store.
 */
public interface Store {

    /**
     * Puts an Unity into the cache.
     *
     * @param unity the Unity to put
     */
    void put(Unity unity) throws CacheException;

    /**
     * Gets an Unity from the cache.
     *
     * @param key The unity's key
     */
    Unity get(Object key);
    
    /**
     * Looks up an entry like get, but leaves its access statistics unchanged.
     */
    Unity getQuiet(Object key);

    /**
     * Gets a key list
     *
     * @return The cached keys
     */
    Object[] getKeyArray();

    /**
     * Removes an Unity from the cache, and returns the removed Unity if the
     * Unity is exists in cache.
     *
     * @param key The unity's key
     * @return The Unity being removed.
     */
    Unity remove(Object key);

    /**
     * Removes all Unities from the cache.
     *
     * @throws CacheException if there is a problem removing the UnityS from the cache
     */
    void removeAll() throws CacheException;

    /**
     * Shuts down the store.
     */
    void dispose();


    /**
     * The number of Unities stored.
     *
     * @return the number of Unities stored.
     */
    int getSize();

    /**
     * Returns true if the store contains an Unity with the given key
     * <p/>
     * This method does not take into account expiry.
     *
     * @param key The unity's key
     * @return true if an Unity with the given key exists
     */
    boolean containsKey(Object key);

    /**
     * Expire Unities as necessary.
     */
    void expireElements();

    /**
     * Flushes the store.
     */
    void flush() throws IOException;

    /**
     * @return true if the {@link Store} is configured for backup
     */
    boolean backedUp();
}
