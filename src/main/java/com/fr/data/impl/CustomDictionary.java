/*
 * Maps keys to display values through two parallel arrays, where the key at an index pairs with
 * the value at the same index. get is a linear scan that returns the value of the first equal key,
 * so duplicate keys are allowed but only the first one is found, and a missing key gives null.
 * EntryIterator walks the pairs as Dictionary.MV objects, and customify uses any Dictionary's
 * entrys to copy it into this form. The pairs are saved as one Dict element per pair inside
 * CustomDictAttr. readXML also accepts CustomMapAttr and CustomMap tags.
 */
package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractDict;
import com.fr.data.Dictionary;
import com.fr.data.core.DataUtils;
import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Map类型字典.
 * <p/>
 */


public class CustomDictionary extends AbstractDict {
    /**
     * Meant to stay the same length as values: setKV only stores a pair of equal-length arrays,
     * and readXML fills both lists together.
     */
    private Object[] keys;
    private Object[] values;

    /**
     * 默认分配
     */
    public CustomDictionary() {
        this.keys = new Object[0];
        this.values = new Object[0];
    }

    /**
     * 使用数组进行赋值.
     *
     * @param keys   键数组
     * @param values 值数组
     */
    public CustomDictionary(Object[] keys, Object[] values) {
        setKV(keys, values);
    }

    /**
     * 通过键值分别赋值.
     *
     * @param keys   键数组
     * @param values 值数组
     */
    public void setKV(Object[] keys, Object[] values) {
        // If the lengths differ, the fields keep what they held before. The arrays are stored by
        // reference, so later changes by the caller show up here.
        if (ArrayUtils.isSameLength(keys, values)) {
            this.keys = keys;
            this.values = values;
        }
    }

    /**
     * 获取分配的大小.
     *
     * @return 大小
     */
    public int size() {
        return keys.length;
    }

    /**
     * 分配的键值.
     */
    public Object[] keys() {
        // Returns the stored array itself, so writing into it changes this dictionary.
        return keys;
    }

    /**
     * 分配的值.
     */
    public Object[] values() {
        return values;
    }

    /**
     * 返回key值.
     */
    public Object getKey(int index) {
        return keys[index];
    }

    /**
     * 返回相应值.
     */
    public Object getValue(int index) {
        return values[index];
    }


    /**
     * 获取对应的数据视图.
     *
     * @param key        数据模型.
     * @param calculator 执行环境.
     * @return 数据视图.
     */
    public Object get(Object key, Calculator calculator) {
        // Example: with keys [a, b, a] and values [1, 2, 3], get(a) returns 1 from the first
        // match, and get(c) returns null. The calculator argument is not used.
        int key_i = size();
        for (int i = 0; i < key_i; i++) {
            if (ComparatorUtils.equals(keys[i], key)) {
                return values[i];
            }
        }
        return null;
    }

    /**
     * 判断两个对象是否相等.
     *
     * @param obj 目标对象.
     * @return 是否相等.
     */

    public boolean equals(Object obj) {
        return obj instanceof CustomDictionary &&
                super.equals(obj) &&
                ComparatorUtils.equals(((CustomDictionary) obj).keys, this.keys) &&
                ComparatorUtils.equals(((CustomDictionary) obj).values, this.values);

    }

    /**
     * 遍历字典.
     *
     * @param calculator 执行环境.
     * @return 遍历到的字典映射.
     */

    public Iterator entrys(Calculator calculator) {
        return new EntryIterator();
    }

    private class EntryIterator implements Iterator {
        /**
         * Index of the next pair. next reads the arrays directly without checking, so callers must
         * call hasNext first or the array access throws.
         */
        private int next = 0;

        public boolean hasNext() {
            return next < size();
        }

        public Object next() {
            Dictionary.MV mv = new Dictionary.MV(keys[next], values[next]);
            next++;
            return mv;
        }

        /**
         * Removal does nothing; entries can only change through setKV or readXML.
         */
        public void remove() {
        }
    }


    public void readXML(XMLableReader reader) {

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("CustomDictAttr".equals(tagName) || "CustomMapAttr".equals(tagName)) {

                // The pairs are collected in lists because the number of child elements is known
                // only after the nested reader finishes.
                final List keyList = new ArrayList();
                final List valueList = new ArrayList();

                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String childTagName = reader.getTagName();
                            if ("Dict".equals(childTagName) || "CustomMap".equals(childTagName)) {
                                // Key and value are added together for each matching child, which
                                // keeps the two lists the same length.
                                keyList.add(DataUtils.readDictObject(reader.getAttr("key")));
                                valueList.add(DataUtils.readDictObject(reader.getAttr("value")));
                            }
                        }
                    }

                });
                // Replaces the earlier contents outright instead of merging with them.
                this.keys = keyList.toArray();
                this.values = valueList.toArray();
            }

        }
    }


    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CustomDictAttr");

        int key_i = size();

        for (int i = 0; i < key_i; i++) {
            // Each key and value passes through DataUtils.writeDictObject, the counterpart of the
            // readDictObject calls used when reading.
            writer.startTAG("Dict").attr("key", DataUtils.writeDictObject(keys[i])).attr("value", DataUtils.writeDictObject(values[i])).end();
        }

        writer.end();

    }

    /**
     * 输出.
     *
     * @return 输出数据.
     */
    public String toString() {
        return "CustomDict[DictSize:" + size() + "]";
    }

    /**
     * 返回克隆的对象
     *
     * @return 克隆对象
     * @throws CloneNotSupportedException 克隆异常
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * 将字典转换为CustomDictionary.
     *
     * @param dict 字典.
     * @return 已转换的字典.
     */
    public static CustomDictionary customify(Dictionary dict) {
        List ks = new ArrayList();
        List vs = new ArrayList();

        if (dict != null) {
            // A null calculator is passed to entrys. A null dict skips this loop and produces an
            // empty CustomDictionary.
            Iterator iterator = dict.entrys(null);

            while (iterator.hasNext()) {
                Dictionary.MV mv = (Dictionary.MV) iterator.next();
                ks.add(mv.getModel());
                vs.add(mv.getView());
            }
        }

        // Both arrays come from lists filled in step, so setKV always accepts them.
        return new CustomDictionary(ks.toArray(), vs.toArray());
    }
}
