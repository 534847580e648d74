/*
 * Paints factory charts into buffered images and judges the result by pixels, not by drawing
 * calls. count() tallies the pixels of one colour kind inside a rectangle, and drawAndCheck reads
 * glyph bounds after painting to look for title, plot, legend, axis and label pixels in the right
 * places. Before painting through a cell, each chart gets a title, a value label condition and
 * magenta for series 0, and dataFor supplies stock-shaped or plain data. Further tests cover a
 * two-column collection, an axis whose bounds are equal, stacking against a custom cross value,
 * and the stagger background bands.
 */
package com.fr.chart;

import com.fr.base.Style;
import com.fr.base.background.IntervalColorBackground;
import com.fr.chart.axis.SeriesAttrColor;
import com.fr.chart.axis.SeriesAttrContents;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.glyph.CategoryPlotGlyph;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.chart.plot.CategoryPlot;
import com.fr.chart.plot.MeterPlot;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.RangePlot;
import com.fr.chart.plot.SeriesAttr;
import com.fr.chart.plot.StockPlot;
import com.fr.data.ChartData;
import com.fr.data.impl.ReportChartData;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.core.PaintUtils;

import org.junit.Assert;
import org.junit.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A chart in a report cell, computed from its chart data, paints every plot kind: title, legend,
 * axes, data labels and a series colour condition all leave their pixels.
 */
public class ChartCellDrawTest {

	/**
	 * These are the cell size in pixels; the two-column test doubles the width so that each chart
	 * keeps a W by H column.
	 */
	private static final int W = 500;
	private static final int H = 360;
	/**
	 * Pure magenta passes the SERIES0_COLOUR test in isOfKind, because its green of 0 is under the
	 * limit of 90 and its red and blue are equal, while red, blue and greys fail it.
	 */
	private static final Color SERIES0 = new Color(255, 0, 255);

	@Test
	public void everyPlotKindDrawsInACell() throws Exception {
		Chart[] charts = new Chart[]{
				ChartFactory.createBar2DChart(false, false, false),
				ChartFactory.createBar3DChart(false, false, false),
				ChartFactory.createLineChart(false, true, false),
				ChartFactory.createLine3DChart(),
				ChartFactory.createAreaChart(false, false),
				ChartFactory.createArea3DChart(false, false),
				ChartFactory.createPieChart(0),
				ChartFactory.createPie3DChart(0),
				ChartFactory.createRadarChart(true, true, true),
				ChartFactory.createMeterChart(),
				ChartFactory.createStockChart(3),
				ChartFactory.createXYScatterChart(true, true),
				ChartFactory.createRangeChart(),
				ChartFactory.createCustomChart()
		};
		// Failures are gathered over all kinds instead of stopping at the first one, and comparing
		// the result with an empty string prints every kind that drew badly in one message.
		StringBuffer failures = new StringBuffer();
		for (int i = 0; i < charts.length; i++) {
			String kind = charts[i].getPlot().getClass().getName();
			String failure = drawAndCheck(charts[i]);
			if (failure != null) {
				failures.append(kind).append(": ").append(failure).append('\n');
			}
		}
		Assert.assertEquals("", failures.toString());
	}

	/** Charts laid out in two columns each draw their plot inside their own column. */
	@Test
	public void secondColumnChartDrawsItsPlotInTheRightHalf() throws Exception {
		Chart right = ChartFactory.createBar2DChart(false, false, false);
		SeriesAttr magenta = new SeriesAttr();
		magenta.addCondition(new SeriesAttrColor(SERIES0));
		// Only the right chart's series 0 is magenta, so magenta found in the right half must come
		// from it; the left chart keeps its default colours.
		right.getPlot().getSeriesCollection().putSeriesAttr(0, magenta);
		ChartCollection collection = new ChartCollection(ChartFactory.createBar2DChart(false, false, false));
		collection.addChart(right);
		collection.setColumns(2);
		// Both charts draw the same data: three categories and two series.
		ChartPainter painter = collection.createChartPainter(dataFor(right));
		BufferedImage image = new BufferedImage(2 * W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		PaintUtils.paintContent(g, painter, Style.DEFAULT_STYLE, 2 * W, H);
		g.dispose();
		// the plot's place in the right column: 10% in, 20% down, 80% by 70%
		Rectangle2D rightPlot = new Rectangle2D.Double(W + 0.1 * W, 0.2 * H, 0.8 * W, 0.7 * H);
		// More than 15 magenta pixels inside the right column's plot area are taken as a drawn
		// series 0.
		Assert.assertTrue(count(image, rightPlot, SERIES0_COLOUR) > 15);
	}

	/** A range axis whose custom minimum equals its maximum still paints and returns. */
	@Test(timeout = 20000)
	public void rangeAxisWithEqualMinAndMaxPaints() throws Exception {
		// With min and max both 50 the axis range is zero; the timeout on the annotation turns a
		// paint that never returns into a test failure.
		Chart chart = ChartFactory.createRangeChart();
		ValueAxis axis = ((RangePlot) chart.getPlot()).getValueAxis();
		axis.setCustomMinValue(true);
		axis.setMinValue(50);
		axis.setCustomMaxValue(true);
		axis.setMaxValue(50);
		axis.setLineStyle(0);
		ChartPainter painter = new ChartCollection(chart).createChartPainter(new ReportChartData(
				new Object[]{"A"}, new Object[]{"S1"}, new Object[][]{{new Integer(50)}}));
		BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		PaintUtils.paintContent(g, painter, Style.DEFAULT_STYLE, W, H);
		g.dispose();
	}

	/** Stacked areas stand on the series below them, whatever the value axis cross value. */
	@Test
	public void stackedAreaIgnoresTheCrossValue() throws Exception {
		Chart chart = ChartFactory.createAreaChart(true, false);
		ValueAxis axis = ((CategoryPlot) chart.getPlot()).getValueAxis();
		// Unstacked areas would stand on the cross value of 10; the stacked ones are expected to
		// ignore it.
		axis.setCustomCrossValue(true);
		axis.setCrossValue(10);
		ChartPainter painter = new ChartCollection(chart).createChartPainter(new ReportChartData(
				new Object[]{"A", "B"}, new Object[]{"S1", "S2"},
				new Object[][]{{new Integer(30), new Integer(40)}, {new Integer(20), new Integer(10)}}));
		BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		PaintUtils.paintContent(g, painter, Style.DEFAULT_STYLE, W, H);
		g.dispose();
		CategoryPlotGlyph plot = (CategoryPlotGlyph) painter.getGlyph(0).getPlotGlyph();
		ValueAxisGlyph valueAxis = plot.getValueAxisGlyph();
		// In category A, S1 is 30 and S2 (index 1) is 20, so stacked S2 reaches 50. The code adds
		// the axis bounds' y to getPoint2D to get an image coordinate, then expects the centre y
		// of S2's first data point shape to be within half a pixel of it.
		double top = valueAxis.getBounds().getY() + valueAxis.getPoint2D(50).getY();
		Assert.assertEquals(top, plot.getSeries(1).getDataPoint(0).getShape().getBounds2D().getCenterY(), 0.5);
	}

	/** Stagger bands alternate up to the edge: after an odd number of bands the leftover stays blank. */
	@Test
	public void staggerBackgroundLeavesTheOddLeftoverBlank() {
		IntervalColorBackground bands = new IntervalColorBackground(Color.red, 2);
		bands.setIntervalLength(25);
		BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 80, 80);
		bands.paint(g, new Rectangle2D.Double(0, 0, 80, 80));
		// The second paint, after setPosition(1), lays another set of bands over the first set on
		// the same white ground.
		bands.setPosition(1);
		bands.paint(g, new Rectangle2D.Double(0, 0, 80, 80));
		g.dispose();
		// horizontal bands fill y 55-80 and 5-30, vertical ones x 0-25 and 50-75
		Assert.assertEquals(Color.red.getRGB(), image.getRGB(60, 60));
		// Pixel (60,60) lies in the y band 55-80, so it is red. Pixel (30,2) is above y 5 and
		// between the x bands 25 and 50, and pixel (78,40) is past x 75 and between the y bands 30
		// and 55, so both stay white.
		Assert.assertEquals(Color.white.getRGB(), image.getRGB(30, 2));
		Assert.assertEquals(Color.white.getRGB(), image.getRGB(78, 40));
	}

	/**
	 * Changes the chart, paints it through a cell and returns a message for the first check that
	 * fails, or null when all checks pass. The bounds it reads come from glyphs laid out by that
	 * paint.
	 */
	private String drawAndCheck(Chart chart) throws Exception {
		chart.setTitle(new Title("Sales"));
		SeriesAttr defaultAttr = chart.getPlot().getSeriesCollection().getDefaultSeriesAttr();
		SeriesAttrContents contents = new SeriesAttrContents();
		contents.setSeriesLabel("${VALUE}");
		// The value label goes onto the default attr before it is cloned below, so series 0 keeps
		// the label as well as getting the colour.
		defaultAttr.addCondition(contents);
		// the series condition: series 0 (slice 0 of a pie) in magenta
		SeriesAttr first = (SeriesAttr) defaultAttr.clone();
		first.addCondition(new SeriesAttrColor(SERIES0));
		chart.getPlot().getSeriesCollection().putSeriesAttr(0, first);

		ChartCollection collection = new ChartCollection(chart);
		ChartPainter painter = collection.createChartPainter(dataFor(chart));
		CellElement cell = new DefaultCellElement(0, 0, painter);

		BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		// A TYPE_INT_RGB image starts all black, which would count as DARK everywhere, so a white
		// ground is painted first.
		g.fillRect(0, 0, W, H);
		PaintUtils.paintContent(g, cell.getValue(), cell.getStyle(), W, H);
		g.dispose();

		ChartGlyph glyph = painter.getGlyph(0);
		Rectangle2D titleBounds = glyph.getTitleGlyph().getBounds();
		// At least 5 dark pixels inside the title's bounds count as drawn text.
		if (count(image, titleBounds, DARK) < 5) {
			return "no title";
		}
		Rectangle2D plot = glyph.getPlotGlyph().getBounds();
		// Meter and range plots are not checked for magenta; they pass with 50 saturated or dark
		// pixels anywhere in the plot.
		if (chart.getPlot() instanceof MeterPlot || chart.getPlot() instanceof RangePlot) {
			if (count(image, plot, COLORED) < 50) {
				return "empty plot";
			}
		} else if (count(image, plot, SERIES0_COLOUR) < 15) {
			return "no series 0 colour in the plot";
		}
		if (!(chart.getPlot() instanceof RangePlot || chart.getPlot() instanceof MeterPlot)) {
			Rectangle2D legend = glyph.getLegendGlyph() == null ? null : glyph.getLegendGlyph().getBounds();
			// A legend passes on dark text or a magenta key, with 5 pixels of the two together.
			if (legend == null || count(image, legend, DARK) + count(image, legend, SERIES0_COLOUR) < 5) {
				return "no legend";
			}
		}
		if (chart.getPlot() instanceof CategoryPlot || chart.getPlot() instanceof StockPlot) {
			// value axis labels left of the plot
			Rectangle2D axisBand = new Rectangle2D.Double(0, plot.getY(), plot.getX() + 2, plot.getHeight());
			if (count(image, axisBand, DARK) < 5) {
				return "no axis labels";
			}
		}
		if (chart.getPlot() instanceof CategoryPlot || chart.getPlot() instanceof PiePlot) {
			// Series 0 in category A holds 60 in dataFor, and for a pie the first data point is
			// slice 0, so the ${VALUE} label is expected to contain "60".
			Glyph label = glyph.getPlotGlyph().getSeries(0).getDataPoint(0).getDataLabel();
			if (!(label instanceof TextGlyph) || ((TextGlyph) label).getText().indexOf("60") < 0) {
				return "no data label";
			}
			Rectangle2D lb = ((TextGlyph) label).getBounds();
			// The label bounds are offset by the plot origin before their pixels are counted; pie
			// labels are checked only by their text.
			if (lb != null && !(chart.getPlot() instanceof PiePlot)) {
				Rectangle2D onImage = new Rectangle2D.Double(lb.getX() + plot.getX(), lb.getY() + plot.getY(), lb.getWidth(), lb.getHeight());
				if (count(image, onImage, DARK) < 3) {
					return "data label not drawn";
				}
			}
		}
		return null;
	}

	/**
	 * Stock plots get five series in the order named below, three days each; every other plot gets
	 * two series over three categories.
	 */
	private static ChartData dataFor(Chart chart) {
		if (chart.getPlot() instanceof StockPlot) {
			// volume, open, high, low, close
			return new ReportChartData(new Object[]{"Mon", "Tue", "Wed"},
					new Object[]{"Volume", "Open", "High", "Low", "Close"},
					new Object[][]{
							{new Integer(60), new Integer(90), new Integer(70)},
							{new Integer(20), new Integer(24), new Integer(22)},
							{new Integer(28), new Integer(30), new Integer(27)},
							{new Integer(18), new Integer(21), new Integer(19)},
							{new Integer(25), new Integer(22), new Integer(26)}});
		}
		// Row i is series i: S1 is 60, 80, 40 over A, B, C, and S2 is 30, 50, 70.
		return new ReportChartData(new Object[]{"A", "B", "C"}, new Object[]{"S1", "S2"},
				new Object[][]{
						{new Integer(60), new Integer(80), new Integer(40)},
						{new Integer(30), new Integer(50), new Integer(70)}});
	}

	/** The pixel kinds count() tells apart. */
	private static final int DARK = 0;
	private static final int SERIES0_COLOUR = 1;
	private static final int COLORED = 2;

	/**
	 * The bounds are truncated to ints and clipped to the image, so a rectangle partly off the
	 * image counts only its pixels inside, and one wholly off the image gives 0.
	 */
	private static int count(BufferedImage image, Rectangle2D r, int kind) {
		int n = 0;
		for (int x = Math.max(0, (int) r.getX()); x < Math.min(image.getWidth(), (int) r.getMaxX()); x++) {
			for (int y = Math.max(0, (int) r.getY()); y < Math.min(image.getHeight(), (int) r.getMaxY()); y++) {
				if (isOfKind(new Color(image.getRGB(x, y)), kind)) {
					n++;
				}
			}
		}
		return n;
	}

	private static boolean isOfKind(Color c, int kind) {
		if (kind == DARK) {
			// DARK needs a channel sum under 300: black text (sum 0) passes, while grey
			// 110,110,110 (sum 330) does not.
			return c.getRed() + c.getGreen() + c.getBlue() < 300;
		}
		if (kind == SERIES0_COLOUR) {
			// Red and blue must be strong and nearly equal, with little green: magenta 255,0,255
			// passes, and pink 255,150,255 fails on its green.
			return c.getRed() > 120 && c.getBlue() > 120 && c.getGreen() < 90 && Math.abs(c.getRed() - c.getBlue()) < 30;
		}
		int max = Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue()));
		int min = Math.min(c.getRed(), Math.min(c.getGreen(), c.getBlue()));
		// COLORED needs a channel spread over 60 or every channel under 150, so saturated colours
		// and dark greys pass, while white and grey 200,200,200 fail.
		return max - min > 60 || max < 150;
	}
}
