package com.fr.data.impl;

/**
 * 数据库连接类.
 * <p/>
 */

public interface DatabaseConnection extends Connection {
    /**
     * 获取原字符集
     * @return 原字符集名
     */
    public String getOriginalCharsetName();
    /**
     * 设置原字符集
     * @param originalCharsetName 原字符集名
     */
    public void setOriginalCharsetName(String originalCharsetName);
    /**
     * 获取新字符集
     * @return 新字符集名
     */
    public String getNewCharsetName();
    /**
     * 设置新字符集
     * @param newCharsetName 新字符集名
     */
    public void setNewCharsetName(String newCharsetName);

    /**
     * 测试连接
     * @throws Exception 异常
     */
    public void testConnection() throws Exception;

    /**
     * 创建连接
     * @return 创建的数据库连接
     * @throws Exception 异常
     */
    public java.sql.Connection createConnection() throws Exception;
}
