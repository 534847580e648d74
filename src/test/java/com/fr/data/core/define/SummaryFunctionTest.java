/*
 * Builds chart data from small table models grouped by a category column and checks the
 * per-category results of summary functions. It covers sum, average and count as three series, a
 * null category, the one-value definition with no function given, and max and min over values that
 * include a null. value() reads a chart data cell as a double, indexed by series and then by
 * category.
 */
package com.fr.data.core.define;

import com.fr.data.ChartData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.TableModelTableData;
import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.MaxFunction;
import com.fr.data.util.function.MinFunction;
import com.fr.data.util.function.SumFunction;

import org.junit.Test;

import javax.swing.table.DefaultTableModel;

import static org.junit.Assert.assertEquals;

/**
 * 汇总函数按分类统计图表数据.
 */
public class SummaryFunctionTest {

	/**
	 * The cell must hold a value, because a null here would throw on doubleValue().
	 */
	private static double value(ChartData data, int series, int category) {
		return data.getValueAt(series, category).doubleValue();
	}

	@Test
	public void chartDataSumsAndAveragesPerCategory() throws Exception {
		DefaultTableModel model = new DefaultTableModel(new Object[][]{
				{"N", new Integer(10)}, {"S", new Integer(5)}, {"N", new Integer(20)}},
				new Object[]{"region", "sales"});
		EmbeddedTableData td = EmbeddedTableData.embedify(new TableModelTableData(model));
		// Each summary column becomes one series over the same sales column (sum, mean, count),
		// and the regions give the categories with N expected first.
		MoreNameCDDefinition definition = new MoreNameCDDefinition(td, "region", new ChartSummaryColumn[]{
				new ChartSummaryColumn("sales", null, new SumFunction()),
				new ChartSummaryColumn("sales", "mean", new AverageFunction()),
				new ChartSummaryColumn("sales", "count", new CountFunction())});
		ChartData data = definition.createChartData();
		assertEquals(2, data.getCategoryLabelCount());
		assertEquals("N", data.getCategoryLabel(0));
		assertEquals("mean", data.getSeriesLabel(1));
		// The N rows hold 10 and 20, giving sum 30, mean 15 and count 2; S has a single 5.
		assertEquals(30, value(data, 0, 0), 0);
		assertEquals(5, value(data, 0, 1), 0);
		assertEquals(15, value(data, 1, 0), 0);
		assertEquals(2, value(data, 2, 0), 0);
	}

	@Test
	public void chartDataSumsANullCategory() throws Exception {
		DefaultTableModel model = new DefaultTableModel(new Object[][]{
				{"N", new Integer(10)}, {null, new Integer(5)}, {"N", new Integer(20)}},
				new Object[]{"region", "sales"});
		// The middle row's region is null, and it is expected to form a second category of its own
		// with sum 5 instead of being dropped.
		MoreNameCDDefinition definition = new MoreNameCDDefinition(new TableModelTableData(model), "region",
				new ChartSummaryColumn[]{new ChartSummaryColumn("sales", null, new SumFunction())});
		ChartData data = definition.createChartData();
		assertEquals(2, data.getCategoryLabelCount());
		assertEquals(30, value(data, 0, 0), 0);
		assertEquals(5, value(data, 0, 1), 0);
	}

	@Test
	public void oneValueDefinitionWithoutFunctionSums() throws Exception {
		DefaultTableModel model = new DefaultTableModel(new Object[][]{
				{"N", "A", new Integer(10)}, {"N", "A", new Integer(20)}, {"S", "A", new Integer(5)}},
				new Object[]{"region", "product", "sales"});
		// Categories come from region, series from product and values from sales; with no function
		// given, N is expected to sum to 10 + 20 = 30.
		OneValueCDDefinition definition = new OneValueCDDefinition(new TableModelTableData(model), "region", "product",
				"sales", null);
		ChartData data = definition.createChartData();
		assertEquals(30, value(data, 0, 0), 0);
		assertEquals(5, value(data, 0, 1), 0);
	}

	@Test
	public void maxAndMinSkipNulls() {
		DataFunction max = new MaxFunction();
		DataFunction min = new MinFunction();
		// Both functions are expected to skip the null and give max 9 and min -2.
		Object[] values = new Object[]{new Integer(4), null, new Integer(9), new Integer(-2)};
		for (int i = 0; i < values.length; i++) {
			max.addData(values[i]);
			min.addData(values[i]);
		}
		assertEquals(new Integer(9), max.getResult());
		assertEquals(new Integer(-2), min.getResult());
	}
}
