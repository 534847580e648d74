/*
 * Serves a table built from a database query whose rows are linked by key and parent-key fields.
 * Every column, row and value lookup goes to a SpecialTreeDataAdapter. That adapter is built
 * lazily on first use from the current database, query, key arrays, tree fields and generation
 * limit, and is kept until release() discards it. Column names can be renamed through the optional
 * Semantic. readXML and writeXML persist the field arrays as separator-joined text, along with the
 * field name and a positive generation limit. Sharing and an in-memory row limit are fixed off.
 */
package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Semantic;
import com.fr.data.TableDataException;
import com.fr.report.core.ParameterHelper;
import com.fr.report.script.Calculator;
import com.fr.util.Utils;

/**
 *
 *  递归数据集
 *
 */
public class RecursionTableData extends DBTableData {

    //分隔符
    private String separator = ",";

    //markFields是主键
    private String[] markFields;

    //parentmarkFields是父主键
    private String[] parentmarkFields;

    //treeFields是树节点字段
    private String[] treeFields;

    //fieldName是标识字段
    private String fieldName;

    //限制加载的代数默认是-1表示无限制
    private int limitGeneration = -1;

    /**
     * Transient, so it is not serialized and starts null after deserialization; createAdapter()
     * then rebuilds it on the next access.
     */
    private transient SpecialTreeDataAdapter adapter;

    /**
     * Builds the adapter only when none is cached and passes it the values the fields hold at that
     * moment. Setter calls made later reach a new adapter only after release() has set this field
     * back to null.
     */
    private TableDataAdapter createAdapter() {
        if (adapter == null) {
            adapter = new SpecialTreeDataAdapter(getDatabase(), getNewQuery(),
                    this.markFields, this.parentmarkFields, this.treeFields, this.limitGeneration);
            // A blank name such as "  " is not passed on, so the adapter keeps its own default
            // field name.
            if (StringUtils.isNotBlank(fieldName)) {
                adapter.setDefaultFieldName(fieldName);
            }
        }
        return adapter;
    }

    public int getLimitGeneration() {
        return limitGeneration;
    }

    /** 
     * 设置限制加载的代数 
     *  
     * @param limitGeneration 限制加载的代数 
     */
    public void setLimitGeneration(int limitGeneration) {
        this.limitGeneration = limitGeneration;
    }

    /** 
     * 获取表的列数 
     *  
     * @return 表的列数 
     * @throws TableDataException 表数据异常 
     */
    public int getColumnCount() throws TableDataException {
        return createAdapter().getColumnCount();
    }

    /** 
     * 获取列名 
     *  
     * @param columnIndex 列的序列号 
     * @return 列名 
     * @throws TableDataException 
     */
    public String getColumnName(int columnIndex) throws TableDataException {
        String name = createAdapter().getColumnName(columnIndex);

        // The semantic name is evaluated with a fresh Calculator. A null semantic, or a null
        // result, falls back to the adapter's own column name.
        Semantic sem = this.getSemantic();
        if (sem != null) {
            Object semanticName = sem.getSemanticName(name, Calculator.createCalculator());
            if (semanticName != null) {
                return semanticName.toString();
            }
        }

        return name;
    }

    /** 
     * 判断是否存在指定行 
     *  
     * @param rowIndex 行号 
     * @return true 存在该行,false 不存在 
     * @throws TableDataException 数据集异常 
     */
    public boolean hasRow(int rowIndex) throws TableDataException {
        return createAdapter().hasRow(rowIndex);
    }

    /** 
     * 获取行数 
     *  
     * @return 返回行数 
     * @throws TableDataException 
     */
    public int getRowCount() throws TableDataException {
        return createAdapter().getRowCount();
    }

    /**  
     * 获取节点值  
     *    
     *  @param rowIndex 行  
     *  @param columnIndex 列  
     *  @return 返回单元格对象  
     *  @throws TableDataException  
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return createAdapter().getValueAt(rowIndex, columnIndex);
    }

    /** 
     * 获取主键内容 
     *  
     * @return 主键内容 
     */
    public String[] getMarkFields() {
        return markFields;
    }

    /** 
     * 设置主键内容 
     *  
     * @param markFields 主键 
     */
    public void setMarkFields(String[] markFields) {
        this.markFields = markFields;
    }

    /**  
     * 获取父主键的内容  
     *     
     * @return 父主键值  
     */
    public String[] getParentmarkFields() {
        return parentmarkFields;
    }

    /**  
     * 设置父主键属性值  
     *   
     * @param parentmarkFields 父主键内容  
     */
    public void setParentmarkFields(String[] parentmarkFields) {
        this.parentmarkFields = parentmarkFields;
    }

    /** 
     * 获取树节点属性 
     *  
     * @return 树节点属性值 
     */
    public String[] getTreeFields() {
        return this.treeFields;
    }

    /** 
     * 设置树的节点属性值 
     *  
     * @param treeFields 树节点属性值 
     */
    public void setTreeFields(String[] treeFields) {
        this.treeFields = treeFields;
    }

    /**  
     * 返回标识具体数据的字段名  
     *   
     * @return 标识字段名  
     */
    public String getFieldName() {
        return this.fieldName;
    }

    /** 
     * 设置标识检索数据的字段名 
     *  
     * @param fieldName 字段名 
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /** 
     * 不支持共享，设置被忽略 
     *  
     * @param shared 是否共享 
     */
    public void setShare(boolean shared) {
    }

    /** 
     * 是否可以共享 
     *  
     * @return 始终为false 
     */
    public boolean isShare() {
        return false;
    }

    /**
     * Ignored; getMaxMemRowCount() reports -1 whatever is passed here.
     */
    public void setMaxMemRowCount(int maxMemRowCount) {

    }

    public int getMaxMemRowCount() {
        return -1;
    }

    public int getRealColumnCount() throws TableDataException {
        // The cast holds because createAdapter() only ever assigns a SpecialTreeDataAdapter.
        SpecialTreeDataAdapter adpt = (SpecialTreeDataAdapter)createAdapter();
        return adpt.getRealColumnCount();
    }

    public String getRealColumnName(int columnIndex) throws TableDataException {
        SpecialTreeDataAdapter adpt = (SpecialTreeDataAdapter)createAdapter();
        return adpt.getRealColumnName(columnIndex);
    }

    /** 
     * 解析标签数据
     *  
     * @param reader 标签解析器
     */
    public void readXML(XMLableReader reader) {
        // The superclass reads its own properties first. Each call then handles at most one child
        // tag of this class.
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if ("markFields".equals(tagName)) {
                markFields = readArray(reader);
            }
            if ("parentmarkFields".equals(tagName)) {
                parentmarkFields = readArray(reader);
            }
            if ("treeFields".equals(tagName)) {
                treeFields = readArray(reader);
            }
            if ("fieldName".equals(tagName)) {
                fieldName = reader.getAttr("defaultName");
            }
            if ("limitGeneration".equals(tagName)) {
                // A missing or non-numeric value attribute makes Integer.valueOf throw
                // NumberFormatException.
                limitGeneration = Integer.valueOf(reader.getAttr("value"));
            }
        }
    }

    /**
     * Splits element text on the separator, so "ID,CODE" gives {"ID","CODE"}. Null or empty text
     * leaves the array null.
     */
    private String[] readArray(XMLableReader reader) {
        String str = reader.getElementValue();
        String[] array = null;
        if (StringUtils.isNotEmpty(str)) {
            array = Utils.splitString(str, separator);
        }
        return array;
    }

    /** 
     * 输出标签数据
     *  
     * @param writer 输出标签
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        // Null or empty arrays write no element, so they come back as null from readXML.
        if (!ArrayUtils.isEmpty(markFields)) {
            writer.startTAG("markFields");
            writeArray(writer, markFields);
            writer.end();
        }

        if (!ArrayUtils.isEmpty(parentmarkFields)) {
            writer.startTAG("parentmarkFields");
            writeArray(writer, parentmarkFields);
            writer.end();
        }

        if (!ArrayUtils.isEmpty(treeFields)) {
            writer.startTAG("treeFields");
            writeArray(writer, treeFields);
            writer.end();
        }

        if (StringUtils.isNotBlank(fieldName)) {
            writer.startTAG("fieldName").attr("defaultName", fieldName).end();
        }

        // Only a positive limit is written. A stored 0 or -1 writes nothing, so readXML leaves the
        // default -1.
        if (limitGeneration > 0) {
            writer.startTAG("limitGeneration").attr("value", limitGeneration).end();
        }
    }

    /**
     * Joins the entries with the separator and puts no separator after the last one, so
     * {"ID","PID"} becomes "ID,PID". readArray splits that text back into the same array.
     */
    private void writeArray(XMLPrintWriter writer, String[] arr) {
        StringBuffer buff = new StringBuffer();
        int l = arr.length;
        for (int i = 0; i < l; i++) {
            buff.append(arr[i]);
            if (i != l - 1) {
                buff.append(separator);
            }
        }
        writer.textNode(buff.toString());
    }

    /** 
     * clone 
     *  
     * @return the cloned object 
     * @throws CloneNotSupportedException 
     */
    public Object clone() throws CloneNotSupportedException {
        // The copy gets cloned parameters and a cloned Semantic, but shares the same field arrays
        // through the setters. No adapter is copied, so the clone builds its own on first access.
        RecursionTableData rtd = new RecursionTableData();
        rtd.setDatabase(getDatabase());
        rtd.parameters = ParameterHelper.cloneParameters(this.getParameters());
        if(this.getSemantic() != null ) rtd.setSemantic((Semantic) this.getSemantic().clone());
        rtd.setQuery(this.getQuery());
        rtd.setPageQuerySql(this.getPageQuerySql());
        rtd.setFieldName(this.getFieldName());
        rtd.setMarkFields(this.markFields);
        rtd.setParentmarkFields(this.parentmarkFields);
        rtd.setTreeFields(this.treeFields);
        rtd.separator = separator;
        rtd.limitGeneration = this.limitGeneration;
        return rtd;
    }

    /** 
     * 释放数据 
     * @throws Exception 异常变量 
     */
    public void release() throws Exception {
        // Unregisters this table from the adapter before asking it to destroy itself. Clearing the
        // field afterwards means the next lookup builds a new adapter.
        if (this.adapter != null) {
            adapter.unRegister(this);
            adapter.tryDestroy();
            this.adapter = null;
        }
    }

}
