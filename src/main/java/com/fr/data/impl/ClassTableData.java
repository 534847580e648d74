/*
 * Presents a table whose rows, columns, values and parameters come from another TableData, loaded
 * by class name at first use. Every data method goes through createTableData, which creates the
 * named class once and caches the instance in _tableData; later calls reuse it. If loading fails,
 * two warnings are logged and the empty table data is cached instead, so reads return whatever
 * that empty table reports. Column names can be replaced through the semantic mapping inherited
 * from AbstractTableData. The class name is saved and read back as the className attribute of a
 * ClassTableDataAttr element.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractTableData;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

import java.util.logging.Level;

/**
 * 指定类名的表格数据集合
 * <p/>
 */

public class ClassTableData extends AbstractTableData implements XMLable {
    private String className;

    /**
     * Filled on the first data call. setClassName does not clear it, so the instance created for
     * the first name stays in use after the name changes.
     */
    private TableData _tableData = null;

    public ClassTableData() {
    }

    public ClassTableData(String className) {
        setClassName(className);
    }

    /**
     * 返回类名称
     *
     * @return 类名称
     */
    public String getClassName() {
        return className;
    }

    /**
     * 设置类名称
     *
     * @param className 类名称
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /*
     * 创建一个TableData
     */
    private TableData createTableData() {
        if (_tableData == null) {
            try {
                // The named class needs a public no-argument constructor and must implement
                // TableData; a failed lookup, failed construction or failed cast all land in the
                // catch below.
                this._tableData = (TableData) FRCoreContext.classForName(getClassName()).newInstance();
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, "ClassName: " + getClassName());
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                // Caching the empty table data means later calls do not retry the load or log the
                // warning again.
                _tableData = TableData.EMPTY_TABLEDATA;
            }

        }
        return _tableData;
    }

    /**
     * 返回列数
     *
     * @return 返回列数
     * @throws TableDataException 数据异常
     */
    public int getColumnCount() throws TableDataException {
        return createTableData().getColumnCount();
    }

    /**
     * 返回指定索引列名称
     *
     * @param columnIndex 指定索引
     * @return 列名称, 索引不存在则 抛出异常
     * @throws TableDataException 列不存在
     */
    public String getColumnName(int columnIndex) throws TableDataException {
        String columnName = createTableData().getColumnName(columnIndex);
        if (getSemantic() != null) {
            // If the semantic maps the name to null, the raw column name from the wrapped table is
            // used instead.
            Object realColumnName = getSemantic().getSemanticName(columnName, Calculator.createCalculator());
            if (realColumnName != null) {
                return realColumnName.toString();
            }
            return columnName;
        }
        return columnName;
    }

    /**
     * 返回行数
     *
     * @return 行数
     * @throws TableDataException 数据异常
     */
    public int getRowCount() throws TableDataException {
        return createTableData().getRowCount();
    }

    /**
     * 返回指定单元格的值
     *
     * @param rowIndex    行索引
     * @param columnIndex 列索引
     * @return 单元格的值
     * @throws TableDataException 数据异常
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return createTableData().getValueAt(rowIndex, columnIndex);
    }

    /**
     * 获取当前环境的参数列表
     *
     * @return 参数列表
     */
    public Parameter[] getParameters() {
        return createTableData().getParameters();
    }
    
    /**
     * 释放资源
     * @throws Exception 异常
     */
    public void release() throws Exception{
        // Release goes through createTableData too, so calling it before any data access first
        // creates the delegate and then releases it.
        createTableData().release();
    }

    public String toString() {
        return "ClassTableData[Class:" + getClassName() + "]";
    }

    /**
     * 是否等于另一个对象
     *
     * @param obj 另一个对象
     * @return 相等则返回true
     */
    public boolean equals(Object obj) {
        return obj instanceof ClassTableData && super.equals(obj) && ComparatorUtils.equals(this.className, ((ClassTableData) obj).className);
    }

    /**
     * 克隆
     *
     * @return 克隆后的对象
     * @throws CloneNotSupportedException 克隆异常
     */
    public Object clone() throws CloneNotSupportedException {
        // The copy starts with no delegate, so it creates its own instance on first use instead of
        // sharing this one.
        return new ClassTableData(getClassName());
    }

    /**
     * 读取xml
     *
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        String attribute;
        // Only the ClassTableDataAttr child is handled; other child tags pass through without
        // effect.
        if (reader.isChildNode() && reader.getTagName().equals("ClassTableDataAttr")) {
            if ((attribute = reader.getAttr("className")) != null) {
                this.setClassName(attribute);
            }
        }
    }

    /**
     * 输出xml文件
     *
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ClassTableDataAttr").attr("className", this.getClassName()).end();
    }
}
