/*
 * Chains a list of iterators into one, yielding all elements of the first, then the second, and so
 * on. hasNext skips exhausted iterators, so next relies on hasNext being called first; an empty
 * list leaves the index at -1, so no elements are reported.
 */
package com.fr.report.core;

import java.util.Iterator;
import java.util.List;

/**
 * 实现多个 Iterator 的快速迭代
 */
public class SeriesIterator implements Iterator {
    private int currentIndex = -1; //当前处理哪个Iterator
    private List iteratorList = null;//包含所有需要处理的Iterator对象

    /**
     * 构造方法
     *
     * @param iteratorList 需要处理的Iterator对象
     */
    public SeriesIterator(List iteratorList) {
        this.iteratorList = iteratorList;
        if (this.iteratorList.size() > 0) {
            currentIndex = 0;
        }
    }

    /**
     * 当前是否还有需要处理到的内容
     *
     * @return 如果有则返回true，否则返回false
     */
    public boolean hasNext() {
        while (currentIndex >= 0 && currentIndex < iteratorList.size()) {
            if (((Iterator) iteratorList.get(currentIndex)).hasNext()) {
                return true;
            } else {
                currentIndex++;
            }
        }
        return false;
    }

    /**
     * 取下一个对象
     *
     * @return 下一个对象
     */
    public Object next() {
        // Without a prior hasNext this may call next on an exhausted iterator; past the last
        // iterator it returns null instead of throwing.
        if (currentIndex >= 0 && currentIndex < iteratorList.size()) {
            return ((Iterator) iteratorList.get(currentIndex)).next();
        }
        return null;
    }

    /**
     * 不支持remove操作，调用时不做任何处理
     */
    public void remove() {
    }
}
