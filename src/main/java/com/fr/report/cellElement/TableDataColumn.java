/*
 * Represents a reference to one column of a TableData, either by a 1-based position (ColumnIndex)
 * or by a name (ColumnName). A name may also be a "#n" position or an expression starting with
 * "=". getColumnIndex turns the reference into a 0-based index for the given data, caches it in
 * realColumnIndex and returns Integer.MIN_VALUE when no column fits. readXML and writeXML store a
 * reference as the "ci" or "columnName" attribute, and readXML also accepts a 0-based
 * "columnIndex" attribute.
 */
package com.fr.report.cellElement;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.parser.UtilEvalError;
import com.fr.util.Utils;

import java.io.Serializable;
import java.util.logging.Level;

/**
 * 指定TableData的一列
 */
public abstract class TableDataColumn implements Serializable, Cloneable {

    /** 实际列索引 */
    protected transient Integer realColumnIndex = null;
    
    /**
     * The constructor is private, so the two nested classes are the only subclasses and the
     * instanceof branches below cover every non-null value.
     */
    private TableDataColumn() {}

    /**
     * 根据列名创建TableDataColumn
     */
    public static TableDataColumn createColumn(String columnName) {
        return new ColumnName(columnName);
    }

    /**
     * 根据列索引创建TableDataColumn
     * @param columnIndex - 列索引,从1开始
     */
    public static TableDataColumn createColumn(int columnIndex) {
        return new ColumnIndex(columnIndex);
    }

    /** 
     * 将列对象转换成列名, columnName可能是列名, 列序号("#2")
     */
    public static String getColumnName(TableDataColumn columnName) {
        // A null reference gives a null name rather than an exception.
        if(columnName == null) {
            return null;
        }
        if(columnName instanceof ColumnName) {
            return ((ColumnName)columnName).getName();
        } else {
            // A ColumnIndex prints as "#" plus its index, e.g. 3 gives "#3".
            // ColumnName.getColumnIndex parses that form back into a position.
            return columnName.toString();
        }
    }

    /**
     * 取列索引
     */
    public abstract int getColumnIndex(TableData data, Calculator calculate);

    /**
     * 判断TableDataColumn是否是TableData的第一列
     */
    public static boolean isFirstColumn(TableDataColumn column, TableData date) {
        
        try {
            // Null data or data with no columns has no first column. A failure to count columns is
            // logged and also gives false.
            if(date == null || date.getColumnCount() <= 0) {
                return false;
            }
        } catch(TableDataException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return false;
        }

        if(column instanceof ColumnIndex) {
            // Positions are 1-based, so only index 1 is the first column.
            return ((ColumnIndex)column).getIndex() == 1 ? true : false;
        } else if(column instanceof ColumnName) {
            try {
                return ComparatorUtils.tableDataColumnNameEquals(
                    ((ColumnName)column).getName()
                    , date.getColumnName(0));
            } catch(TableDataException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断TableDataColumn是否是TableData的最后列
     */
    public static boolean isLastColumn(TableDataColumn column, TableData date) {
        if(date == null) {
            return false;
        }
        
        // If counting fails, count stays 0 and the check below returns false.
        int count = 0;
        
        try {
            count = date.getColumnCount();
        } catch(TableDataException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        
        if(count <= 0) {
            return false;
        }

        if(column instanceof ColumnIndex) {
            // The last column's 1-based position equals the column count, e.g. with 5 columns only
            // index 5 matches.
            return ((ColumnIndex)column).getIndex() == count ? true : false;
        } else if(column instanceof ColumnName) {
            try {
                return ComparatorUtils.tableDataColumnNameEquals(
                    ((ColumnName)column).getName(),
                    date.getColumnName(count - 1));
            } catch(TableDataException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 克隆
     * @return 克隆的对象
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy, so the copy also carries over any already cached realColumnIndex.
        return super.clone();
    }
    
    /**
     * 读取
     * @param r 读取器
     */
    public static TableDataColumn readXML(XMLableReader r) {
        String name = null;

        // The attributes are tried in a fixed order, so "columnName" wins over "ci" when both are
        // present.
        if((name = r.getAttr("columnName")) != null) {
            return TableDataColumn.createColumn(name);
        }
        
        if((name = r.getAttr("ci")) != null) {
            return TableDataColumn.createColumn(Integer.parseInt(name));            
        }

        // 兼容以前只有columnIndex的情况
        if((name = r.getAttr("columnIndex")) != null) {
            // The legacy attribute is 0-based; adding 1 turns it into a position, e.g.
            // columnIndex="0" gives ColumnIndex 1. A non-numeric value throws
            // NumberFormatException.
            return TableDataColumn.createColumn(Integer.parseInt(name) + 1);            
        }
        
        // With none of the three attributes, the caller gets null.
        return null;
    }
        
    /**
     * 写入
     * @param writer 写入器
     */
    public static void writeXML(XMLPrintWriter writer, TableDataColumn tdc) {
        // Only the "ci" and "columnName" forms are written, so a legacy "columnIndex" value is
        // saved back as "ci". A null reference writes nothing.
        if(tdc instanceof ColumnIndex) {
            writer.attr("ci", ((ColumnIndex)tdc).index);
        } else if(tdc instanceof ColumnName) {
            writer.attr("columnName", ((ColumnName)tdc).name);
        }
    }

    private static class ColumnIndex extends TableDataColumn {
        private int index;

        public ColumnIndex(int index){
            this.index = index;
        }
        
        public int getIndex() {
            return index;
        }

        public int getColumnIndex(TableData data, Calculator calculate) {
            // The result is computed on the first call only. Later calls return the cached value
            // and ignore the data and calculator passed in.
            if(realColumnIndex == null) {
                // Preset to the not-found value so that an out-of-range index or a failed column
                // count both return Integer.MIN_VALUE.
                realColumnIndex = new Integer(Integer.MIN_VALUE);
                try {
                    // The 1-based position becomes 0-based, e.g. with 4 columns, index 4 resolves
                    // to 3.
                    if(index >= 0 && index <= data.getColumnCount()) {
                        realColumnIndex = new Integer(index - 1);
                    }
                } catch(TableDataException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }

            return realColumnIndex.intValue();
        }

        /**
         * Equality and hashCode use only the index, not the cached result.
         */
        public boolean equals(Object o) {
            return (o instanceof ColumnIndex) && ((ColumnIndex)o).index == this.index;
        }

        public int hashCode() {
            return this.index;
        }

        public String toString() {
            return "#" + index;
        }
    }

    private static class ColumnName extends TableDataColumn {
        private String name;

        public ColumnName(String name){
            super();
            this.name = name;
        }
        
        public String getName(){
            return this.name;
        }

        /**
         * Names starting with "=" are evaluated on every call and never cached, because both
         * branches return before realColumnIndex is set.
         */
        public int getColumnIndex(TableData data, Calculator calculate) {
            if(realColumnIndex == null) {
            	String expr = null;
				if(name.startsWith("=")) {
					expr = name.substring(1);
                    try{
                        Object value = calculate.eval(expr);
                        if(value instanceof Number) {
                            // A numeric result is taken as a 1-based position, e.g. an expression
                            // giving 2 resolves to index 1. Any other result is converted to a
                            // string and looked up as a name.
                            return createColumn(((Number)value).intValue()).getColumnIndex(data, calculate);
                        } else{
                            return createColumn(Utils.objectToString(value)).getColumnIndex(data, calculate);
                        }
                    } catch(UtilEvalError e) {
                        // On an evaluation error the name, still including "=", falls through to
                        // the "#n" and name matching below.
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                }
                
                realColumnIndex = new Integer(Integer.MIN_VALUE);

                // A name like "#3" is resolved as position 3, giving index 2, and that result is
                // cached.
                if(name.matches("^#\\d+$")) {
                    realColumnIndex = new Integer(
						createColumn(Integer.parseInt(name.substring(1))).getColumnIndex(data, calculate)
                    );
                } else {
                    int count = 0;
                    
                    try {
                        count = data.getColumnCount();
                    } catch(TableDataException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }            
        
                    // The first column whose name matches wins. A failure reading one column's
                    // name is logged and the loop moves on to the next column.
                    for (int i = 0; i < count; i++) {
                        try {
                            if(ComparatorUtils.tableDataColumnNameEquals(
                                    name, data.getColumnName(i))) {
                                realColumnIndex = new Integer(i);
                                break;
                            }
                        } catch(TableDataException e) {
                            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                        }
                    }                
                }
            }

            return realColumnIndex.intValue();
        }

        public boolean equals(Object o) {
            return (o instanceof ColumnName) && ((ColumnName)o).name.equals(this.name);
        }

        public int hashCode() {
            return this.name.hashCode();
        }

        public String toString() {
            return name;
        }
    }
}
