/*
 * Refers to a dictionary by name and produces it on demand from the datasource manager's
 * deprecated dictionary manager. The name is read from XML under either of two tag names.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;

import java.util.logging.Level;

/**
 * 采用名字描述的Dictionary
 */
public class NameDictionary62 implements XMLReadable {

    //字典的名称
    private String name = "";

    public NameDictionary62() {
    }

    public Dictionary createDict() {
        Object obj = null;
        DatasourceManager ec = FRContext.getDatasourceManager();
        // An unknown name yields Dictionary.EMPTY_DICT. A found dictionary is returned as its
        // clone rather than the registered instance, and if cloning fails the failure is logged
        // and the registered instance itself is returned.
        Dictionary dictionary = ec.getDeprecatedDictionaryManager().getDictionary(name);
        if (dictionary == null) {
            dictionary = Dictionary.EMPTY_DICT;
        } else {
            try {
                dictionary = (Dictionary) dictionary.clone();
            } catch (CloneNotSupportedException ie) {
                FRContext.getLogger().log(Level.WARNING, ie.getMessage(), ie);
            }
        }
        return dictionary;
    }

    /**
     * 读取xml
     *
     * @param reader 读取xml的reader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // DictName and MapName are treated alike; a null value keeps the previous name, which
            // starts as the empty string.
            if ("DictName".equals(tagName) || "MapName".equals(tagName)) {
                String attrName = reader.getElementValue();
                if (attrName != null) {
                    name = attrName;
                }
            }
        }
    }
}
