/*
 * Supplies ChartData implementations with a field-by-field copy inherited from Object.clone.
 */
package com.fr.data;

/**
 * ChartData的公共实现: 克隆.
 */
public abstract class AbstractChartData implements ChartData {
	private static final long serialVersionUID = 1L;

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
