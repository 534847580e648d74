/*
 * Holds the Dictionary that supplies the nodes of a tree list and reads and writes it through the
 * data and report XML helpers. readXML accepts the dictionary under either a "Dictionary" or an
 * "MVList" tag. writeXML always writes it under "Dictionary", so an MVList entry is saved under
 * that tag next time.
 */
package com.fr.data.impl;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.Serializable;

/**
 * 用于树形列表的构件属性
 * 
 */
public class TreeNodeAttr implements XMLable, Serializable {

    public static final String XML_TAG = "TreeNodeAttr";

    private Dictionary dict;

    public TreeNodeAttr() {

    }

    public void setDictionary(Dictionary dic) {
        this.dict = dic;
    }

    public Dictionary getDictionary() {
        return this.dict;
    }

    /**
     * Forwards to the dictionary, so a dictionary must be set before this is called.
     */
    public String[] dependence(){
        return dict.getDependence();
    }

    /**
     * 读取XML.
     * <p>
     * readXML方法用于从XML文件读取信息，以得到TreeNodeAttr 对象的内容。
     * 
     * @param reader
     *            文件读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Dictionary")
                || tagName.equals("MVList")) {
                dict = DataXMLUtils.readXMLDictionary(reader);
            }
        }
    }

    /**
     * 输出XML.
     * <p>
     * writeXML方法用于将TreeNodeAttr 对象的内容输出到XML。
     * 
     * @param writer
     *            输入流
     */
    public void writeXML(XMLPrintWriter writer) {
        // With no dictionary set, nothing is written.
        if (dict != null) {

            ReportXMLUtils.writeXMLable(writer, dict, "Dictionary");
        }
    }

    /**
     * 重载equals方法.
     * <p>
     * equals方法用于比较TreeNodeAttr 对象。
     * 
     * @param obj
     *            比较对象
     * 
     * @return 相等返回true
     */
    public boolean equals(Object obj) {
        // Equal when the dictionaries match under ComparatorUtils.
        return obj instanceof TreeNodeAttr
                && ComparatorUtils.equals(dict, ((TreeNodeAttr)obj).dict);
    }

    /**
     * 克隆TreeNodeAttr对象.
     * <p>
     * clone是TreeNodeAttr的克隆方法。
     * 
     * @return 克隆的TreeNodeAttr 对象
     * 
     * @exception CloneNotSupportedException
     *                克隆异常则抛出
     */
    public Object clone() throws CloneNotSupportedException {
        // The copy holds the same Dictionary object as this one, so a change made to that
        // dictionary shows in both.
        TreeNodeAttr att = (TreeNodeAttr)super.clone();
        if (this.dict != null) {
            att.dict = dict;
        }
        return att;
    }
}
