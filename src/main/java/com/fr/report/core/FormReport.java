package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.core.list.IntList;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.write.ValueVerifier;

import java.util.List;

/**
 *
 * A Interface for form report
 * 
 */
public interface FormReport {
	/**
	 * A Interface: Action
	 * Give an executing action at a specific row
	 * 
	 */
	public interface Action {
		/**
		 * Called with a row and the calculator for it; may throw any exception.
		 */
		void run(int row, Calculator calculator) throws Exception;
	}

	/**
	 * 在指定格子处追加数据
	 * @param columnRow
	 * @param add
	 * @param op
	 */
	ColumnRow appendData(ColumnRow columnRow, boolean add, int op) throws FormException;
	/**
	 * Every data edit below throws the checked FormException, which callers must handle or
	 * declare.
	 */
	ColumnRow simpleAppendData(ColumnRow columnRow, boolean add, int op) throws FormException;
	void simpleDeleteData(ColumnRow columnRow) throws FormException;
	
	/**
	 * The result comes back through the return value of checkValueVerifiers and
	 * getExtendedColumnRowList; the edits here return nothing.
	 */
	void deleteData(ColumnRow columnRow) throws FormException;
	
	void unDeleteData(ColumnRow columnRow) throws FormException;

	/**
	 * 校验表单的值
	 */
	ValueVerifier[] checkValueVerifiers();

	/**
	 * Get the all the fillable cells form a column-row range
	 * @param columnRows - column-row range
	 * @param columnRow - specify column-row
	 * @return list
	 */
	List getExtendedColumnRowList(ColumnRow[] columnRows, ColumnRow columnRow);
	
	/**
	 * 记录当前的Column rows
	 * @param columnRows
	 * @param currentColumnRow
	 * @param calculator
	 * @param action
	 */
	int setCurrentColumnRow(ColumnRow[] columnRows, ColumnRow currentColumnRow, Calculator calculator, Action action) throws Exception;
	
	/**
	 * 解析ColumnRowRange
	 */
	Object resolveColumnRowRange(ColumnRowRange range, ColumnRow cr);
	
	
	/**
	 * 获取表单填报ColumnRowRange的行
	 */
	IntList getColumnRowRangeRowList(ColumnRow cr);
}
