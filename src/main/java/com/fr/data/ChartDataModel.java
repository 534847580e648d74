/*
 * Holds one shared sample ReportChartData, used when a chart definition has no data. It has three
 * categories and two series, and each series row has one value per category, e.g. Series1 has 60,
 * 80 and 40. The private constructor prevents instances.
 */
package com.fr.data;

import com.fr.data.impl.ReportChartData;

/**
 * 图表数据的定义在没有数据可用时给出的示例数据.
 */
public class ChartDataModel {
	/**
	 * 三个分类, 两个系列的示例图表数据.
	 */
	public static ReportChartData defaultChartData = new ReportChartData(
			new Object[]{"Category1", "Category2", "Category3"},
			new Object[]{"Series1", "Series2"},
			new Object[][]{
					{new Integer(60), new Integer(80), new Integer(40)},
					{new Integer(30), new Integer(50), new Integer(70)}
			});

	private ChartDataModel() {
	}
}
