/*
 * Identifies a table, view or procedure by schema, name and a type string. Instances can be read
 * from and written to XML attributes, compared by value and cloned. A new instance has an empty
 * name, type TABLE and a null schema. toString prints "schema.name", or just the name when the
 * schema is null.
 */
package com.fr.data.core.db;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 * 表及视图
 */

public class TableProcedure implements XMLReadable, Serializable, Cloneable {
    /**
     * These are the type values defined here; the type field itself accepts any string.
     */
    public static final String TABLE = "TABLE";
    public static final String VIEW = "VIEW";
    public static final String PROCEDURE = "PROCEDURE";
    public static final String ALLTABLE = "ALLTABLE";

    private String schema;
    private String name = "";
    private String type = TABLE;

    public TableProcedure() {

    }

    public TableProcedure(String schema, String name, String type) {
        this.schema = schema;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getType() {
        return this.type;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof TableProcedure)) {
            return false;
        }
        TableProcedure theTP = (TableProcedure) obj;
        // All three fields take part in equality, with nulls matched through ComparatorUtils.
        // hashCode uses the same three fields, so equal objects hash alike.
        return ComparatorUtils.equals(theTP.getName(), this.getName()) &&
                ComparatorUtils.equals(theTP.getSchema(), this.getSchema()) &&
                ComparatorUtils.equals(theTP.getType(), this.getType());
    }

    /**
     * Combines the three fields with the usual multiplier of 31, counting a null field as 0.
     */
    public int hashCode() {
        int result = name == null ? 0 : name.hashCode();
        result = 31 * result + (schema == null ? 0 : schema.hashCode());
        result = 31 * result + (type == null ? 0 : type.hashCode());
        return result;
    }

    public String toString() {
        // For schema "HR" and name "EMP" this gives "HR.EMP".
        return (schema != null ? new StringBuffer().append(schema).append(".").toString() : "") + getName();
    }

    /**
     * 从xml文件载入
     */
    public void readXML(XMLableReader reader) {
        // Only attributes are read. A missing attribute leaves the current value, such as the
        // default type, unchanged.
        if (reader.isAttr()) {
            String tmp;
            if ((tmp = reader.getAttr("schema")) != null) {
                this.setSchema(tmp);
            }
            if ((tmp = reader.getAttr("name")) != null) {
                this.setName(tmp);
            }
            if ((tmp = reader.getAttr("type")) != null) {
                this.setType(tmp);
            }
        }
    }

    /**
     * 将XML对象写入输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // The schema attribute is omitted when it is null, so reading it back leaves schema null.
        writer.startTAG("TableProcedure").attr("type", this.getType()).attr("name", this.getName());
        if (this.getSchema() != null)
            writer.attr("schema", getSchema());
        writer.end();
    }

    /**
     * Clone方法
     */
    public Object clone() throws CloneNotSupportedException {
        // This is a shallow copy; the fields are immutable Strings, so the copy shares nothing
        // mutable.
        return super.clone();
    }
}
