/*
 * Maps stored model values to display values by reading rows from one database table, chosen by
 * schema and table name, over a DatabaseConnection. The rows become a transient list of
 * Dictionary.MV entries on the first get or entrys call, and later calls reuse that list. Changing
 * the connection, schema, table or a column index, or calling reset, drops the list so the next
 * lookup reloads it. readXML and writeXML persist the table attributes, connection and condition,
 * and clone copies the connection and condition objects.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.script.Calculator;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 模型转换接口实现类.
 * 将指定的存储标识symbol 转换为对应的显示字符串。这个实现中，
 * 类将根据 DataBaseConnection 取得ResultSet实例。use String 以key value 的列方式处理 symbol -> string mapping.
 */
public class DatabaseDictionary extends FormulaDisplayDictionary {
    protected DatabaseConnection databaseConnection;
    protected String tableName;
    protected String schema;
    /**
     * Cached MV entries built by createKVS; null means not loaded yet. Being transient, it is left
     * out of Java serialization and rebuilt on demand.
     */
    private transient List kvs;


    /**
     * Defaults to a new JDBC connection, an empty table name, key column 1 and value column 2.
     */
    public DatabaseDictionary() {
        this(new JDBCDatabaseConnection(), "", 1, 2);
    }

    /**
     * Goes through the setters rather than assigning fields, so the cache is cleared and the index
     * setters' no-change check applies; indexes are stored exactly as given, with no offset.
     */
    public DatabaseDictionary(DatabaseConnection dc, String tableNameStr,
                              int keyColumnIndex, int valueColumnIndex) {
        this.setDatabaseConnection(dc);
        this.setTableName(tableNameStr);
        this.setKeyColumnIndex(keyColumnIndex);
        this.setValueColumnIndex(valueColumnIndex);
    }

    /**
     * 返回当前的数据库连接
     *
     * @return 数据库连接
     */
    public DatabaseConnection getDatabaseConnection() {
        return this.databaseConnection;
    }

    /**
     * 设置当前的数据库连接
     *
     * @param dc 数据库连接
     */
    public void setDatabaseConnection(DatabaseConnection dc) {
        this.databaseConnection = dc;
        // Loaded entries came from the old connection, so they are dropped.
        this.kvs = null;
    }

    /**
     * 返回模式名称.
     *
     * @return 模式名称
     */
    public String getSchema() {
        return this.schema;
    }

    /**
     * 设置模式名称.
     *
     * @param schema 模式名称
     */
    public void setSchema(String schema) {
        this.schema = schema;
        this.kvs = null;
    }

    /**
     * 返回表格名称
     *
     * @return 表格名称
     */
    public String getTableName() {
        return this.tableName;
    }

    /**
     * 设置表格名称
     *
     * @param tableName 表格名称
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
        this.kvs = null;
    }

    /**
     * 返回存储标识对应的列的索引
     *
     * @return columnIndex 存储标识对应的列的索引
     */
    public int getKeyColumnIndex() {
        return this.keyColumnIndex;
    }

    /**
     * 设置存储标识在结果集中对应的列的索引.
     *
     * @param index 存储标识在结果集中对应的列的索引
     */
    public void setKeyColumnIndex(int index) {
        // Re-setting the same index returns early and keeps the loaded entries; only a real change
        // drops them.
        if (this.keyColumnIndex == index) {
            return;
        }
        this.keyColumnIndex = index;
        this.kvs = null;
    }

    /**
     * 返回存储值对应的列的索引
     *
     * @return columnIndex 存储值对应的列的索引
     */
    public int getValueColumnIndex() {
        return this.valueColumnIndex;
    }

    /**
     * 设置存储值在结果集中对应的列的索引.
     *
     * @param index 存储值在结果集中对应的列的索引
     */
    public void setValueColumnIndex(int index) {
        if (this.valueColumnIndex == index) {
            return;
        }
        this.valueColumnIndex = index;
        this.kvs = null;
    }

    /**
     * 复位.
     */
    public void reset() {
        this.kvs = null;
    }

    /**
     * Loads at most once per cache lifetime: it does nothing while kvs is non-null, so callers can
     * invoke it before every lookup.
     */
    private void createKVS(Calculator calculator) {
        if (kvs == null) {
            if (this.databaseConnection == null) {
                // With no connection the dictionary is empty: get returns null and the iterator
                // yields nothing.
                this.kvs = Collections.EMPTY_LIST;
            } else {
                // Selects from the table named by schema and tableName; createMVList then turns
                // the rows into MV entries using the calculator.
                DBTableData map = new DBTableData(databaseConnection, DataUtils.createSelectSQL(this.schema,
                        this.tableName));
                this.kvs = createMVList(map, calculator);
            }
        }
    }

    /**
     * 查找值.
     *
     * @param key        需要查找的模型值
     * @param calculator 计算器
     * @return 对应的显示字符串
     */
    public Object get(Object key, Calculator calculator) {
        // Loads the entries if needed, then scans them in order and returns the view of the first
        // entry whose model equals key. With duplicate keys only the first is found, and an
        // unmatched key gives null.
        this.createKVS(calculator);

        for (int i = 0, size = this.kvs.size(); i < size; i++) {
            Dictionary.MV mv = (Dictionary.MV) this.kvs.get(i);

            if (ComparatorUtils.equals(mv.getModel(), key)) {
                return mv.getView();
            }
        }

        return null;
    }

    /**
     * 返回结果集中涉及的公式内容，构造成一个数组返回，没有则返回一个空数组.
     *
     * @return 字符串数组
     */
    public String[] getDependence() {
        // A plain table lookup uses no formula parameters, so there is nothing to report.
        return new String[0];
    }

    /**
     * 返回当前的条件.
     *
     * @return 当前的条件
     */
    public Condition getCondition() {
        return condition;
    }

    /**
     * 设置当前的条件.
     *
     * @param condition 条件
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * Entries are loaded before the iterator is built, because EntryIterator reads kvs directly.
     */
    public Iterator entrys(Calculator calculator) {
        this.createKVS(calculator);

        return new EntryIterator();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        // Each child tag is handled by name, and three tag names carry the same table attributes.
        // The ki and vi attributes are taken as stored, which matches what writeXML emits.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("DBDictAttr".equals(tagName) || "DBMapAttr".equals(tagName) || "JDBCMapAttr".equals(tagName)) {
                String tableName;
                if ((tableName = reader.getAttr("tableName")) != null) {
                    this.setTableName(tableName);
                }
                String schemaName;
                if ((schemaName = reader.getAttr("schemaName")) != null) {
                    this.setSchema(schemaName);
                }
                String keyColumnIndex;
                if ((keyColumnIndex = reader.getAttr("ki")) != null) {
                    this.setKeyColumnIndex(Integer.parseInt(keyColumnIndex));
                }
                String valueColumnIndex;
                if ((valueColumnIndex = reader.getAttr("vi")) != null) {
                    this.setValueColumnIndex(Integer.parseInt(valueColumnIndex));
                }
                // keyColumnIndex/valueColumnIndex 属性的下标从1开始，需减1后使用
                if ((keyColumnIndex = reader.getAttr("keyColumnIndex")) != null) {
                    // Read after ki, so when both forms are present this one wins; for example
                    // keyColumnIndex="2" sets index 1.
                    this.setKeyColumnIndex(Integer.parseInt(keyColumnIndex) - 1);
                }
                if ((valueColumnIndex = reader.getAttr("valueColumnIndex")) != null) {
                    this.setValueColumnIndex(Integer.parseInt(valueColumnIndex) - 1);
                }
            } else if ("Connection".equals(tagName) || "Database".equals(tagName)) {
                // Only a connection that is a DatabaseConnection is kept; any other kind read here
                // is ignored.
                Connection connection = DataXMLUtils.readXMLConnection(reader);

                if (connection instanceof DatabaseConnection) {
                    setDatabaseConnection((DatabaseConnection) connection);
                }
            } else if ("JDBCDatabase".equals(tagName)) {
                // A JDBCDatabase tag is read straight into a new JDBC connection, which replaces
                // the current one.
                JDBCDatabaseConnection conn = new JDBCDatabaseConnection();

                reader.readXMLObject(conn);
                setDatabaseConnection(conn);
            } else if ("Condition".equals(tagName)) {
                setCondition(DataXMLUtils.readCondition(reader));
            }

        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        // Column indexes are written under ki and vi unchanged, so reading them back restores the
        // same values.
        writer.startTAG("DBDictAttr").attr("tableName", this.getTableName()).attr("schemaName", this.getSchema())
                .attr("ki", this.getKeyColumnIndex()).attr("vi", this.getValueColumnIndex()).end();
        // Connection and condition are written only when set; on reading, an absent tag leaves the
        // existing value in place.
        if (this.getDatabaseConnection() != null) {
            DataXMLUtils.writeXMLConnection(writer, this.getDatabaseConnection());
        }

        if (this.condition != null) {
            DataXMLUtils.writeXMLCondition(writer, this.condition);
        }
    }                          
    
    public Object clone() throws CloneNotSupportedException {
        DatabaseDictionary dd = (DatabaseDictionary) super.clone();

        if (this.databaseConnection != null) {
            // Connection and condition are cloned so the copy does not share those objects with
            // this dictionary.
            dd.databaseConnection = (DatabaseConnection) this.getDatabaseConnection().clone();
        }
        if (this.condition != null) {
            dd.condition = (Condition) this.condition.clone();
        }
        return dd;
    }

    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (!(object instanceof DatabaseDictionary)) {
            return false;
        }

        // Equality covers the superclass state, both column indexes and the condition.
        return super.equals(object)
                && this.keyColumnIndex == ((DatabaseDictionary) object).keyColumnIndex
                && this.valueColumnIndex == ((DatabaseDictionary) object).valueColumnIndex
                && ComparatorUtils.equals(this.condition, ((DatabaseDictionary) object).condition);
    }

    public String toString() {
        return new StringBuffer().append("DBDictionary").append(databaseConnection)
                .append("[TableName:").append(this.getTableName()).append("]").toString();
    }


    /**
     * Walks the cached kvs list by position, starting at the first entry.
     */
    private class EntryIterator implements Iterator {
        private int next = 0;

        public boolean hasNext() {
            return next < kvs.size();
        }

        public Object next()  {
            Object res = kvs.get(next);

            next++;
            return res;
        }

        public void remove() {
        }
    }

}
