package com.fr.report;

import java.util.Iterator;

/**
 * 一协助管理FloatElement的协议。
 */
public interface FloatElementCaseGetter {

    /**
     * 取得浮动单元的迭代器。
     *
     * @return 浮动单元的迭代器。
     */
    Iterator floatIterator();

}
