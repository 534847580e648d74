/*
 * Represents a directory-based text data source by name. Location reads and writes are forwarded
 * to the DirectoryConnection that the datasource manager holds under that name. Nothing is cached,
 * so every call looks the name up again. The name is stored in XML under DatabaseName, the same
 * tag the database connection wrapper uses.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * TextDatasource的名称封装
 */
public class NameTextDatasource extends DirectoryConnection {
    private String name = null;

    public NameTextDatasource() {

    }

    public NameTextDatasource(final String s) {
        setName(s);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private DirectoryConnection createTextDatasource() {
        DatasourceManager mgr = FRContext.getDatasourceManager();
        final Connection con = mgr.getConnection(getName());
        // Any lookup result that is not a DirectoryConnection leads to a RuntimeException naming
        // the missing source.
        if (con instanceof DirectoryConnection) return ((DirectoryConnection) con);
        throw new RuntimeException("Cannot found TextDatasource with the name: " + name);
    }

    public String getLocation() {
        return createTextDatasource().getLocation();
    }

    public void setLocation(String location) {
        // Changes the registered source's location, not a field of this wrapper.
        createTextDatasource().setLocation(location);
    }

    public boolean equals(final Object obj) {
        // Equality depends only on the names, compared through ComparatorUtils, which also covers
        // null names.
        return obj instanceof NameTextDatasource
                && ComparatorUtils.equals(this.getName(), ((NameTextDatasource) obj).getName());
    }

    /**
     * 读取xml
     *
     * @param reader 读取xml的reader
     */
    public void readXML(final XMLableReader reader) {
        // Only a DatabaseName child element is read; a null value keeps the current name.
        if (reader.isChildNode()) {
            if ("DatabaseName".equals(reader.getTagName())) {
                String databaseName = reader.getElementValue();
                if (databaseName != null) {
                    setName(databaseName);
                }

            }
        }
    }

    /**
     * 输出xml
     *
     * @param writer 输出xml的writer
     */
    public void writeXML(final XMLPrintWriter writer) {
        // Nothing is written when the name is null.
        if (this.getName() != null) {
            writer.startTAG("DatabaseName").textNode(this.getName()).end();
        }
    }

    public String toString() {
        return "[" + this.getName() + " Database]";
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
