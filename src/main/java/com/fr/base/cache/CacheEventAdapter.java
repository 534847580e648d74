package com.fr.base.cache;

/**
 * 缓存事件监听的适配类
 */
public abstract class CacheEventAdapter implements CacheEventListener {
    /*
     * 删除缓存中的所有数据
     *
     * @param cache 触发事件的缓存引用
     */
    public void notifyRemoveAll(FRCache cache){
    }

    /*
     * 通知一个对象被安装到缓存中
     *
     * @param cache 对象安装的缓存
     * @param unity 被安装的对象缓存单元
     * @throws CacheException 异常
     */
    public void notifyElementPut(FRCache cache, Unity unity) throws CacheException{
    }

    /*
     * 通知一个对象从缓存中被清除掉
     *
     * @param cache 触发事件的缓存引用
     * @param unity 被清除的对象缓存单元
     * @throws CacheException 异常
     */
    public void notifyElementRemoved(FRCache cache, Unity unity) throws CacheException{
    }

    /*
     * 通知一个对象被更新
     * 
     * @param cache 对象更新所在的缓存
     * @param unity 被更新的对象缓存单元
     * @throws CacheException 异常
     */
    public void notifyElementUpdated(FRCache cache, Unity unity) throws CacheException{
    }

    /*
     * 通知对象失效
     *
     * @param cache 产生对象失效事件的缓存引用
     * @param unity 失效的对象缓存单元引用
     */
    public void notifyElementExpired(FRCache cache, Unity unity) {
    }

    /*
     * 通知某一个对象被逐出缓存
     *
     * @param cache 产生对象被逐出事件的缓存引用
     * @param unity 被逐出的对象缓存单元引用
     */
    public void notifyElementEvicted(FRCache cache, Unity unity){
    }

    /*
     * 通知一个注册的缓存监听器已经不在需要
     */
    public void dispose(){
    }
}
