package com.fr.data.impl;

import com.fr.base.XMLable;

/**
 * 数据库等连接的抽象.
 * <p/>
 */

public interface Connection extends XMLable {
    /**
     * 连接集合标签
     */
    String XML_MAP_TAG = "ConnectionMap";
    /**
     * 连接标签
     */
    String XML_TAG = "Connection";
}
