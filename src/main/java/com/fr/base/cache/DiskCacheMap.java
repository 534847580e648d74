package com.fr.base.cache;

import com.fr.base.FRContext;
import com.fr.base.core.util.SerializationUtils;
import com.fr.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * 缓存Map的一个实现
 * 实现了Map接口，在方法和方法的返回类型上有一些差异
 * 一般实现，主要为方便IO读取存储使用
 * 
 */
public class DiskCacheMap extends AbstractMap{
    /**
     * Created lazily by getCacheDirectory and shared by every file of this map; clear and release
     * delete the whole directory.
     */
    private File cacheDirectory = null;

    /**
     * Maps each key to the file that holds its serialized value; the values are read back from
     * disk on every get.
     */
    private Map key_file_map;

    private String prefix = "MapCache";

    public DiskCacheMap() {
        this.key_file_map = new Hashtable();
        this.cacheDirectory = getCacheDirectory();
    }

    public DiskCacheMap(Map key_file_map) {
        // A caller-supplied map is used as it is, not copied, and must map keys to File objects.
        if (key_file_map==null) {
            throw new NullPointerException();
        }
        this.key_file_map = key_file_map;
        this.cacheDirectory = getCacheDirectory();
    }

    /**
     * Returns true if this map contains a mapping for the specified key.
     * 
     * @param key key whose presence in this map is to be tested
     * @return true if this map contains a mapping for the specified key
     *         
     */
    public boolean containsKey(Object key){
        return this.key_file_map.containsKey(key);
    }

    /** 
     * Associates the specified value with the specified key in this map
     * If the map previously contained a mapping for this key, the old
     * value is replaced by the specified value.
     * 
     * @param key key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     * @return previous serializable object value associated with specified key,
     *           or null if there was no mapping for key.  A null return can
     *           also indicate that the map previously associated null with
     *           the specified key, 
     */
    public Object put(Object key, Object value){
        // The containsKey test is outside the lock, so two puts of a new key can both create
        // files, and the map keeps the one put last.
        if (key_file_map.containsKey(key)) {
            synchronized(key_file_map) {

                File cachefile = (File) key_file_map.get(key);
                if (cachefile!=null) {
                    Object oldValue = null;
                    try {
                        // The old value is read before it is overwritten; if either step fails the
                        // exception is swallowed and oldValue may be null or the file left
                        // unchanged.
                        oldValue = SerializationUtils.deserializable(cachefile);
                        SerializationUtils.serializable((Serializable)value,cachefile);
                    } catch (Exception e) {
                    }
                    return oldValue;
                }
            }
        }

        // The file name combines the prefix, the current milliseconds and a random number from 0
        // to 999, for example MapCache_1700000000000_42; a name clash is not checked.
        File sfile = new File(getCacheDirectory(), getPrefix()+"_"+System.currentTimeMillis()+"_"+(int)(Math.random()*1000));
        try {
            // Values must be Serializable, or the cast throws ClassCastException before the catch;
            // an IOException still records the key with a file that may be empty.
            SerializationUtils.serializable((Serializable)value,sfile);
        } catch (IOException ex) {
        }
        key_file_map.put(key, sfile);
        return null;

    }

    /**
     * Removes the mapping for this key from this map if present.
     * 
     * @param key key whose mapping is to be removed from the map
     * @return previous object value associated with specified key,
     *           or null if there was no mapping for key.  A null return can
     *           also indicate that the map previously associated null
     *           with the specified key
     *         
     */
    public Object remove(Object key) {
        synchronized(key_file_map) {
            File cacheFile = (File) key_file_map.remove(key);
            if (cacheFile!=null) {
                Object objectValue = null;
                try {
                    // The value is read before the file is deleted so it can be returned; if it
                    // cannot be read, null is returned but the file is still deleted.
                    objectValue = SerializationUtils.deserializable(cacheFile);
                } catch (Exception ex) {

                }
                Utils.deleteFile(cacheFile);
                return objectValue;
            }
        }
        return null;
    }

    /**
     * Returns the value to which this map maps the specified key.
     * Returns null if the map contains no mapping for this key
     * or the value can not be read.
     * @param key key whose associated value is to be returned
     * @return the object deserialized from the file mapped to specified key,
     *         or null if the map contains no mapping for the key
     */
    public Object get(Object key) {
        synchronized(key_file_map) {
            File cacheFile = (File) key_file_map.get(key);
            if (cacheFile!=null) {
                try {
                    // A file that cannot be deserialized gives null, the same as a missing key.
                    return SerializationUtils.deserializable(cacheFile);
                } catch (Exception ex) {

                }
            }

        }
        return null;
    }

    /**
     * Returns the number of key-value mappings in this map.
     *
     * @return the number of key-value mappings in this map
     */
    public int size() {
        return key_file_map.size();
    }

    /**
     * Returns a set view of the mappings contained in this map.
     * The set is backed by the map, so changes to the map are
     * reflected in the set, and vice-versa.  If the map is modified
     * while an iteration over the set is in progress, the results of
     * the iteration are undefined.  The set supports element removal
     * via the Iterator.remove and clear operations.
     *
     * @return a set view of the mappings contained in this map
     */
    public Set entrySet() {
        return new CacheEntrySet();
    }

    /**
     * Removes all mappings from this map.(Optional Operation)
     *
     * @return no return value
     */
    public void clear(){

        // The whole cache directory is deleted along with the mappings, and cacheDirectory is
        // reset so that a later put creates a new directory.
        key_file_map.clear();
        if (cacheDirectory != null) {
            Utils.deleteFile(cacheDirectory);
            cacheDirectory = null;
        }
    }

    private String getPrefix(){
        return prefix;
    }

    private File getCacheDirectory(){
        if (cacheDirectory == null) {
            cacheDirectory = new File(FRContext.getCacheManager().getCacheDirectory(),
                                      "DATA_"+ System.currentTimeMillis() + "_" + (int)(Math.random()*1000));
            int i = 0;
            while (cacheDirectory.exists()) {
                cacheDirectory = new File(FRContext.getCacheManager().getCacheDirectory(),
                                          "DATA_"+ System.currentTimeMillis() + "_" + (int)(Math.random()*1000) + i);
                i++;
            }

            Utils.mkdirs(cacheDirectory);
            // deleteOnExit only removes the directory if it is empty when the JVM exits; files
            // left in it keep it on disk.
            cacheDirectory.deleteOnExit();
        }
        return cacheDirectory;

    }

    /**
     * Deletes the cache directory
     */
    public void release() {
        if (cacheDirectory!=null)
            Utils.deleteFile(cacheDirectory);

    }

    /**
     * Override finalize
     */
    protected void finalize() throws Throwable {
        super.finalize();
        // Deleting the directory when the map is collected keeps temporary files from piling up if
        // release was never called.
        release();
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
            File cacheFile = (File) key_file_entry.getValue();
            if (cacheFile!=null) {
                try {
                    return SerializationUtils.deserializable(cacheFile);
                } catch (Exception ex) {
                    // Unlike DiskCacheMap.get, read failures here are logged as warnings before
                    // null is returned.
                    FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
                }
            }
            return null;
        }

        public Object setValue(Object value) {
            File cacheFile = (File) key_file_entry.getValue();

            if (cacheFile!=null) {
                Object oldObject = null;
                try {
                    oldObject = SerializationUtils.deserializable(cacheFile);
                    // The new value overwrites the same file, so the outer map sees the change at
                    // once; on failure null is returned and the error is logged.
                    SerializationUtils.serializable((Serializable)value, cacheFile);
                    return oldObject;
                } catch (Exception ex) {
                    FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
                }
            }
            return null;
        }

        /**
         * Compares the specified object with this entry for equality.
         * Returns true if the given object is also a map entry and
         * the two  entries represent the same mapping.
         * 
         * @param o Object to be compared for equality with this map entry.
         * @return  true if the specified object is equal to this map entry.
         */
        public boolean equals(Object o) {
            if (!(o instanceof CacheEntry)) {
                return false;
            }
            CacheEntry aEntry = (CacheEntry) o;

            return (key_file_entry.equals(aEntry.key_file_entry));
        }
        /**
         * Returns the hash code value for this map entry. 
         * The hash code of this map entry is derived from the
         * hash code of the underlying entry.
         *  
         * @return  the hash code value for this map entry
         */
        public int hashCode() {
            return key_file_entry.hashCode() + 1;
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

        public CacheEntryIterator(){
                key_file_iterator = key_file_map.entrySet().iterator();
        }

        public boolean hasNext(){
            return key_file_iterator.hasNext();
        }

        public Object next(){
                entry = (Map.Entry)key_file_iterator.next();
                return new CacheEntry(entry);
        }

        /**
         * Removes the last element that was returned by next from the 
         * underlying Collection  (optional operation)
         */
        public void remove() {
            // The mapping leaves the backing map before the outer remove runs, so that call finds
            // no file and the file stays on disk.
            key_file_iterator.remove();
            if (entry != null) {
                DiskCacheMap.this.remove(entry.getKey());
            }
        }
    }

    private class CacheEntrySet extends AbstractSet{

        public Iterator iterator() {
            return new CacheEntryIterator();
        }


        /**
         * Not supported.
         * 
         * @param obj object to be checked for containment in this collection 
         */
        public boolean contains(Object obj){
            // contains and remove are unsupported, so AbstractMap methods built on them throw
            // UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }


        /**
         * Not supported.
         *  
         * @param obj object to be removed
         */
        public boolean remove(Object obj) {
            throw new UnsupportedOperationException();
        }

        /**
         * Returns the number of elements in this collection.
         * 
         * @return the number of elements in this collection.
         */
        public int size(){
            return DiskCacheMap.this.size();
        }

        /**
         * Removes all the elements from this collection (optional operation).
         * 
         */
        public void clear(){
            DiskCacheMap.this.clear();
        }
    }
}
