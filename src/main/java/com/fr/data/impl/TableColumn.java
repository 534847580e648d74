/*
 * Holds a table data name and a column index identifying one column, and saves or restores both as
 * attributes of a single TableColumnAttr tag.
 */
package com.fr.data.impl;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 表的列
 */

public class TableColumn implements XMLable {

    /**
     * TableColumn名称
     * 表名
     */
    private String tableDataName;

    /**
     * TableColumn名称
     * 列
     */
    private int columnIndex;

    public TableColumn() {
    }

    /**
     * Both values are stored as given; nothing checks the name or the index range.
     */
    public TableColumn(String tableDataName, int columnIndex) {
        this.columnIndex = columnIndex;
        this.tableDataName = tableDataName;
    }

    /**
     * getTableDataName
     *
     * @return String
     */
    public String getTableDataName() {
        return tableDataName;
    }

    /**
     * setTableDataName
     *
     * @param tableDataName String
     */
    public void setTableDataName(String tableDataName) {
        this.tableDataName = tableDataName;
    }

    /**
     * getColumnIndex
     *
     * @return int
     */
    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * setColumnIndex
     *
     * @param columnIndex int
     */
    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    /**
     * readxml
     *
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        // Only a TableColumnAttr child is read; a missing attribute keeps the current value, and a
        // non-numeric columnIndex throws NumberFormatException.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String temp;
            if (tagName.equals("TableColumnAttr")) {
                if ((temp = reader.getAttr("table")) != null) {
                    this.setTableDataName(temp);
                }
                if ((temp = reader.getAttr("columnIndex")) != null) {
                    this.setColumnIndex(Integer.parseInt(temp));
                }
            }
        }
    }

    /**
     * writexml
     *
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        // Both fields go on one tag, the same one readXML reads back.
        writer.startTAG("TableColumnAttr").
                attr("table", this.tableDataName).
                attr("columnIndex", this.columnIndex).
                end();
    }

    /**
     * clone
     *
     * @return Object
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // Delegates to Object.clone, which copies the name reference and the index field by field.
        return super.clone();
    }
}
