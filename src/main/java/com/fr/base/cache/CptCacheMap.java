package com.fr.base.cache;

import com.fr.base.cache.config.CacheConfiguration;
import com.fr.base.cache.store.MemoryStoreEvictionPolicy;
import com.fr.util.Utils;

import java.io.File;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 模板的缓存Map对象
 * 主要是针对图片,音频,视频等IO流数据
 * 
 */
public class CptCacheMap extends AbstractMap{
    /**
     * Maps each key to a Unity whose value is a File; this map does not own the keys, but it does
     * delete the backing files when an entry is replaced or removed.
     */
    private Map key_fileunity_map = new HashMap();

    public CptCacheMap(){

    }

    /**
     * 创建内存缓存，最多缓存3个对象，存活10分钟，按LFU策略回收
     * @return 缓存
     */
    private static FRCache createMemoryCache(){
        // Builds a cache of at most 3 entries that live 10 * 60 = 600 seconds, evicted
        // least-frequently-used; nothing in this class calls it yet.
        CacheConfiguration configuration = new CacheConfiguration();
        configuration.setMaxElementsInMemory(3);
        configuration.setTimeToLiveSeconds(10 * 60);
        configuration.setMemoryStoreEvictionPolicy(MemoryStoreEvictionPolicy.LFU.toString());

        return new FRCache(configuration);
    }

    /*
     * Returns true if this map contains a mapping for the specified key.
     */
    public boolean containsKey(Object key){
        return key_fileunity_map.containsKey(key);
    }

    /*
     * Associates the specified value with the specified key in this map
     * If the map previously contained a mapping for this key, the old
     * value is replaced by the specified value.
     * @param key key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     * @return no return value
     */
    public Object put(Object key, Object value){
        // Only a Unity holding a File is accepted; any other value, including null, throws
        // IllegalArgumentException, so every stored value can be cast back to Unity and File.
        if(value instanceof Unity && ((Unity)value).getValue() instanceof  File)
        {
            if(key_fileunity_map.containsKey(key)){
                // Replacing a key deletes the old file first, so the old Unity must not be used
                // after another put on the same key.
                Unity oldUnity = (Unity)key_fileunity_map.remove(key);
                if(oldUnity != null){
                    Utils.deleteFile((File) oldUnity.getObjectValue());
                }
            }
            key_fileunity_map.put(key,value);
            // Always returns null, unlike Map.put, because the previous Unity has already been
            // removed and its file deleted.
            return null;
        }
        else
            throw new IllegalArgumentException();
    }

    /*
     * Removes the mapping for this key from this map if present.
     * 
     * @param key key whose mapping is to be removed from the map
     * @return no return value
     * 
     */
    public Object remove(Object key) {
        // Removing a key deletes its file and always returns null, so callers cannot use the
        // result to tell whether the key was present.
        Unity file = (Unity) key_fileunity_map.remove(key);
        if (file != null) {
            Object objectValue = null;
            Utils.deleteFile((File) file.getObjectValue());
            return objectValue;
        }
        return null;
    }

    /*
     * Returns the value to which this map maps the specified key.
     * Returns null if the map contains no mapping for this key.
     * @param key key whose associated value is to be returned
     * @return the unity mapped to specified key, or null
     *         if the map contains no mapping for the key
     */
    public Object get(Object key) {
        return (Unity) key_fileunity_map.get(key);
    }

    /*
     * Returns the number of key-value mappings in this map.
     *
     * @return the number of key-value mappings in this map
     */
    public int size() {
        return key_fileunity_map.size();
    }

    /*
     * Returns a set view of the mappings contained in this map.
     * The set is backed by the map, so changes to the map are
     * reflected in the set, and vice-versa.  If the map is modified
     * while an iteration over the set is in progress, the results of
     * the iteration are undefined. The set supports element removal
     * via the Iterator.remove and clear operations.
     *
     * @return a set view of the mappings contained in this map
     */
    public Set entrySet(){
        return new CacheEntrySet();
    }

    /*
     * Removes all mappings from this map.(Optional Operation)
     *
     * @return no return value
     */
    public void clear() {
        // Only the map is cleared; the files of the entries are not deleted here.
        key_fileunity_map.clear();
    }

    static class CacheEntry implements Map.Entry {
        Map.Entry key_file_entry;

        CacheEntry(Map.Entry ef_entry) {
            key_file_entry = ef_entry;
        }

        public Object getKey() {
            return (Object) key_file_entry.getKey();
        }

        public Object getValue() {
            return (Unity) key_file_entry.getValue();
        }

        /**
         * setValue checks the type but never stores the value and always returns null, so the
         * entry keeps its old Unity.
         */
        public Object setValue(Object value) {
            if(value instanceof Unity && ((Unity)value).getValue() instanceof  File){
                return null;
            } else
                throw new IllegalArgumentException();
        }

        /*
         * Compares the specified object with this entry for equality.
         * Returns true if the given object is also a map entry and
         * the two  entries represent the same mapping.
         * 
         * @param o Object to be compared for equality with this map entry.
         * @return  true if the specified object is equal to this map entry.
         */
        public boolean equals(Object o) {
            if (!(o instanceof CacheEntry))
                return false;
            CacheEntry aEntry = (CacheEntry) o;

            return (key_file_entry.equals(aEntry.key_file_entry));
        }
        /*
         * Returns the hash code value for this map entry. 
         * The hash code of this map entry is derived from the
         * hash code of the underlying entry.
         *  
         * @return  the hash code value for this map entry
         */
        public int hashCode() {
            // Adding 1 keeps this hash apart from the wrapped entry's hash while staying
            // consistent with equals, which compares the wrapped entries.
            return key_file_entry.hashCode() +1 ;
        }

        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("CacheEntry");
            buffer.append(key_file_entry.toString());
            return buffer.toString();
        }
    }

    private class CacheEntryIterator implements Iterator {
        Iterator key_file_iterator = null;
        private transient Map.Entry entry = null;

        public CacheEntryIterator() {
            key_file_iterator = key_fileunity_map.entrySet().iterator();
        }

        public boolean hasNext() {
            return key_file_iterator.hasNext();
        }

        public Object next() {
            entry = (Map.Entry) key_file_iterator.next();
            return new CacheEntry(entry);
        }

        /*
         * Removes the last element that was returned by next from the 
         * underlying Collection  (optional operation)
         */
        public void remove() {
            // The entry leaves the backing map here first, so the later call to the outer remove
            // finds nothing and deletes no file.
            key_file_iterator.remove();
            if (entry != null) {
                CptCacheMap.this.remove(entry.getKey());
            }
        }
    }

    private class CacheEntrySet extends AbstractSet {

        public Iterator iterator() {
            return new CacheEntryIterator();
        }


        /*
         * Not supported.
         * 
         * @param obj object to be checked for containment in this collection 
         */
        public boolean contains(Object obj) {
            // contains is unsupported, so AbstractMap methods that rely on it, such as equals
            // against another map, throw.
            throw new UnsupportedOperationException();
        }


        /*
         * Not supported.
         *  
         * @param obj object to be removed
         */
        public boolean remove(Object obj) {
            throw new UnsupportedOperationException();
        }

        /*
         * Returns the number of elements in this collection.
         * 
         * @return the number of elements in this collection.
         */
        public int size() {
            return CptCacheMap.this.size();
        }

        /*
         * Removes all the elements from this collection (optional operation).
         * 
         */
        public void clear() {
            CptCacheMap.this.clear();
        }
    }
}
