package com.fr.chart;

import com.fr.base.background.ColorBackground;
import com.fr.chart.axis.SeriesAttrAlpha;
import com.fr.chart.axis.SeriesAttrBackground;
import com.fr.chart.axis.SeriesAttrColor;
import com.fr.chart.axis.SeriesAttrLine;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.plot.SeriesAttr;
import com.fr.chart.plot.SeriesCollection;

import org.junit.Assert;
import org.junit.Test;

import java.awt.Color;

/**
 * How a series finds its conditions: its own attribute, then the default one, then the colour of
 * its index.
 */
public class SeriesCollectionTest {

	@Test
	public void ownConditionThenDefaultThenIndexColour() {
		SeriesCollection sc = new SeriesCollection();
		// Every series gets alpha 0.3 unless its own attribute says otherwise.
		sc.getDefaultSeriesAttr().addCondition(new SeriesAttrAlpha(0.3f));
		SeriesAttr own = new SeriesAttr();
		own.addCondition(new SeriesAttrAlpha(0.8f));
		own.addCondition(new SeriesAttrColor(Color.red));
		sc.putSeriesAttr(1, own);

		// Series 0 has no attribute of its own, so it falls back to the default's 0.3.
		Assert.assertEquals(0.3f, ((SeriesAttrAlpha) sc.getSeriesCondition(new SeriesAttrAlpha(), 0)).getAlpha(), 0f);
		Assert.assertEquals(0.8f, ((SeriesAttrAlpha) sc.getSeriesCondition(new SeriesAttrAlpha(), 1)).getAlpha(), 0f);
		// series 2 has no colour anywhere: the third chart colour
		Assert.assertEquals(ChartCoreConstants.CHART_COLOR_ARRAY[2],
				((SeriesAttrColor) sc.getSeriesCondition(new SeriesAttrColor(), 2)).getSeriesColor());
		// series 1's own colour also fills its background and line
		Assert.assertEquals(ColorBackground.getInstance(Color.red),
				((SeriesAttrBackground) sc.getSeriesCondition(new SeriesAttrBackground(), 1)).getSeriesBackground());
		Assert.assertEquals(Color.red, ((SeriesAttrLine) sc.getSeriesCondition(new SeriesAttrLine(), 1)).getSeriesLineColor());
	}

	@Test
	public void aFoundConditionIsACopy() {
		SeriesCollection sc = new SeriesCollection();
		sc.getDefaultSeriesAttr().addCondition(new SeriesAttrAlpha(0.3f));
		((SeriesAttrAlpha) sc.getSeriesCondition(new SeriesAttrAlpha(), 0)).setAlpha(0.9f);
		Assert.assertEquals(0.3f, ((SeriesAttrAlpha) sc.getSeriesCondition(new SeriesAttrAlpha(), 4)).getAlpha(), 0f);
	}
}
