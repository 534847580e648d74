/*
 * Writes chart collections to XML with toXML and reads them back into a new ChartCollection with
 * read, then compares the results. One test does this for every preset chart type in ChartFactory
 * after adding a title, an indexed series attr and a filter definition. Others read hand-written
 * XML with a bare condition in SeriesCollection, expect a refusal for an unknown plot class, and
 * check that a cloned line style does not share its attributes.
 */
package com.fr.chart;

import com.fr.base.FRFont;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.SeriesAttrAlpha;
import com.fr.chart.axis.SeriesAttrBackground;
import com.fr.chart.axis.SeriesAttrColor;
import com.fr.chart.plot.Bar2DPlot;
import com.fr.chart.plot.SeriesAttr;
import com.fr.data.core.define.ReportDataDefinition;

import org.junit.Assert;
import org.junit.Test;

import java.awt.Color;
import java.awt.Font;
import java.io.StringWriter;

/**
 * A chart collection written as XML reads back the same.
 */
public class ChartXMLTest {

	/**
	 * The flush makes sure text still buffered in the XML writer reaches the string writer before
	 * it is read.
	 */
	private static String toXML(ChartCollection collection) {
		StringWriter sw = new StringWriter();
		XMLPrintWriter writer = XMLPrintWriter.create(sw);
		collection.writeXML(writer);
		writer.flush();
		return sw.toString();
	}

	private static ChartCollection read(String xml) throws Exception {
		XMLableReader reader = XMLableReader.createXMLableReader(xml);
		// The reader fills the empty collection passed in, and its result is cast back to
		// ChartCollection.
		return (ChartCollection) reader.readXMLObject(new ChartCollection());
	}

	@Test
	public void everyPresetChartReadsBackTheSame() throws Exception {
		for (int i = 0; i < ChartFactory.allChartTypes.length; i++) {
			for (int j = 0; j < ChartFactory.allChartTypes[i].length; j++) {
				// Each preset is cloned so that the title and series attr added below leave the
				// shared entry in allChartTypes unchanged.
				Chart chart = (Chart) ChartFactory.allChartTypes[i][j].clone();
				Title title = new Title("Sales");
				title.getTextAttr().setFRFont(FRFont.getInstance("Dialog", Font.BOLD, 14));
				chart.setTitle(title);
				SeriesAttr own = new SeriesAttr();
				own.addCondition(new SeriesAttrColor(Color.red));
				own.addCondition(new SeriesAttrBackground(ColorBackground.getInstance(Color.blue)));
				// Series 1 gets its own colour and background, so the round trip also covers
				// indexed series conditions alongside the defaults.
				chart.getPlot().getSeriesCollection().putSeriesAttr(1, own);

				ChartCollection collection = new ChartCollection(chart);
				ReportDataDefinition definition = new ReportDataDefinition();
				definition.setCategoryNameString("=A2:A4");
				definition.setSeriesNameString("=B1:C1");
				definition.setSeriesValueString("=B2:C4");
				collection.setFilterDefinition(definition);

				ChartCollection back = read(toXML(collection));
				// The plot class and preset index name the failing preset in assertion messages.
				String kind = chart.getPlot().getClass().getName() + " #" + j;
				Assert.assertEquals(kind, 1, back.getChartSize());
				Assert.assertEquals(kind, chart, back.getChart(0));
				ReportDataDefinition backDef = (ReportDataDefinition) back.getFilterDefinition();
				Assert.assertEquals("=A2:A4", backDef.getCategoryNameString());
				Assert.assertEquals("=B2:C4", backDef.getSeriesValueString());
			}
		}
	}

	@Test
	public void oldSeriesCollectionConditionsBecomeTheDefaults() throws Exception {
		// Here an alpha condition sits directly in SeriesCollection outside any SeriesAttr, and
		// series 2 has an indexed attr holding a green colour.
		String xml = "<ChartCollection><ChartList><Chart><Plot class=\"" + Bar2DPlot.class.getName() + "\"><Plot>"
				+ "<SeriesCollection><SeriesAttrAlpha><Attr alpha=\"0.5\"/></SeriesAttrAlpha>"
				+ "<SeriesAttr index=\"2\"><SeriesAttrColor><Attr color=\"" + Color.green.getRGB() + "\"/></SeriesAttrColor></SeriesAttr>"
				+ "</SeriesCollection></Plot></Plot></Chart></ChartList></ChartCollection>";
		Chart chart = read(xml).getChart(0);
		Assert.assertTrue(chart.getPlot() instanceof Bar2DPlot);
		// Series 0 has no attr of its own, so finding alpha 0.5 there shows that the bare
		// condition became a default.
		SeriesAttrAlpha alpha = (SeriesAttrAlpha) chart.getPlot().getSeriesCollection().getSeriesCondition(new SeriesAttrAlpha(), 0);
		Assert.assertEquals(0.5f, alpha.getAlpha(), 0.0001f);
		// Series 2 keeps the colour from its own indexed attr.
		SeriesAttrColor color = (SeriesAttrColor) chart.getPlot().getSeriesCollection().getSeriesCondition(new SeriesAttrColor(), 2);
		Assert.assertEquals(Color.green, color.getSeriesColor());
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownPlotClassIsRefused() throws Exception {
		// No such class exists, and reading is expected to throw IllegalArgumentException rather
		// than skip the plot.
		read("<ChartCollection><ChartList><Chart><Plot class=\"com.fr.chart.plot.NoSuchPlot\"><Plot/></Plot></Chart></ChartList></ChartCollection>");
	}

	@Test
	public void lineStyleCopyKeepsItsOwnAttributes() throws Exception {
		LineStyleInfo info = new LineStyleInfo(0);
		LineStyleInfo copy = (LineStyleInfo) info.clone();
		// Changing the copy must leave the original at alpha 1 and not green.
		copy.setDefaultAlpha(0.5f);
		copy.setSeriesLineColor(Color.green);
		Assert.assertEquals(1f, info.getDefaultAlpha(), 0.0001f);
		Assert.assertFalse(Color.green.equals(info.getSeriesLineColor()));
	}
}
