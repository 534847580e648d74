/*
 * Represents a table data set by name and forwards every TableData call to the resolved instance.
 * Resolution first asks the workbook of the current calculator's report, then falls back to a
 * cloned copy from the datasource manager. The result is cached until release. Only the name goes
 * to and from XML.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.report.Report;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

/**
 * 数据集的名称封装
 */
public class NameTableData implements XMLable, TableData {

    private String name;

    /**
     * Cached resolved table data; release clears it so the next call resolves the name again.
     */
    private transient TableData _tableData;

    public NameTableData() {
    }

    public NameTableData(final String s) {
        name = s;
    }

    public String getName() {
        return name;
    }

    private TableData createTableData() {
        // The workbook lookup runs only when nothing is cached and a current calculator, report
        // and workbook all exist.
        if (_tableData == null) {
            //尝试从Calculator中找
            Calculator calculator = Calculator.currentCalculator();
            if (calculator != null) {
                Report report = calculator.getCurrentReport();
                if (report != null && report.getWorkBook() != null) {
                    _tableData = report.getWorkBook().getTableData(name);
                }
            }
        }
        if (_tableData == null) {
            //从DatasourceManager中寻找
            DatasourceManager mgr = FRContext.getDatasourceManager();
            try {
                // Errors from the datasource manager are printed and rethrown as a
                // RuntimeException; a name found in neither place also raises one below.
                _tableData = DataUtils.getClonedTableData(mgr, name);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        if (_tableData == null) {
            throw new RuntimeException("Cannot found tableData with the name: " + name);
        }

        return _tableData;
    }

    public int getColumnCount() throws TableDataException {
        return createTableData().getColumnCount();
    }

    public String getColumnName(int col) throws TableDataException {
        return createTableData().getColumnName(col);
    }

    public int getRowCount() throws TableDataException {
        return createTableData().getRowCount();
    }

    public Object getValueAt(int row, int column) throws TableDataException {
        return createTableData().getValueAt(row, column);
    }

    public Parameter[] getParameters() {
        return createTableData().getParameters();
    }

    public boolean hasRow(int row) throws TableDataException {
        return createTableData().hasRow(row);
    }

    public void release() throws Exception {
        // Releasing resolves first, so an unresolvable name throws here too; afterwards the cache
        // is dropped.
        createTableData().release();
        _tableData = null;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(final Object obj) {
        // Compares with name.equals, so this instance needs a non-null name.
        return obj instanceof NameTableData
                && name.equals(((NameTableData) obj).name);
    }

    /**
     * 读取xml
     *
     * @param reader 读取xml的reader
     */
    public void readXML(final XMLableReader reader) {
        // Only a Name child element is read; a null value keeps the old name.
        if (reader.isChildNode()) {
            if ("Name".equals(reader.getTagName())) {
                String name = reader.getElementValue();
                if (name != null) {
                    this.name = name;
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
        // The Name element is written unconditionally.
        writer.startTAG("Name").textNode(this.getName()).end();
    }

    public String toString() {
        return "TableData[" + this.name + "]";
    }
}
