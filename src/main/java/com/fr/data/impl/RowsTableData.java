/*
 * Shows chosen rows of another TableData: row i of this table is row rows[i] of the wrapped table,
 * and columns pass straight through. writeXML stores the view through EmbeddedTableData.embedify.
 * readXML wraps the embedded table it loads with the index range IntList.range gives for that
 * table's row count.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractTableData;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataXMLUtils;

import java.util.logging.Level;

/**
 * <b>RowsTableData</b> 由tableData中根据给定数组的行号来获取的数据。
 */
public class RowsTableData extends AbstractTableData {
    private TableData tableData;
    
    private int[] rows;
    
    /**
     * 构造函数
     */
    public RowsTableData(TableData tableData, int[] rows) {
        // The array is stored by reference, not copied. A null array becomes an empty one, which
        // gives a row count of 0.
        this.tableData = tableData;
        if (rows == null) {
            rows = new int[0];
        }
        this.rows = rows;
    }
    
    /**
     * 返回列数
     * 
     * @return 返回列数
     */
    public int getColumnCount() throws TableDataException {
        return tableData.getColumnCount();
    }
    
    /**
     * 根据序列取列名
     * @param columnIndex 列号
     * @return 返回列名
     * @throws TableDataException
     */
    public String getColumnName(int columnIndex) throws TableDataException {
        return tableData.getColumnName(columnIndex);
    }
    
    /**
     * 返回行数
     * 
     * @return 返回行数
     */
    public int getRowCount() {
        return rows.length;
    }
    
    /**
     * 获取数据
     * 
     * @param rowIndex 行号 
     * @param columnIndex 列号
     * @return 返回数据
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        // Maps the row through the array, so with rows {4,1} row 0 reads wrapped row 4. Repeated
        // entries such as {2,2} show the same row twice.
        return tableData.getValueAt(rows[rowIndex], columnIndex);
    }
    
    public TableData getTableData() {
        return tableData;
    }
    
    public int[] getRows() {
        return rows;
    }
    
    /**
     * 读取xml
     * 
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
       if (reader.isChildNode()) {
           String tagName = reader.getTagName();
           if (tagName.equals("TableData")) {
               // The loaded table must be an EmbeddedTableData for this cast to succeed. If it is
               // null, rows keeps its previous value, but tableData becomes null.
               EmbeddedTableData etd = (EmbeddedTableData) DataXMLUtils.readXMLTableData(reader);
               if (etd != null) {
                   this.rows = IntList.range(etd.getRowCount());
               }
               this.tableData = etd;
           }
       }
    }
    
    /**
     * 写入xml
     * 
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // With no wrapped table, only the superclass data is written. An embedify or write failure
        // is logged as a warning, and the table element is left out.
        if (tableData != null) {
            try {
                DataXMLUtils.writeXMLTableData(writer, EmbeddedTableData.embedify(this));
            } catch (Exception e) {
               FRContext.getLogger().log(Level.WARNING, "embedify failed...", e);
            }
        }
    }
    
    /**
     * 判断两个对象是否相等
     * @param o
     * @return boolean
     */
    public boolean equals(Object o) {
        // Equal only to another RowsTableData with equal superclass state, equal row arrays and
        // equal wrapped tables.
        return o instanceof RowsTableData
            && super.equals(o)
            && ComparatorUtils.equals(rows, ((RowsTableData)o).rows)
            && ComparatorUtils.equals(tableData, ((RowsTableData)o).tableData);
    }
}
