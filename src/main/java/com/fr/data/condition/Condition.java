package com.fr.data.condition;

import com.fr.base.XMLable;
import com.fr.data.TableData;
import com.fr.report.script.Calculator;

/**
 * 过滤条件: 判断一个值, 或者从数据集的行中挑出满足条件的行.
 */
public interface Condition extends XMLable {
	/**
	 * 值obj是否满足条件.
	 */
	public boolean eval(Object obj, Calculator calculator);

	/**
	 * 返回rows中满足条件的行号, rows为null时表示数据集的所有行.
	 *
	 * @param filterColumnIndex 默认参与比较的列
	 */
	public int[] evalTableData(TableData tableData, int[] rows, int filterColumnIndex, Calculator calculator);

	/**
	 * 条件依赖的参数或单元格.
	 */
	public String[] getDependence();
}
