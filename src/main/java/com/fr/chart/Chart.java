package com.fr.chart;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.base.core.FRCoreContext;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.plot.Plot;
import com.fr.data.ChartData;
import com.fr.report.io.xml.ReportXMLUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chart of a chart collection: a title and a plot, with the chart's own background and
 * border. Fed with chart data it gives the ChartGlyph that draws it.
 */
public class Chart extends ChartModule {

	private static final long serialVersionUID = 8287476580914467352L;

	public static final String XML_TAG = "Chart";

	private Title title;
	private Plot plot;
	// whether the web page draws this chart from its JSON
	private boolean isJSDraw = false;

	public Chart() {
	}

	public Chart(Plot plot) {
		this.plot = plot;
	}

	public Title getTitle() {
		return title;
	}

	public void setTitle(Title title) {
		this.title = title;
	}

	public Plot getPlot() {
		return plot;
	}

	public void setPlot(Plot plot) {
		this.plot = plot;
	}

	public boolean isJSDraw() {
		return isJSDraw;
	}

	public void setJSDraw(boolean isJSDraw) {
		this.isJSDraw = isJSDraw;
	}

	/**
	 * The glyph of this chart for the data: the plot with its series, the legend built from them
	 * and the title. Its bounds are set by the painter.
	 */
	public ChartGlyph createGlyph(ChartData data) {
		ChartGlyph glyph = new ChartGlyph();
		glyph.setInfo(getInfo());
		glyph.setJSDraw(isJSDraw);
		if (title != null) {
			glyph.setTitleGlyph(title.createGlyph());
		}
		if (plot != null) {
			PlotGlyph plotGlyph = plot.createPlotGlyph(data);
			glyph.setPlotGlyph(plotGlyph);
			// The legend is built from the plot glyph just made, so it lists the same series as
			// the plot.
			glyph.setLegendGlyph(plot.createLegendGlyph(plotGlyph));
		}
		return glyph;
	}

	/**
	 * The plot is kept in a "Plot" element whose class attribute names its class; the plot's own
	 * element is inside.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (!reader.isChildNode()) {
			return;
		}
		String tagName = reader.getTagName();
		if (Title.XML_TAG.equals(tagName)) {
			title = (Title) reader.readXMLObject(new Title());
		} else if ("ChartAttr".equals(tagName)) {
			// Boolean.valueOf gives true only for "true", in any case. Any other text sets false.
			String value = reader.getAttr("isJSDraw");
			if (value != null) {
				isJSDraw = Boolean.valueOf(value).booleanValue();
			}
		} else if ("Plot".equals(tagName)) {
			Plot newPlot = (Plot) readClassNamed(reader, Plot.class, "plot");
			// A Plot element without a class attribute keeps the plot already set.
			if (newPlot != null) {
				plot = newPlot;
			}
		}
	}

	/**
	 * Reads an element whose class attribute names the object's class and whose child element
	 * holds the object (ReportXMLUtils.writeXMLable of an object that writes its own element); null
	 * without a class attribute.
	 *
	 * @throws IllegalArgumentException when the class cannot be made or is no such type
	 */
	static XMLable readClassNamed(XMLableReader reader, Class type, String what) {
		String className = reader.getAttr("class");
		if (className == null) {
			return null;
		}
		// Final so that the anonymous reader below can fill it in.
		final XMLable object;
		try {
			// Needs a public no-argument constructor. type.cast throws when the object is not of
			// the type; that is caught below and reported as IllegalArgumentException.
			object = (XMLable) type.cast(FRCoreContext.classForName(className).newInstance());
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot create " + what + " " + className + ": " + e.getMessage());
		}
		// Every child element of the wrapping element is read into the same object.
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					reader.readXMLObject(object);
				}
			}
		});
		return object;
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		// Written even when false, so reading always sets the flag from the file.
		writer.startTAG("ChartAttr").attr("isJSDraw", isJSDraw).end();
		if (title != null) {
			title.writeXML(writer);
		}
		ReportXMLUtils.writeXMLable(writer, plot, "Plot");
		writer.end();
	}

	/**
	 * Title and plot are cloned so the copy can be edited without changing this chart.
	 */
	public Object clone() throws CloneNotSupportedException {
		Chart cloned = (Chart) super.clone();
		if (title != null) {
			cloned.title = (Title) title.clone();
		}
		if (plot != null) {
			cloned.plot = (Plot) plot.clone();
		}
		return cloned;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Chart) || !super.equals(obj)) {
			return false;
		}
		Chart other = (Chart) obj;
		// A missing title or plot on both sides counts as equal.
		return other.isJSDraw == isJSDraw && Equals.equals(other.title, title) && Equals.equals(other.plot, plot);
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		if (title != null) {
			jo.put("title", title.toJSONObject());
		}
		if (plot != null) {
			jo.put("plot", plot.toJSONObject());
		}
		return jo;
	}
}
