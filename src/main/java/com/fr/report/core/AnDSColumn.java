/*
 * Pairs a dataset name with a TableDataColumn to name one column of one dataset; toString joins
 * them with a dot. writeXML puts the name on an AnDSColumn tag as a dsName attribute and hands the
 * column to TableDataColumn's static writer. readXML takes the attribute when present and then
 * rebuilds the column from the same reader.
 */
package com.fr.report.core;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.TableDataColumn;

import java.io.Serializable;

/**
 * 数据集列
 */
public class AnDSColumn implements XMLReadable, Serializable, Cloneable {

    private String dsName;
    private TableDataColumn column;

    /**
     * get dsName
     * @return String
     */
    public String getDsName() {
        return dsName;
    }

    /**
     * set dsName
     * @param dsName
     */
    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    /**
     * get TableDataColumn
     * @return TableDataColumn
     */
    public TableDataColumn getColumn() {
        return column;
    }

    /**
     * set TableDataColumn
     * @param column TableDataColumn
     */
    public void setColumn(TableDataColumn column) {
        this.column = column;
    }

    /**
     * toString
     * @return String
     */
    public String toString() {
        // A null name or column prints as "null", e.g. "null.x".
        return new StringBuffer().append(dsName).append(".").append(column).toString();
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("AnDSColumn")
            .attr("dsName", this.dsName);
        TableDataColumn.writeXML(writer, this.column);
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        if(reader.isAttr()) {
            String tmp = reader.getAttr("dsName");
            // An absent dsName attribute keeps the name already set.
            if(tmp != null) {
                this.setDsName(tmp);
            }
        }
        // The column is reassigned on every readXML call, whether or not the reader is at the
        // attribute stage.
        this.column = TableDataColumn.readXML(reader);
    }
}
