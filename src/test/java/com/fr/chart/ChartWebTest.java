/*
 * Runs a report through WebServerSupport. setUp saves the template and posts a reportlet request,
 * and the session ID taken from the answer is sent on every later request; tearDown stops the
 * server. Chart images are fetched by the attach_image id found in the returned HTML.
 * colouredPixels tells a drawn chart from a blank image. The cell chart must appear in the page
 * content and the PDF export, and the float chart must be served by charthtml.
 */
package com.fr.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fr.data.core.define.OneValueCDDefinition;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.NameTableData;
import com.fr.data.util.function.SumFunction;
import com.fr.report.DefaultCellElement;
import com.fr.report.FloatElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.web.WebServerSupport;

/**
 * Charts of a computed report through the report servlet: a cell chart fed by the workbook's
 * table data, and a float chart below the cells that the page hands to ChartHtmlService.
 */
public class ChartWebTest {
	/**
	 * Support server for one test; web.bytes holds the raw body of the last post.
	 */
	private WebServerSupport web;
	/**
	 * Session opened in setUp for the saved template.
	 */
	private String sessionID;

	@Before
	public void setUp() throws Exception {
		web = new WebServerSupport();
		web.save("chart.cpt", template());
		sessionID = WebServerSupport.sessionOf(web.post(new String[] {"reportlet", "/chart.cpt"}));
	}

	@After
	public void tearDown() throws Exception {
		web.stop();
	}

	/**
	 * Four regions by two products; a bar chart in A1 (480 x 300) and a chart drawn by the web page
	 * as a float element in row 2, where no cell is.
	 */
	private static WorkBook template() {
		// Eight rows: Apples 100, 150, 200 and 250, and Pears 300, 260, 220 and 180 for East to
		// South.
		EmbeddedTableData data = new EmbeddedTableData();
		data.addColumn("REGION");
		data.addColumn("PRODUCT");
		data.addColumn("AMOUNT");
		String[] regions = {"East", "West", "North", "South"};
		for (int i = 0; i < regions.length; i++) {
			data.addRow(new Object[] {regions[i], "Apples", new Integer(100 + i * 50)});
			data.addRow(new Object[] {regions[i], "Pears", new Integer(300 - i * 40)});
		}
		WorkBook book = new WorkBook();
		// The name "sales" is the one that NameTableData in chart looks up.
		book.putTableData("sales", data);
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, chart(false)));
		// 480 x 300 is the size the page-content test expects on the img tag and on the attached
		// image.
		sheet.setColumnWidth(0, 480);
		sheet.setRowHeight(0, 300);
		// The 300 x 200 size is what testChartHtmlServiceGivesImageAndJSON expects from the
		// charthtml image.
		sheet.addFloatElement(new FloatElement(0, 1, 0, 10, new Dimension(300, 200), chart(true)));
		book.addReport("chart", sheet);
		return book;
	}

	private static ChartCollection chart(boolean jsDraw) {
		Chart chart = ChartFactory.createBar2DChart(false, false, false);
		// The cell chart uses false and the float chart true; in the tests the float one is
		// reached through a charthtml iframe.
		chart.setJSDraw(jsDraw);
		chart.setTitle(new Title("Sales"));
		ChartCollection collection = new ChartCollection(chart);
		// Sums AMOUNT from the "sales" table data with SumFunction, grouped by REGION and PRODUCT.
		collection.setFilterDefinition(new OneValueCDDefinition(new NameTableData("sales"), "REGION", "PRODUCT", "AMOUNT",
				new SumFunction()));
		return collection;
	}

	private String pageContent() throws Exception {
		// pn 1 asks for the first page of the session's report.
		return web.post(new String[] {"op", "page_content", "sessionID", sessionID, "pn", "1"});
	}

	private BufferedImage attachedImage(String html) throws Exception {
		// The page may escape & as &amp;, so both forms match; the id runs up to the next quote or
		// &.
		Matcher m = Pattern.compile("op=attach_image&(?:amp;)?id=([^\"&]+)").matcher(html);
		assertTrue(html, m.find());
		web.post(new String[] {"op", "attach_image", "id", m.group(1)});
		// The image is decoded straight from the bytes of the attach_image answer.
		return ImageIO.read(new ByteArrayInputStream(web.bytes));
	}

	/**
	 * Counts pixels that are not transparent and whose strongest and weakest channels differ by
	 * more than 60. For example (200, 50, 50) counts, while greys, black and white such as (128,
	 * 128, 128) never do.
	 */
	private static int colouredPixels(BufferedImage image) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				int rgb = image.getRGB(x, y);
				int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
				if ((rgb >>> 24) > 0 && Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void testCellChartOfTableDataReachesPageContent() throws Exception {
		String content = pageContent();
		// Searching from the cell chart's img tag keeps the map and the image lookup below tied to
		// that chart.
		int img = content.indexOf("<img width=\"480\" height=\"300\"");
		assertTrue(content, img >= 0);
		// a map area per bar: the workbook's 4 regions by 2 products, not the sample data
		int map = content.indexOf("<map", img);
		String areas = content.substring(map, content.indexOf("</map>", map));
		// split gives one more piece than there are "<area" tags, so 8 areas: 4 regions times 2
		// products.
		assertEquals(8, areas.split("<area").length - 1);
		// Cutting the content at the img tag makes the first attach_image link found the cell
		// chart's.
		BufferedImage image = attachedImage(content.substring(img));
		assertEquals(480, image.getWidth());
		assertTrue(colouredPixels(image) > 3000);
	}

	@Test
	public void testPdfOfReportWithChartsDrawsThem() throws Exception {
		web.post(new String[] {"op", "export", "sessionID", sessionID, "format", "pdf"});
		PDDocument pdf = PDDocument.load(web.bytes);
		try {
			assertEquals(1, pdf.getNumberOfPages());
			BufferedImage page = new PDFRenderer(pdf).renderImage(0);
			// both charts, the cell one (360 x 225 pt) and the float one (225 x 150 pt)
			assertTrue(colouredPixels(page) > 6000);
			// the titles are not drawn with fill opacity 0
			assertTrue(new String(web.bytes, "ISO-8859-1").indexOf("/ca 0>>") < 0);
		} finally {
			pdf.close();
		}
	}

	@Test
	public void testChartHtmlServiceGivesImageAndJSON() throws Exception {
		String content = pageContent();
		// The float chart's iframe points at charthtml, and its chartID is captured for the next
		// request.
		Matcher m = Pattern.compile("<iframe src=\"[^\"]*op=charthtml&(?:amp;)?chartID=([^\"&]+)").matcher(content);
		assertTrue(content, m.find());
		String html = web.post(new String[] {"op", "charthtml", "chartID", m.group(1), "sessionID", sessionID});
		// The glyph JSON sits in the returned script as a var assignment on one line, and the
		// greedy group takes it up to the last "});".
		Matcher json = Pattern.compile("var chartGlyph = (\\{.*\\});").matcher(html);
		assertTrue(html, json.find());
		JSONObject glyph = new JSONObject(json.group(1));
		assertEquals("Bar2DPlotGlyph", glyph.getString("plotType"));
		assertTrue(glyph.has("plotGlyph"));
		BufferedImage image = attachedImage(html);
		// The image has the float element's 300 x 200 size.
		assertEquals(300, image.getWidth());
		assertEquals(200, image.getHeight());
		assertTrue(colouredPixels(image) > 2000);
	}
}
