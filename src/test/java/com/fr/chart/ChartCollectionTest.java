/*
 * Fills a sheet with two series names, three month labels and two columns of numbers, then points
 * a ReportDataDefinition at those ranges. ChartData is computed through a Calculator whose current
 * report is that sheet. The test checks the counts, the labels and the values, and that the
 * painter's plot has both series.
 */
package com.fr.chart;

import com.fr.data.ChartData;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.script.Calculator;

import org.junit.Assert;
import org.junit.Test;

/**
 * A chart whose data definition names report cells takes its categories, series and values from
 * them.
 */
public class ChartCollectionTest {

	@Test
	public void reportCellsFeedTheChart() throws Exception {
		WorkSheet sheet = new WorkSheet();
		// Cells are given as (column, row, value), so these are B1 and C1, the range "=B1:C1"
		// below.
		sheet.addCellElement(new DefaultCellElement(1, 0, "North"));
		sheet.addCellElement(new DefaultCellElement(2, 0, "South"));
		String[] months = {"Jan", "Feb", "Mar"};
		for (int i = 0; i < 3; i++) {
			sheet.addCellElement(new DefaultCellElement(0, i + 1, months[i]));
			// B2..B4 hold 10, 20 and 30, and C2..C4 hold 100, 101 and 102.
			sheet.addCellElement(new DefaultCellElement(1, i + 1, new Integer(10 * (i + 1))));
			sheet.addCellElement(new DefaultCellElement(2, i + 1, new Integer(100 + i)));
		}
		ReportDataDefinition definition = new ReportDataDefinition();
		definition.setCategoryNameString("=A2:A4");
		definition.setSeriesNameString("=B1:C1");
		definition.setSeriesValueString("=B2:C4");
		// the values of a series run down a column
		definition.setSeriesPos(ReportDataDefinition.SERIES_IN_COLUMN);
		ChartCollection collection = new ChartCollection(ChartFactory.createBar2DChart(false, false, false));
		collection.setFilterDefinition(definition);

		Calculator calculator = Calculator.createCalculator();
		// Without a current report the range formulas in the definition would have no cells to
		// read.
		calculator.setCurrentReport(sheet);
		ChartData data = collection.createChartData(calculator);

		Assert.assertEquals(3, data.getCategoryLabelCount());
		Assert.assertEquals(2, data.getSeriesCount());
		Assert.assertEquals("South", data.getSeriesLabel(1));
		Assert.assertEquals("Mar", data.getCategoryLabel(2));
		// getValueAt(series, category): North for Mar is 10 * 3 = 30, and South for Mar is 100 + 2
		// = 102.
		Assert.assertEquals(30, data.getValueAt(0, 2).intValue());
		Assert.assertEquals(102, data.getValueAt(1, 2).intValue());
		Assert.assertEquals(2, collection.createChartPainter(data).getGlyph(0).getPlotGlyph().getSeriesSize());
	}
}
