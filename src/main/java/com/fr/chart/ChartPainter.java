package com.fr.chart;

import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.plot.DataSeries;
import com.fr.report.FloatElement;
import com.fr.web.Repository;
import com.fr.web.core.service.ChartHtmlService;
import org.json.JSONException;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed charts of a cell or float element: one ChartGlyph per chart. With columns set
 * the charts are painted side by side in that many columns, else only the selected one.
 */
public class ChartPainter extends ChartLayout {

	private static final long serialVersionUID = 1742563389151306215L;

	public static final String XML_TAG = "ChartPainter";

	/**
	 * Shared by all painters and only changed inside the synchronized nextChartID.
	 */
	private static int chartCount = 0;

	private List glyphList = new ArrayList();

	public ChartPainter() {
	}

	public void addGlyph(ChartGlyph glyph) {
		glyphList.add(glyph);
	}

	public ChartGlyph getGlyph(int index) {
		return (ChartGlyph) glyphList.get(index);
	}

	public int getGlyphSize() {
		return glyphList.size();
	}

	/**
	 * The glyph painted when only one is painted, null when there is none.
	 */
	public ChartGlyph getSelectedGlyph() {
		if (glyphList.isEmpty()) {
			return null;
		}
		int index = selectedIndex < 0 || selectedIndex >= glyphList.size() ? 0 : selectedIndex;
		return getGlyph(index);
	}

	/**
	 * Paints the selected chart over the whole size, or with columns set every chart in a grid of
	 * that many columns.
	 */
	public void paint(Graphics g, int width, int height, Style style) {
		// Nothing is painted for an empty list or a size that is not positive.
		if (glyphList.isEmpty() || width <= 0 || height <= 0) {
			return;
		}
		// A single glyph fills the whole area even when columns are set.
		if (columns > 0 && glyphList.size() > 1) {
			// Rounds up: 5 charts in 2 columns gives 3 rows. At 400x300 each cell is 200x100, and
			// chart 4 sits at (0, 200).
			int rows = (glyphList.size() + columns - 1) / columns;
			double w = (double) width / columns;
			double h = (double) height / rows;
			for (int i = 0; i < glyphList.size(); i++) {
				ChartGlyph glyph = getGlyph(i);
				glyph.setBounds(new Rectangle2D.Double((i % columns) * w, (i / columns) * h, w, h));
				glyph.draw(g);
			}
		} else {
			// Not null here, because the list was checked non-empty above.
			ChartGlyph glyph = getSelectedGlyph();
			glyph.setBounds(new Rectangle2D.Double(0, 0, width, height));
			glyph.draw(g);
		}
	}

	/**
	 * The image of one chart at the float element's size, as the Excel export places it.
	 */
	public Image paint4Float(FloatElement floatElement, ChartGlyph glyph, int width, int height) {
		return glyph.toImage(width, height);
	}

	private BufferedImage toImage(int width, int height, Style style) {
		BufferedImage image = GraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		paint(g2d, width, height, style);
		g2d.dispose();
		return image;
	}

	/**
	 * The web form of the charts. A single chart marked for JS drawing whose plot supports it is
	 * handed to ChartHtmlService (image and JSON of its glyphs) and shown in a frame that service
	 * fills; otherwise the charts are an image, with an area for each data point of a single
	 * chart (tooltips and links).
	 */
	public void paintTag(Repository repository, int width, int height, Style style, Tag tag) {
		if (width <= 0 || height <= 0) {
			return;
		}
		// Made on both paths; the JS path also hands it to the service.
		BufferedImage image = toImage(width, height, style);
		String chartID = nextChartID();
		ChartGlyph glyph = getSelectedGlyph();
		// Same test as in paint, so the image shows the glyph the map and the JSON describe.
		boolean single = glyph != null && (columns <= 0 || glyphList.size() == 1);

		if (single && glyph.isJSDraw() && glyph.getPlotGlyph() != null && glyph.getPlotGlyph().supportJSDrawing()) {
			try {
				Map map = new HashMap();
				map.put("chartID", chartID);
				map.put("width", new Integer(width));
				map.put("height", new Integer(height));
				map.put("image", repository.checkoutImage(image));
				// kept inside a script element of the page: no "</" may end it early
				map.put("chartJSON", glyph.toJSONObject().toString().replaceAll("</", "<\\\\/"));
				// Registered under the ID the frame URL names.
				ChartHtmlService.addMap2List(map, chartID);

				StringBuffer src = new StringBuffer(repository.getServletURL()).append("?op=charthtml&chartID=").append(chartID);
				// The session ID is added only when the repository has session information.
				if (repository.getSessionIDInfor() != null) {
					src.append("&sessionID=").append(repository.getSessionIDInfor().getSessionID());
				}
				tag.sub(new Tag("iframe").attr("src", src.toString()).attr("width", String.valueOf(width))
						.attr("height", String.valueOf(height)).attr("frameborder", "0").attr("scrolling", "no"));
				return;
			} catch (JSONException e) {
				// drawn as an image below
			}
		}

		Tag imageTag = repository.checkoutImageTag(image, width, height);
		tag.sub(imageTag);
		// Areas are made only for a single chart, and only for data points that have a shape.
		if (single && glyph.getPlotGlyph() != null) {
			Tag map = new Tag("map").attr("name", chartID);
			PlotGlyph plotGlyph = glyph.getPlotGlyph();
			for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
				DataSeries series = plotGlyph.getSeries(i);
				for (int j = 0; j < series.getDataPointCount(); j++) {
					if (series.getDataPoint(j).getShape() != null) {
						map.sub(series.getDataPoint(j).getImageMapAreaTag(glyph));
					}
				}
			}
			// Ties the image to the map by the chart ID used as the map's name.
			imageTag.attr("usemap", "#" + chartID);
			tag.sub(map);
		}
	}

	/**
	 * The form of a chart float element; see paintTag.
	 */
	public void paintTag(Repository repository, int width, int height, Style style, Tag tag, FloatElement floatElement) {
		paintTag(repository, width, height, style, tag);
	}

	private static synchronized String nextChartID() {
		chartCount++;
		// The counter starts again from 0 in every JVM; adding the time in base 36 keeps IDs of
		// different runs apart.
		return "chart" + chartCount + "_" + Long.toString(System.currentTimeMillis(), 36);
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
			// the own element inside a cell's or float element's value element
			reader.readXMLObject(this);
		} else if (reader.isChildNode() && "GlyphList".equals(reader.getTagName())) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode() && ChartGlyph.XML_TAG.equals(reader.getTagName())) {
						addGlyph((ChartGlyph) reader.readXMLObject(new ChartGlyph()));
					}
				}
			});
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		writer.startTAG("GlyphList");
		for (int i = 0; i < glyphList.size(); i++) {
			getGlyph(i).writeXML(writer);
		}
		writer.end();
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		ChartPainter cloned = (ChartPainter) super.clone();
		// A new list, so the copy does not share the glyph list; each glyph is cloned as well.
		cloned.glyphList = new ArrayList();
		for (int i = 0; i < glyphList.size(); i++) {
			cloned.glyphList.add(getGlyph(i).clone());
		}
		return cloned;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ChartPainter) || !super.equals(obj)) {
			return false;
		}
		ChartPainter other = (ChartPainter) obj;
		if (other.glyphList.size() != glyphList.size()) {
			return false;
		}
		for (int i = 0; i < glyphList.size(); i++) {
			if (!Equals.equals(other.glyphList.get(i), glyphList.get(i))) {
				return false;
			}
		}
		return true;
	}
}
