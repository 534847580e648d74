/*
 * Holds two caches that are built in the constructor from the configuration objects held at that
 * moment: one maps a database connection plus SQL to a table-data adapter, the other is for
 * templates and evicts to disk. The memory limit, both cache configurations and the template
 * reload flag are read from and written to cache.xml through readXML and writeXML. The constructor
 * marks the manager alive and registers a JVM shutdown hook. shutdown disposes the database cache,
 * deletes the cache directory and removes that hook; the status check makes any later call return
 * at once.
 */
package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.cache.CacheEventAdapter;
import com.fr.base.cache.CacheException;
import com.fr.base.cache.FRCache;
import com.fr.base.cache.Unity;
import com.fr.base.cache.config.CacheConfiguration;
import com.fr.base.cache.store.MemoryStore;
import com.fr.base.cache.store.Status;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.DatabaseConnection;
import com.fr.data.impl.TableDataAdapter;
import com.fr.report.io.xml.SynchronizedVersion;
import com.fr.util.Consts;
import com.fr.util.Utils;

import java.io.File;
import java.util.logging.Level;

/**
 * 表模型数据缓存以及模板文件等的缓存,启动XML配置
 */
public class CacheManager extends XMLFileManager {

    /**
     * Limit in bytes: 48 * 1024 * 1024 = 50331648, i.e. 48 MB. Here it is only stored, returned
     * and written to XML.
     */
    private int maxMemSize = 48 * 1024 * 1024;

    /**
     * Stays null until getCacheDirectory or setCacheDirectory runs; the template cache's dispose
     * listener deletes the folder only when this is set.
     */
    private File cacheDirectory = null;

    /**操作数据库的缓存配置*/
    private CacheConfiguration dbConfig = new CacheConfiguration();

    /**模板缓存配置*/
    private CacheConfiguration cptConfig = new CacheConfiguration();

    /**关闭管理*/
    Thread shutdownHook;

    /** manager状态 */
    Status status = Status.STATUS_UNINITIALISED;

    /**
     * Keys are DBKey values; the listener from createDBCache calls tryDestroy on adapters when
     * they are removed, expire or the cache is disposed.
     */
    private FRCache db_cache;
    /**
     * Disposing this cache deletes the cache directory, if one was created.
     */
    private FRCache cpt_cache;

    /**
     * Defaults to true and is saved as the AlwaysReloadTpl element.
     */
    private boolean alwaysReloadTpl = true;

    /**
     * 构造CacheManager实例，注册关闭钩子并创建数据库缓存和模板缓存
     */
    public CacheManager() {
        // Status must be ALIVE before the hook exists, because the hook only calls shutdown while
        // the status is ALIVE.
        status = Status.STATUS_ALIVE;
        addShutdownHookIfRequired();
        // Each cache takes the configuration fields as they are now; createCptCache also changes
        // cptConfig itself.
        db_cache = createDBCache();
        cpt_cache = createCptCache();
    }

    public String fileName() {
        return "cache.xml";
    }

    /**
     * 从缓存中取数据连接和查询对应的表数据，没有则创建并放入缓存
     */
    public synchronized TableDataAdapter get(DatabaseConnection connection, String sql, long timeout) {

        // Lookup and insert happen inside one synchronized method, so two threads asking for the
        // same connection and SQL cannot both create an adapter. DBKey compares by value, so a
        // fresh key finds an earlier entry.
        TableDataAdapter object = (TableDataAdapter) db_cache.getObject(new DBKey(connection, sql));

        if (object == null) {
            // The timeout is not part of the key: a later call with the same connection and SQL
            // but a different timeout gets the adapter already cached.
            object = DBTableData.createCacheableAdapter(connection, sql, timeout);
            db_cache.put(new DBKey(connection, sql), object);

        }
        return object;
    }

    /**
     * 缓存文件夹，默认放在env文件夹内
     *
     * @return 缓存文件夹
     */
    public File getCacheDirectory() {
        // Created lazily under the env home as a folder named "cache". This method is not
        // synchronized.
        if (cacheDirectory == null) {
            cacheDirectory = new File(Consts.getEnvHome(), "cache");
            Utils.mkdirs(cacheDirectory);
            // java.io.File deletes a directory at exit only when it is empty.
            cacheDirectory.deleteOnExit();
        }
        return cacheDirectory;
    }

    /**
     * 设置缓存目录
     * @param cd    缓存文件夹
     */
    public void setCacheDirectory(File cd) {
        cacheDirectory = cd;
    }


    /**
     * 缓存所允许的最大内存，默认48M
     * @return 内存大小
     */
    public int getMaxMemSize() {
        return maxMemSize;
    }

    /**
     * 设置缓存的最大内存，默认48M
     * @param size  大小
     */
    public void setMaxMemSize(int size) {
        maxMemSize = size;
    }

    /**
     * 数据连接及表数据有关单元的缓存配置
     * @return 配置
     */
    public CacheConfiguration getDbConfig() {
        return dbConfig;
    }

    /**
     * 数据连接及表数据有关单元的缓存配置
     * @param dc 配置
     */
    public void setDbConfig(CacheConfiguration dc) {
        dbConfig = dc;
    }


    /**
     * 模板配置
     * @return 模板配置
     */
    public CacheConfiguration getCptConfig() {
        return cptConfig;
    }

    /**
     * 模板配置
     * @param ce 模板配置
     */
    public void setCptConfig(CacheConfiguration ce) {
        cptConfig = ce;
    }

    /**
     * 是否使用模板更新
     * @param b b为true则使用
     */
    public void setAlwaysReloadTpl(boolean b) {
        alwaysReloadTpl = b;
    }

    /**
     * 是否使用模板更新
     * @return 是则返回true
     */
    public boolean isAlwaysReloadTpl() {
        return alwaysReloadTpl;
    }

    /**
     * The listener destroys each adapter that leaves the cache. On dispose it walks every key
     * still in the memory store. Exceptions from tryDestroy are wrapped in CacheException.
     */
    public FRCache createDBCache() {
        FRCache cache = new FRCache(dbConfig);
        cache.getCacheEventNotificationService().registerListener(new CacheEventAdapter() {
            public void notifyElementRemoved(FRCache cache, Unity elem) throws CacheException {
                TableDataAdapter dt = (TableDataAdapter) elem.getObjectValue();
                try {
                    dt.tryDestroy();
                } catch (Exception e) {
                    throw new CacheException(e.getMessage(), e);
                }
            }

            public void notifyElementExpired(FRCache cache, Unity elem) {
                TableDataAdapter dt = (TableDataAdapter) elem.getObjectValue();
                try {
                    dt.tryDestroy();
                } catch (Exception e) {
                    throw new CacheException(e.getMessage(), e);
                }
            }

            public void dispose() {
                MemoryStore store = cache.getStore();
                Object[] key = store.getKeyArray();
                for (int i = 0; i < key.length; i++) {
                    TableDataAdapter dt = (TableDataAdapter) store.get(key[i]).getObjectValue();
                    try {
                        dt.tryDestroy();
                    } catch (Exception e) {
                        throw new CacheException(e.getMessage(), e);
                    }
                }
            }
        });
        return cache;
    }

    public FRCache createCptCache() {
        // These calls change the shared cptConfig object, so the "DISK_CPT" policy and the limit
        // of 100 disk elements are also written out by writeXML.
        getCptConfig().setMemoryStoreEvictionPolicy("DISK_CPT");
        getCptConfig().setMaxElementsOnDisk(100);
        FRCache cache = new FRCache(getCptConfig());
        cache.getCacheEventNotificationService().registerListener(new CacheEventAdapter() {
            public void dispose() {
                // Reads the field rather than the getter so that dispose does not create the
                // folder only to delete it.
                if (cacheDirectory != null) {
                    Utils.deleteFile(getCacheDirectory());
                }
            }
        });
        return cache;

    }


    /**
     * 读取缓存配置
     *
     * @param reader
     *            XMLableReader
     */
    public void readXML(XMLableReader reader) {
        // Called once for each node. Only child elements are handled, and unknown tag names are
        // ignored.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("XMLVersion")) {
                String _VersionString = reader.getElementValue();
                if (_VersionString != null) {
                    // The version is stored for the current thread only.
                    SynchronizedVersion version = SynchronizedVersion.getSynchronizedVersion(Thread.currentThread());
                    version.setXmlVersionByString(_VersionString);
                }
            } else if ("Basic".equals(tagName)) {
                String maxMemSize = reader.getAttr("maxMemSize");
                if (maxMemSize != null) {
                    // Integer.parseInt throws NumberFormatException when the attribute is not a
                    // whole number.
                    setMaxMemSize(Integer.parseInt(maxMemSize));
                }
            } else if ("DBConfig".equals(tagName)) {
                // When a configuration already exists, values are read into that same instance, so
                // the field keeps the object it had before.
                if (dbConfig == null) {
                    CacheConfiguration dcConfig = new CacheConfiguration();
                    reader.readXMLObject(dcConfig);
                    setDbConfig(dcConfig);
                } else {
                    reader.readXMLObject(getDbConfig());
                }
            } else if ("AlwaysReloadTpl".equals(tagName)) {
                // Boolean.valueOf gives true only for "true" in any letter case; a missing value
                // or any other text gives false.
                setAlwaysReloadTpl(Boolean.valueOf(reader.getElementValue()).booleanValue());
            } else if ("CPTConfig".equals(tagName)) {
                if (getCptConfig() == null) {
                    CacheConfiguration cptConfig = new CacheConfiguration();
                    reader.readXMLObject(cptConfig);
                    setCptConfig(cptConfig);
                } else {
                    reader.readXMLObject(getCptConfig());
                }
            }
        }
    }


    /**
     * 写出缓存配置
     */
    public void writeXML(XMLPrintWriter writer) {
        // Elements are written as Basic, DBConfig, CPTConfig, AlwaysReloadTpl; readXML dispatches
        // by tag name, so this order is not needed when reading back.
        writer.startTAG("CacheParameters");
        writer.startTAG("Basic").attr("maxMemSize", getMaxMemSize()).end();

        if (dbConfig != null) {
            writer.startTAG("DBConfig");
            dbConfig.writeXML(writer);
            writer.end();
        }
        if (cptConfig != null) {
            writer.startTAG("CPTConfig");
            cptConfig.writeXML(writer);
            writer.end();
        }
        writer.startTAG("AlwaysReloadTpl").textNode(String.valueOf(isAlwaysReloadTpl())).end();
        writer.end();
    }


    private void addShutdownHookIfRequired() {
        if (1 == 0) {
            return;
        }
        // The Thread is kept in shutdownHook, because removeShutdownHook must pass the same
        // instance to the Runtime.
        Thread intoDispose = new CacheManagerShutdownHook(this);
        Runtime runtime = Runtime.getRuntime();
        runtime.addShutdownHook(intoDispose);
        shutdownHook = intoDispose;
    }

    private void removeShutdownHook() {
        if (shutdownHook == null) {
            return;
        }
        try {
            Runtime runtime = Runtime.getRuntime();
            runtime.removeShutdownHook(shutdownHook);
        } catch (IllegalStateException e) {
            FRContext.getLogger().log(Level.WARNING, "IllegalStateException due to attempt to remove a " +
                    "shutdownhook while the VM is actually shutting down.", e);
        }
        shutdownHook = null;
    }


    /**
     * 关闭
     */
    public void shutdown() {
        // Locks on the class object, so shutdown calls are serialized across all CacheManager
        // instances.
        synchronized (CacheManager.class) {
            if (status.equals(Status.STATUS_SHUTDOWN)) {
                return;
            }
            if (db_cache != null) {
                db_cache.dispose();
            }
            // Deletes whatever cacheDirectory holds, including a folder set through
            // setCacheDirectory.
            Utils.deleteFile(cacheDirectory);
            status = Status.STATUS_SHUTDOWN;
            // When the hook itself calls shutdown, it clears shutdownHook first, so this returns
            // at once without touching the Runtime.
            removeShutdownHook();
        }
    }


    /**
     * Value key for db_cache: two keys match when both the connection and the query are equal.
     * hashCode adds the two hash codes, which stays consistent with equals. A null connection or
     * query throws NullPointerException in hashCode.
     */
    private static class DBKey implements PoolKey {
        private DatabaseConnection database;
        private String query;

        public DBKey(DatabaseConnection database, String query) {
            this.database = database;
            this.query = query;
        }

        public int hashCode() {
            return database.hashCode() + query.hashCode();
        }

        public boolean equals(Object obj) {
            if (! (obj instanceof DBKey)) {
                return false;
            }
            DBKey other = (DBKey) obj;
            return database.equals(other.database) && query.equals(other.query);
        }
    }


    /**
     * Marker interface with no methods.
     */
    private interface PoolKey {
    }

}
