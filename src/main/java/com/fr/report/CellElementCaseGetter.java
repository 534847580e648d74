package com.fr.report;

import java.util.Iterator;

/**
 * 单元格容器的读取接口。
 *
 */
public interface CellElementCaseGetter {

	/**
	 * 返回列的数目。即这个表格所有单元格的最大列数。
	 * 
	 * @return int 列的数目
	 */
	int getColumnCount();
	
	/**
	 * 返回行的数目。即这个表格所有单元格的最大行数
	 * 
	 * @return int 行的数目
	 */
	int getRowCount();

	/**
	 * return the CellElement iterator under this ElementCase.
	 * 
	 * @return 单元格迭代器
	 */
	Iterator cellIterator();	
	
	/**
	 * return the objects in the row.
	 * 
	 * @param row 行
	 * @return 指定行上面的单元格的迭代器
	 */
	Iterator getRow(int row);
}
