package com.fr.report;

import com.fr.base.print.PrintableSet;

import java.awt.print.Printable;

/**
 * Class: PageSet
 */
public abstract class PageSet implements PrintableSet {

    /**
     * Shared empty set whose getPage always returns null, for any index.
     */
    public static final PageSet EMPTY_PAGE_SET = new PageSet() {
        public ReportPage getPage(int pageIndex) {
            return null;
        }

        public int size() {
            return 0;
        }

        public boolean sizePredictable() {
            return true;
        }
    };

    /**
     * 返回这个页面集合是否已经知道其大小。
     *
     * @return 是否已经知道其大小
     */
    public boolean sizePredictable() {
        // Default is unpredictable; a subclass whose size() is exact must override this, or
        // PageSetChain treats it as unbounded.
        return false;
    }

    /**
     * 返回这个页面集合已拥有的页面是否已被缓存。 如果缓存， 可以调用getTraversingCase()方法得到一个快速的
     * 遍历该页面集合的对象。
     * 父类方法总是返回true。
     *
     * @return 是否已被缓存。
     */
    public boolean pageCached() {
        return true;
    }

    /**
     * 得到指定索引上的页面
     *
     * @param pageIndex 页数索引
     * @return 指定索引上的页面
     */
    public abstract ReportPage getPage(int pageIndex);

    /**
     * 得到一个高速的遍历当前页面集合的对象。
     * 该方法只有在pageCached()返回true的情况下才有效，其他情况返回null。
     * 子类应该重载这个方法。
     *
     * @return 一个高速的遍历当前页面集合的对象。
     */
    public PageSet getTraversingCase() {
        // Returns this set itself when cached, otherwise null; PageSetChain wraps this result in a
        // ChainInfo for each part.
        return pageCached() ? this : null;
    }

    /**
     * 释放这个对象(如同它被销毁一般),所有其他方法将不能被引用。
     * 父类方法不是abstract的， 但一般而言， 子类应重载这个方法。
     */
    public void release() {
    }


    /**
     * 得到Printable对象
     *
     * @param index 索引
     * @return Printable对象
     */
    public Printable getPrintable(int index) {
        // A missing page yields null, not an exception.
        return this.getPage(index);
    }

}
