package com.fr.chart.plot;

import com.fr.chart.core.glyph.StockPlotGlyph;
import com.fr.data.impl.ReportChartData;

import org.junit.Assert;
import org.junit.Test;

/**
 * A stock plot needs as many series as its type names.
 */
public class StockPlotTest {

	@Test
	public void tooFewSeriesGiveAnErrorText() {
		StockPlot plot = new StockPlot(StockPlotGlyph.VOLUME_OPEN_HIGH_LOW_CLOSE);
		ReportChartData data = new ReportChartData(new Object[]{"Mon", "Tue"}, new Object[]{"High", "Low"},
				new Object[][]{{new Integer(30), new Integer(31)}, {new Integer(20), new Integer(21)}});
		StockPlotGlyph glyph = (StockPlotGlyph) plot.createPlotGlyph(data);
		Assert.assertNotNull(glyph.getErrTextGlyph());

		StockPlotGlyph enough = (StockPlotGlyph) new StockPlot(StockPlotGlyph.HIGH_LOW_CLOSE).createPlotGlyph(
				new ReportChartData(new Object[]{"Mon"}, new Object[]{"High", "Low", "Close"},
						new Object[][]{{new Integer(30)}, {new Integer(20)}, {new Integer(25)}}));
		Assert.assertNull(enough.getErrTextGlyph());
	}
}
