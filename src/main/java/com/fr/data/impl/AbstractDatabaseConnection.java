/*
 * Holds the two charset names that every DatabaseConnection implementation shares, and saves and
 * loads them through a DatabaseAttr XML element. readXML reacts only to a child DatabaseAttr node
 * and copies each attribute that is present. writeXML emits the same element and skips any name
 * that is null, so a null name comes back as null after a write and read. equals compares only
 * these two names, and it accepts any DatabaseConnection as the other side, so connection details
 * added by subclasses are not part of it.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 实现了DatabaseConnection的共性.
 * <p/>
 */

public abstract class AbstractDatabaseConnection implements DatabaseConnection {
    private String originalCharsetName = null;
    private String newCharsetName = null;

    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    public String getNewCharsetName() {
        return newCharsetName;
    }

    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }

    /**
     * 是否等于另一个对象
     *
     * @param obj 对象
     * @return 相等则返回true
     */
    public boolean equals(Object obj) {
        // The other object only has to implement DatabaseConnection, so two unrelated connection
        // types with the same two charset names count as equal here.
        return obj instanceof DatabaseConnection
                && ComparatorUtils.equals(getOriginalCharsetName(), ((DatabaseConnection) obj).getOriginalCharsetName())
                && ComparatorUtils.equals(getNewCharsetName(), ((DatabaseConnection) obj).getNewCharsetName());
    }

    /**
     * 返回克隆的对象
     *
     * @return 克隆对象
     * @throws CloneNotSupportedException 克隆异常
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields one by one, so the copy shares the two name Strings,
        // which cannot change.
        return super.clone();
    }

    /**
     * 读取xml文件
     *
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("DatabaseAttr".equals(tagName)) {
                String originalCharsetName = null;
                // An absent attribute leaves the current value as it was instead of resetting it
                // to null, so reading into an object that already holds a name keeps that name.
                if ((originalCharsetName = reader.getAttr("originalCharsetName")) != null) {
                    setOriginalCharsetName(originalCharsetName);
                }
                String newCharsetName = null;
                if ((newCharsetName = reader.getAttr("newCharsetName")) != null) {
                    setNewCharsetName(newCharsetName);
                }
            }
        }
    }

    /**
     * 输出xml文件
     *
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("DatabaseAttr");
        if (getOriginalCharsetName() != null) {
            writer.attr("originalCharsetName", getOriginalCharsetName());
        }
        if (getNewCharsetName() != null) {
            writer.attr("newCharsetName", getNewCharsetName());
        }
        // Both attributes are optional, so an object with no names still writes an empty
        // DatabaseAttr element.
        writer.end();
    }

}
