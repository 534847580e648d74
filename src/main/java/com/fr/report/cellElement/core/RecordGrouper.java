package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.script.Calculator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * 分组：所有分组算法的父类
 *
 * 这个类很特殊，我们能想到的分组就只有两种，按照关键字或者按分组公式。
 * 没想到的是扩展分组，其实也只能算一个按照分组公式进行分组的算法。
 *
 */
public abstract class RecordGrouper implements XMLable {

    public static final String XML_TAG= "RG";

    /**
     * 分组
     * @param data 当前单元格计算使用的数据源
     * @param column 当前单元格所在的column
     * @param rows 当前可用的记录行
     * @param calculator 计算器 
     * @return 分组数组
     */
    public Group[] group(TableData data, int column, int[] rows, Calculator calculator){
        if(rows == null) {
            try {
                rows = IntList.range(data.getRowCount());
            } catch (TableDataException e) {
				FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
				rows = new int[0];
            }
        }

        if (column == -1) {
            Group[] result = new Group[rows.length];
            for (int i = 0; i < rows.length; i++) {
                // Rows are numbered from 1, e.g. rows {0,3} give values 1 and 4.
                result[i] = new Group(new Integer(rows[i] + 1), new int[] {rows[i]});
            }
            return result;
        }
        // With a field bound, the base class yields no groups. Subclasses must override.
        return new Group[0];
    }

    /**
     * 返回所有的分组组成的迭代器
     * @param data 当前单元格计算使用的数据源
     * @param column 当前单元格所在的column
     * @param rows 当前可用的记录行
     * @param calculator 计算器
     * @return 分组
     */
    public Iterator groupIterator(TableData data, int column, int[] rows, Calculator calculator) {
        // The default iterator builds all groups eagerly and then iterates over them.
        return Arrays.asList(group(data, column, rows, calculator)).iterator();
    }

    /**
     * 读取xml
     * @param reader xmlreader
     */
    public void readXML(XMLableReader reader){
    }

    /**
     * 写xml
     * @param  writer xml writer
     */
    public void writeXML(XMLPrintWriter writer) {
    }


    /**
     * Clone
     *
     * @throws CloneNotSupportedException if clone not support
     */
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy; subclasses that hold objects copy them in their own clone.
        return super.clone();
    }

}
