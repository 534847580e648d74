package com.fr.report;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;

import java.io.Serializable;

/**
 * 单元格元素接口 用于获得CellElement相关属性
 *
 */
public interface CellElement extends Cell, Elem, XMLReadable, XMLWriter, Cloneable, Serializable {

	/**
	 * 根据单元格持有的元素 生成新的单元格
	 * 
	 * @param col 新单元格坐标
	 * @param row 新单元格坐标
	 * @return CellElement 新单元格
	 */
	CellElement deriveCellElement(int col, int row);
	
	/**
	 * 根据单元格持有的元素 生成新的单元格
	 * 
	 * @param col 新单元格坐标
	 * @param row 新单元格坐标
	 * @param col_span 新单元格列跨度
	 * @param row_span 新单元格行跨度
	 * @return CellElement 新单元格
	 */
	CellElement deriveCellElement(int col, int row, int col_span, int row_span);	
	
	
    /**
     * 克隆出一个新单元格
     * 
     * @return CellElement 新单元格
     * 
     * @throws CloneNotSupportedException 不支持复制错误
     */
    CellElement clone(int col_diff, int row_diff, int newColueSpan, int value) throws CloneNotSupportedException;

	/**
	 * 克隆
	 * 
	 * @return CellElement 克隆单元格元素
	 */
	Object clone() throws CloneNotSupportedException;
}
