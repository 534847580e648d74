package com.fr.data;

import com.fr.base.XMLable;

/**
 * 图表的数据: 若干分类, 若干系列, 每个系列在每个分类上有一个数值.
 */
public interface ChartData extends XMLable {
	/**
	 * 分类的个数.
	 */
	public int getCategoryLabelCount();

	/**
	 * 第index个分类的名字.
	 */
	public Object getCategoryLabel(int index);

	/**
	 * 系列的个数.
	 */
	public int getSeriesCount();

	/**
	 * 第index个系列的名字.
	 */
	public Object getSeriesLabel(int index);

	/**
	 * 系列seriesIndex在分类categoryIndex上的数值.
	 */
	public Number getValueAt(int seriesIndex, int categoryIndex);
}
