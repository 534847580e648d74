/*
 * Builds ReportChartData by hand from category names, series names and one value row per series.
 * It then asks the plots for their glyphs and checks the error text of stock plots and the axis
 * and percents of a scatter plot.
 */
package com.fr.chart.plot;

import com.fr.chart.core.glyph.StockPlotGlyph;
import com.fr.chart.core.glyph.XYScatterPlotGlyph;
import com.fr.data.impl.ReportChartData;

import org.junit.Assert;
import org.junit.Test;

/**
 * A stock plot needs as many series as its type names.
 */
public class StockPlotTest {

	@Test
	public void tooFewSeriesGiveAnErrorText() {
		// Only two series are given, fewer than this type names, so the glyph carries an error
		// text.
		StockPlot plot = new StockPlot(StockPlotGlyph.VOLUME_OPEN_HIGH_LOW_CLOSE);
		ReportChartData data = new ReportChartData(new Object[]{"Mon", "Tue"}, new Object[]{"High", "Low"},
				new Object[][]{{new Integer(30), new Integer(31)}, {new Integer(20), new Integer(21)}});
		StockPlotGlyph glyph = (StockPlotGlyph) plot.createPlotGlyph(data);
		Assert.assertNotNull(glyph.getErrTextGlyph());

		// High, Low and Close supply the three series this type needs, so there is no error text.
		StockPlotGlyph enough = (StockPlotGlyph) new StockPlot(StockPlotGlyph.HIGH_LOW_CLOSE).createPlotGlyph(
				new ReportChartData(new Object[]{"Mon"}, new Object[]{"High", "Low", "Close"},
						new Object[][]{{new Integer(30)}, {new Integer(20)}, {new Integer(25)}}));
		Assert.assertNull(enough.getErrTextGlyph());
	}

	/** The x axis of a scatter plot reaches the smallest x (row 0); percents are of the y row. */
	@Test
	public void scatterGlyphReadsXFromTheFirstRowAndYFromTheNext() {
		// Row 0 holds the x values -5, 3 and 4; row 1 holds the y values 1, 1 and 2.
		XYScatterPlotGlyph glyph = (XYScatterPlotGlyph) new XYScatterPlot().createPlotGlyph(
				new ReportChartData(new Object[]{"A", "B", "C"}, new Object[]{"X", "Y"},
						new Object[][]{{new Integer(-5), new Integer(3), new Integer(4)},
								{new Integer(1), new Integer(1), new Integer(2)}}));
		Assert.assertTrue(glyph.getXAxisGlyph().getMinValue() <= -5);
		// Point 2 has y 2 out of the y total 1 + 1 + 2 = 4, which gives 0.5.
		Assert.assertEquals(0.5, glyph.getSeries(0).getDataPoint(2).getPercentValue(), 1e-9);
	}
}
