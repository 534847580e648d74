package com.fr.report;

/**
 * Read side of Report: Report extends this and adds setColumnWidth and setRowHeight for the same
 * indices.
 */
public interface ReportGetter 
    extends CellElementCaseGetter, FloatElementCaseGetter, TemplateGetter {

 

    /**
     * public int getColumnWidth(int columnIndex) 获取columnIndex索引的列的宽度
     * 
     * @param columnIndex 列索引
     * @return 返回columnIndex索引的列的宽度
     */
    public abstract int getColumnWidth(int columnIndex);

    /**
     * public int getRowHeight(int rowIndex) 获得指定索引的行高
     * 
     * @param rowIndex 行索引
     * @return 返回指定索引的行高
     */
    public abstract int getRowHeight(int rowIndex);

}
