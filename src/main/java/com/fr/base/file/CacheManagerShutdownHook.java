package com.fr.base.file;

import com.fr.base.cache.store.Status;

/**
 * ShutdownHook to shutdown a Cache in response to a VM
 * shutdown. The VM Runtime requires an
 * actual <code>Thread</code>.
 * <p>
 * This Thread may be removed by calling
 * {@link Runtime#removeShutdownHook(Thread)}, as the cache would not usually only
 * be shutdown by the VM, i.e., an explicit call to
 * {@link CacheManager#shutdown}.
 */
class CacheManagerShutdownHook extends Thread {
    private final CacheManager manager;

    /**
     * Constructor
     * @param manager The CacheManager
     */
    CacheManagerShutdownHook(CacheManager manager) {
        this.manager = manager;
    }

    /**
     * implements Runnable method to actually perform the Shutdown
     */
    public void run() {
        // Acts only while the manager is alive, so a manager that was already shut down explicitly
        // is left alone.
        synchronized (this) {
            if (manager.status.equals(Status.STATUS_ALIVE)) {
                // clear the reference so shutdown does not try to remove
                // this hook while the VM is shutting down
                manager.shutdownHook = null;

                manager.shutdown();
            }
        }
    }
}
