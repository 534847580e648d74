package com.fr.report.core.cal;

import java.util.Hashtable;

/**
 * 具体的存放sheetExecuter的同步链表
 */
public class SynchronizedSEList {

    /** 存放executer的链表 */
    private static Hashtable threadSheetExecuterHash;

    static {
        threadSheetExecuterHash = new Hashtable();
    }

    /**
     * 构造函数
     */
    private SynchronizedSEList() {

    }

    /**
     * 获取sheetExecuter
     *
     * @param thread 线程
     * @return sheetExecuter
     */
    public static SheetExecuter getSheetExecuter(Thread thread) {
        return (SheetExecuter)threadSheetExecuterHash.get(thread);
    }

    /**
     * 存放线程与对应的sheetExecuter
     *
     * @param thread        线程
     * @param sheetExecuter sheetExecuter
     */
    public static void put(Thread thread, SheetExecuter sheetExecuter) {
        threadSheetExecuterHash.put(thread, sheetExecuter);
    }

    /**
     * 清除指定线程所对应的sheetExecuter
     *
     * @param thread 线程
     * @return 移除的sheetExecuter
     */
    public static SheetExecuter removeSheetExecuter(Thread thread) {
        return (SheetExecuter)threadSheetExecuterHash.remove(thread);
    }

}
