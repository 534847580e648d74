/*
 * Represents a database connection by its name alone. Each operation looks the named connection up
 * in the datasource manager on first use, caches it, and forwards the call. Only the name goes to
 * and from XML, and equality and hash code depend only on the name.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 * 数据库连接的名称封装
 */
public class NameDatabaseConnection implements DatabaseConnection, Serializable {

    private String name = null;

    /**
     * Transient, so after deserialization the lookup runs again on first use.
     */
    private transient DatabaseConnection _database = null;

    public NameDatabaseConnection() {

    }

    public NameDatabaseConnection(final String s) {
        name = s;
    }

    public String getName() {
        return name;
    }

    /**
     * Looks up once and caches the result; a name that resolves to something other than a
     * DatabaseConnection throws, with the name appended.
     */
    private DatabaseConnection createDatabase() {

        if (_database == null) {
            DatasourceManager mgr = FRContext.getDatasourceManager();
            final Connection con = mgr.getConnection(getName());
            if (!(con instanceof DatabaseConnection)) {
                throw new RuntimeException(Inter.getLocText("Can_not_find_Data_Connection") + ":" + name);
            }
            _database = (DatabaseConnection) con;
        }
        return _database;
    }

    public String getOriginalCharsetName() {
        return createDatabase().getOriginalCharsetName();
    }

    public void setOriginalCharsetName(final String s) {
        // Setting a charset changes the looked-up connection, not this wrapper.
        createDatabase().setOriginalCharsetName(s);
    }

    public String getNewCharsetName() {
        return createDatabase().getNewCharsetName();
    }

    public void setNewCharsetName(final String s) {
        createDatabase().setNewCharsetName(s);
    }

    public void testConnection() throws Exception {
        DatabaseConnection datasource = createDatabase();
        datasource.testConnection();
    }

    public java.sql.Connection createConnection() throws Exception {
        DatabaseConnection datasource = createDatabase();
        return datasource.createConnection();
    }

    public int hashCode() {
        // Matches equals, which compares only names; a null name hashes to 0.
        return name != null ? name.hashCode() : 0;
    }

    public boolean equals(final Object obj) {
        return obj instanceof NameDatabaseConnection
                && ComparatorUtils.equals(this.getName(), ((NameDatabaseConnection) obj).getName());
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
                    this.name = databaseName;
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
