/*
 * Describes one selectable column by name, by zero-based index, or by both, with -1 meaning no
 * index. Both values are saved and restored as attributes of a SelectionColumn tag. Equality
 * compares both values, and toString renders a one-based label for display.
 */
package com.fr.data.core.define;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 * Know to contain information about a selection column. You can show a column
 * with a display name and so on.
 */
public class SelectionColumn implements XMLReadable, Cloneable, Serializable {
    private String name = null;

    /**
     * -1 marks the index as unset; writeXML and toString test for values above -1.
     */
    private int columnIndex = -1;

    public SelectionColumn() {
    }

    public SelectionColumn(String name) {
        setName(name);
    }

    public SelectionColumn(int columnIndex) {
        setColumnIndex(columnIndex);
    }

    public SelectionColumn(String name, int columnIndex) {
        setName(name);
        setColumnIndex(columnIndex);
    }

    public SelectionColumn(String name, String title, Class clazz) {
        setName(name);
    }


    /**
     * Return the name of column.
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of selection column.
     *
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Return the column index.
     *
     */
    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * Set the index column.
     *
     */
    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    /**
     * Save data to XML
     *
     */
    public void writeXML(XMLPrintWriter writer) {
        // A null name and a negative index are omitted, so readXML leaves the defaults in place
        // for them.
        writer.startTAG("SelectionColumn");

        if (name != null) {
            writer.attr("name", name);
        }

        if (columnIndex > -1) {
            writer.attr("columnIndex", columnIndex);
        }

        writer.end();
    }

    /**
     * Read XML file to initialize current object.
     *
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) { // 读取XML文件“SelectionColumn”标签中的内容
            String attClass, attName;

            if ((attName = reader.getAttr("name")) != null)
                this.setName(attName);

            // A non-numeric columnIndex attribute makes Integer.parseInt throw
            // NumberFormatException.
            if ((attClass = reader.getAttr("columnIndex")) != null)
                this.setColumnIndex(Integer.parseInt(attClass));

        }
    }

    /**
     * Equal only when the names match under ComparatorUtils.equals and the indexes are the same. A
     * column known only by name therefore differs from the same name with an index.
     */
    public boolean equals(Object object) {
        if (!(object instanceof SelectionColumn)) {
            return false;
        }

        SelectionColumn column = (SelectionColumn) object;
        return ComparatorUtils.equals(column.getName(), this.getName()) &&
                column.getColumnIndex() == this.getColumnIndex();
    }

    /**
     * The label shows the index one-based. Index 2 with name Sales gives "#3 --- Sales", index 2
     * alone gives "#3", and with no index the name itself is returned, which may be null.
     */
    public String toString() {
        if (this.getColumnIndex() > -1) {
            if (this.getName() == null) {
                return new StringBuffer().append("#").append(this.getColumnIndex() + 1).toString();
            } else {
                return new StringBuffer().append("#").append(this.getColumnIndex() + 1).append(" --- ").append(this.getName()).toString();
            }
        } else {
            return this.getName();
        }
    }


    /**
     * A field-by-field copy is enough because the fields are an immutable String and an int.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
