/*
 * Presents several page sets as one numbered sequence. Each member is wrapped in a ChainInfo
 * holding the global index range it covers, and initPageCount computes these ranges from the
 * members' sizes. getPage finds the member whose range holds an index, asks it for the local page,
 * and stamps the page with its global number and the total. A member whose size is not yet
 * predictable ends the computed ranges at Integer.MAX_VALUE. Once it becomes predictable, getPage
 * and getChainPageInfo recompute the ranges while holding a lock on this object.
 */
package com.fr.report;

import com.fr.base.core.list.IntList;

/**
 * Class: PageSetChain
 * <p/>
 * Description: 支持对多个页面集合（PageSet）从逻辑上合并。
 *              一旦一个有不确定长度的PageSet出现在序列之中，
 *              就认为自己也是不确定长度的。总是尽量的使用
 *              前面的PageSet中Page并为之重新编页
 * <p/>
 */
public class PageSetChain extends PageSet {

    /**
     * 一个PageSet在序列中的信息，比如开始、结束等
     */
    private ChainInfo[] chainInfos;
    /**
     * 页的总数
     */
    private int pageCount = -1;
    /**
     * 为遍历而生的序列。
     */
    private PageSetChain case4traversing = null;
    /**
     * 为遍历而生的锁。
     */
    private Object traversing_lock = new Object();


    /**
     * 建立一个PageSet序列对象。序列的第一项是桢中最前的PageSet，后续项依次往后
     *
     * @param pageSets 序列，不允许为null
     */
    public PageSetChain(PageSet[] pageSets) {
        // The array must not be null; an empty array gives a predictable chain of size 0.
        this.chainInfos = new ChainInfo[pageSets.length];
        for (int i = 0; i < pageSets.length; i++) {
            this.chainInfos[i] = new ChainInfo(pageSets[i]);
        }
        this.initPageCount();
    }


    /**
     * 直接由ChainInfo构造
     * @param chainInfos ChainInfo的序列
     */
    private PageSetChain(ChainInfo[] chainInfos) {
        // Takes the array as given and recomputes start and end indices from the members' current
        // sizes.
        this.chainInfos = chainInfos;
        this.initPageCount();
    }

    /**
     * 对页面信息作初始化
     */
    private void initPageCount() {
        // Example: sizes 3 and 5 followed by an unpredictable set give the ranges 0 to 2 and 3 to
        // 7, the third starts at 8 and ends at Integer.MAX_VALUE, and pageCount becomes
        // Integer.MAX_VALUE. Members after the first unpredictable one are not visited, so their
        // indices keep their earlier values.
        this.pageCount = 0;
        for (int i = 0; i < this.chainInfos.length; i++) {
            this.chainInfos[i].startIndex = this.pageCount;
            if (!this.chainInfos[i].pageSet.sizePredictable()) {
                this.chainInfos[i].endIndex = Integer.MAX_VALUE;
                this.pageCount = Integer.MAX_VALUE;
                break;
            } else {
                this.pageCount += this.chainInfos[i].pageSet.size();
                this.chainInfos[i].endIndex = this.pageCount - 1;
            }
        }
    }


    /**
     * 得到PageSet的Size。在不可预测的情况下，会以Integer.MAX_VALUE返回。
     *
     * @return 页面的个数, 如果是不可预测情况，则返回Integer.MAX_VALUE.
     */
    public int size() {
        return this.pageCount;
    }

    /**
     * 是否是页面个数可以预测的
     *
     * @return 是否是页面个数可以预测
     */
    public boolean sizePredictable() {
        // Asks the members each time rather than reading pageCount, so it returns true as soon as
        // every member knows its size, even before initPageCount runs again.
        for (int i = 0; i < this.chainInfos.length; i++) {
            if (!this.chainInfos[i].pageSet.sizePredictable()) {
                return false;
            }
        }

        return true;
    }

    /**
     * 是否是缓存的，就是是否支持从第一页遍历到最后一页。
     *
     * @return 所有PageSet都已缓存时为true.
     */
    public boolean pageCached() {
        // A single uncached member makes the whole chain uncached, which also makes
        // getChainPageInfo return null.
        for (int i = 0; i < this.chainInfos.length; i++) {
            if (!this.chainInfos[i].pageSet.pageCached()) {
                return false;
            }
        }

        return true;
    }

    /**
     * 得到一个高速遍历的工具PageSet
     *
     * @return 遍历用PageSet.
     */
    public PageSet getTraversingCase() {
        // Built once under its own lock and then reused; if any member has no traversing case,
        // null is returned and nothing is cached, so a later call tries again.
        synchronized (this.traversing_lock) {
            if (case4traversing == null) {
                ChainInfo[] infos = new ChainInfo[chainInfos.length];
                for (int i = 0; i < infos.length; i++) {
                    PageSet traversing = chainInfos[i].pageSet.getTraversingCase();
                    if (traversing == null) {
                        return null;
                    }
                    infos[i] = new ChainInfo(traversing);
                    infos[i].startIndex = chainInfos[i].startIndex;
                    infos[i].endIndex = chainInfos[i].endIndex;
                }
                // The private constructor recomputes the ranges from the traversing members' own
                // sizes.
                case4traversing = new PageSetChain(infos);
            }
        }

        return case4traversing;
    }

    /**
     * 得到页
     *
     * @param pageIndex 页下标
     * @return 报表页
     */
    public ReportPage getPage(int pageIndex) {
        if (pageIndex < 0) {
            return null;
        }

        for (int i = 0; i < this.chainInfos.length; i++) {
            if (this.chainInfos[i].startIndex <= pageIndex && pageIndex <= this.chainInfos[i].endIndex) {
                // Converts to a local index: in the example above, global index 7 is page 4 of the
                // second member.
                ReportPage page = this.chainInfos[i].getReportPage(pageIndex - this.chainInfos[i].startIndex);

                // A null page from the open-ended member may mean it has just learned its real
                // size. If the whole chain is now predictable, the ranges are recomputed and the
                // call returns null past the new end or retries with the corrected ranges.
                if (page == null && this.chainInfos[i].endIndex == Integer.MAX_VALUE) { //是不可预测的
                    synchronized (this) {
                        if (this.chainInfos[i].endIndex == Integer.MAX_VALUE && this.sizePredictable()) {
                            //第i个才是页数不可预测的那个，才需要更新页数
                            this.initPageCount();
                            if (pageIndex > this.pageCount - 1) {
                                return null;
                            } else {
                                return this.getPage(pageIndex);
                            }

                        }
                    }
                }

                if (page == null) {
                    return null;
                }

                // Pages carry chain-wide numbering: the total is -1 while unknown, and the current
                // page number is the 1-based global index, replacing whatever the member set.
                page.getPageInfo().setTotalPages(this.pageCount == Integer.MAX_VALUE ? -1 : this.pageCount);
                page.setCurrentPageNumber(pageIndex + 1);
                return page;
            }
        }

        // Reached when no range contains the index, for example an index past the end of a
        // predictable chain.
        return null;
    }

    /**
     * 如果Size是可预测的，可以得到整个的Chain片段起始页的位置。否则为null.
     *
     * @return 整个的Chain片段起始页的位置。
     */
    public IntList getChainPageInfo() {
        // Returns the start index of each member, for example 0, 3 and 8 for members of 3, 5 and 4
        // pages; null unless every member is cached and predictable.
        if (!this.pageCached() || !this.sizePredictable()) {
            return null;
        }
        // Ranges computed while a member was still open-ended are recomputed once, with the
        // condition checked again under the lock.
        for (int i = 0; i < this.chainInfos.length; i++) { //仍按不可预测记录的片段需要重新计算页数
            if (this.chainInfos[i].endIndex == Integer.MAX_VALUE) {
                synchronized (this) {
                    if (this.chainInfos[i].endIndex == Integer.MAX_VALUE) {
                        this.initPageCount();
                        break;
                    }
                }
            }
        }
        IntList list = new IntList(this.chainInfos.length);
        for (int i = 0; i < this.chainInfos.length; i++) {
            list.add(this.chainInfos[i].startIndex);
        }

        return list;
    }

    /**
     * 释放序列中所有内容。一旦release,就不能使用这个序列。
     */
    public void release() {
        // Also releases the cached traversing chain, whose members are the members' traversing
        // cases.
        for (int i = 0; i < this.chainInfos.length; i++) {
            this.chainInfos[i].pageSet.release();
        }
        if (this.case4traversing != null) {
            this.case4traversing.release();
        }
    }

    /**
     * Class: ChainInfo
     * <p/>
     * Description: 序列中每个pageSet的信息
     * <p/>
     */
    private class ChainInfo {
        /**
         * 本pageSet的页开始位置
         */
        private int startIndex;
        /**
         * 结束位置
         */
        private int endIndex;
        /**
         * 本pageSet
         */
        private PageSet pageSet;

        /**
         * 建立一个ChainInfo
         *
         * @param pageSet 具体的PageSet对象
         */
        private ChainInfo(PageSet pageSet) {
            // Start and end indices stay at 0 until the outer class's initPageCount or
            // getTraversingCase sets them.
            this.pageSet = pageSet;
        }

        /**
         * 得到页
         *
         * @param index 页的下标
         * @return 页
         */
        private ReportPage getReportPage(int index) {
            return this.pageSet.getPage(index);
        }
    }
}
