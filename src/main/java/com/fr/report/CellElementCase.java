package com.fr.report;

import java.util.Iterator;

/**
 * 单元格容器接口。
 *
 */
public interface CellElementCase extends CellElementCaseGetter {
	
	/**
	 * 插入行
	 * 
	 * @param newRow 插入行的位置
	 */
	void insertRow(int newRow);
	
	/**
	 * 插入列
	 * 
	 * @param newCol 插入列的位置
	 */
	void insertColumn(int newCol);
	
	/**
	 * 删除行
	 * 
	 * @param row 删除行的位置
	 */
	void removeRow(int row);
	
	/**
	 * 删除列
	 * 
	 * @param col 删除列的位置
	 */
	void removeColumn(int col);

	
	// ----------------------------------------------------------------------
	// DocCellElement Operations
	
	/**
	 * 添加单元格
	 * 
	 * @param cellElement 需要添加的单元格
	 */
	void addCellElement(CellElement cellElement);

	/**
	 * 添加单元格
	 * 
	 * @param cellElement 需要添加的单元格
	 * @param clear 是否需要被清除
	 */
	void addCellElement(CellElement cellElement, boolean clear);	
		
	/**
	 * 设置单元格的值
	 * 
	 * @param col 单元格的列
	 * @param row 单元格的行
	 * @param object 需要设置给单元格的值
	 */
	void setCellValue(int col, int row, Object object);
	
	/**
	 * 返回单元格的值
	 * 
	 * @param col 单元格的列
	 * @param row 单元格的行
	 * @return object 单元格的值
	 */
	Object getCellValue(int col, int row);

	/**
	 * return the CellElement specified by At <col,row>.
	 * 
	 * @param col 列
	 * @param row 行
	 * @return CellElement 元素表格单元格
	 */
	CellElement getCellElement(int col, int row);
	
	/**
	 * return the objects in the column.
	 * 
	 * @param col 列
	 * @return col对应的迭代器
	 */
	Iterator getColumn(int col);
	
	/**
	 * remove an CellElement.
	 * 
	 * @param CellElement 要删除的单元格
	 * 
	 * @return 删除是否成功
	 */
	boolean removeCellElement(CellElement CellElement);
	
	/**
	 * Remove a CellElement.
	 * 
	 * @param col 列
	 * @param row 行
	 * @return 被删除的单元格
	 */	
	CellElement removeCellElement(int col, int row);
	
	/**
	 * remove all CellElements.
	 */
	void removeAllCellElements();
	
	/**
	 * 合并从指定列、行开始的单元格
	 * 
	 * @param col 列 
	 * @param row 行 
	 * @param colspan 列的跨度
	 * @param rowspan 行的跨度
	 */
	void merge(int col, int row, int colspan, int rowspan);
	
    /**
     * 返回与<tlx, tly, brx, bry>区域相交的单元格迭代器
     * 
     * @param tlx 左上角x坐标
     * @param tly 左上角y坐标
     * @param brx 右下角x坐标
     * @param bry 右下角y坐标
     * @return 与<tlx, tly, brx, bry>区域相交的单元格迭代器
     */
    Iterator intersect(int tlx, int tly, int brx, int bry);
}
