/*
 * Holds the settings of a stock chart and turns them, together with ChartData, into a
 * StockPlotGlyph. setSubType keeps volumeAxis in step with the type: the volume types get one, the
 * others drop it. createPlotGlyph copies the line and bar settings to the glyph and builds the
 * category axis from the data's labels. It sizes the price axis from the price series, skipping
 * series 0 for volume types, and the volume axis from series 0, and adds an error text when the
 * data is too short. readXML and writeXML round-trip every field through child elements, clone
 * deep-copies the axes, and equals compares every field.
 */
package com.fr.chart.plot;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.StockPlotGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.data.ChartData;

import java.awt.Color;
import java.awt.Insets;

/**
 * Specifies a stock plot: per category a line from the high to the low price, with the close (and
 * for the open types a rising or falling box from open to close), and for the volume types a
 * volume bar on its own axis at the right. The series are taken in this order:
 * <ul>
 * <li>HIGH_LOW_CLOSE: high, low, close</li>
 * <li>OPEN_HIGH_LOW_CLOSE: open, high, low, close</li>
 * <li>VOLUME_HIGH_LOW_CLOSE: volume, high, low, close</li>
 * <li>VOLUME_OPEN_HIGH_LOW_CLOSE: volume, open, high, low, close</li>
 * </ul>
 */
public class StockPlot extends Plot {

	private static final long serialVersionUID = -1939386000993580370L;

	/**
	 * The constructor still passes its type through setSubType, so the volume axis rule applies
	 * from the start.
	 */
	private int subType = StockPlotGlyph.HIGH_LOW_CLOSE;

	private CategoryAxis categoryAxis = new CategoryAxis();
	private ValueAxis priceAxis = new ValueAxis();
	// only the volume types have one
	private ValueAxis volumeAxis = null;

	private int highLowLineStyle = 1;
	private Color highLowLineColor = Color.black;

	/**
	 * The up and down groups are passed unchanged to the glyph in createPlotGlyph and written as
	 * UpBar and DownBar elements by writeBar.
	 */
	private int upBarBorderLineStyle = 1;
	private Color upBarBorderLineColor = Color.black;
	private Background upBarBackground = ColorBackground.getInstance(Color.GREEN);

	private int downBarBorderLineStyle = 1;
	private Color downBarBorderLineColor = Color.black;
	private Background downBarBackground = ColorBackground.getInstance(Color.RED);

	public StockPlot() {
		// Delegates so that a default plot goes through setSubType like any other.
		this(StockPlotGlyph.HIGH_LOW_CLOSE);
	}

	/**
	 * @param subType one of the StockPlotGlyph types, 0 to 3
	 */
	public StockPlot(int subType) {
		setSubType(subType);
	}

	/**
	 * Sets the type; a volume type gets a volume axis at the right, the others none.
	 */
	public void setSubType(int subType) {
		this.subType = subType;
		// A volume axis already held is kept when switching between the two volume types, so its
		// settings survive. Switching to another type discards it, and switching back yields a
		// fresh ValueAxis(4).
		if (hasVolume()) {
			if (volumeAxis == null) {
				volumeAxis = new ValueAxis(4);
			}
		} else {
			volumeAxis = null;
		}
	}

	public int getSubType() {
		return subType;
	}

	private boolean hasVolume() {
		return subType == StockPlotGlyph.VOLUME_HIGH_LOW_CLOSE || subType == StockPlotGlyph.VOLUME_OPEN_HIGH_LOW_CLOSE;
	}

	/**
	 * The number of series the type needs.
	 */
	public int getNeededSeriesCount() {
		// HIGH_LOW_CLOSE needs 3 and VOLUME_OPEN_HIGH_LOW_CLOSE needs 5. The two remaining types,
		// and any other value, fall through to 4.
		if (subType == StockPlotGlyph.HIGH_LOW_CLOSE) {
			return 3;
		} else if (subType == StockPlotGlyph.VOLUME_OPEN_HIGH_LOW_CLOSE) {
			return 5;
		}
		return 4;
	}

	public CategoryAxis getCategoryAxis() {
		return categoryAxis;
	}

	public void setCategoryAxis(CategoryAxis categoryAxis) {
		this.categoryAxis = categoryAxis;
	}

	public ValueAxis getPriceAxis() {
		return priceAxis;
	}

	public void setPriceAxis(ValueAxis priceAxis) {
		this.priceAxis = priceAxis;
	}

	public ValueAxis getVolumeAxis() {
		return volumeAxis;
	}

	public void setVolumeAxis(ValueAxis volumeAxis) {
		this.volumeAxis = volumeAxis;
	}

	public int getHighLowLineStyle() {
		return highLowLineStyle;
	}

	public void setHighLowLineStyle(int highLowLineStyle) {
		this.highLowLineStyle = highLowLineStyle;
	}

	public Color getHighLowLineColor() {
		return highLowLineColor;
	}

	public void setHighLowLineColor(Color highLowLineColor) {
		this.highLowLineColor = highLowLineColor;
	}

	public int getUpBarBorderLineStyle() {
		return upBarBorderLineStyle;
	}

	public void setUpBarBorderLineStyle(int upBarBorderLineStyle) {
		this.upBarBorderLineStyle = upBarBorderLineStyle;
	}

	public Color getUpBarBorderLineColor() {
		return upBarBorderLineColor;
	}

	public void setUpBarBorderLineColor(Color upBarBorderLineColor) {
		this.upBarBorderLineColor = upBarBorderLineColor;
	}

	public Background getUpBarBackground() {
		return upBarBackground;
	}

	public void setUpBarBackground(Background upBarBackground) {
		this.upBarBackground = upBarBackground;
	}

	public int getDownBarBorderLineStyle() {
		return downBarBorderLineStyle;
	}

	public void setDownBarBorderLineStyle(int downBarBorderLineStyle) {
		this.downBarBorderLineStyle = downBarBorderLineStyle;
	}

	public Color getDownBarBorderLineColor() {
		return downBarBorderLineColor;
	}

	public void setDownBarBorderLineColor(Color downBarBorderLineColor) {
		this.downBarBorderLineColor = downBarBorderLineColor;
	}

	public Background getDownBarBackground() {
		return downBarBackground;
	}

	public void setDownBarBackground(Background downBarBackground) {
		this.downBarBackground = downBarBackground;
	}

	/**
	 * Insets order is top, left, bottom, right, so there is a 10 pixel margin at the top and 20 on
	 * the other sides.
	 */
	public Insets createOuterIntsets() {
		return new Insets(10, 20, 20, 20);
	}

	/**
	 * Builds the stock glyph with its axes. Data with fewer series than the type needs, or with no
	 * category, gets an error text in place of the prices.
	 */
	public PlotGlyph createPlotGlyph(ChartData data) {
		StockPlotGlyph glyph = new StockPlotGlyph();
		glyph.setSubType(subType);
		install4PlotGlyph(glyph, data);

		glyph.setHighLowLineStyle(highLowLineStyle);
		glyph.setHighLowLineColor(highLowLineColor);
		glyph.setUpBarBorderLineStyle(upBarBorderLineStyle);
		glyph.setUpBarBorderLineColor(upBarBorderLineColor);
		glyph.setUpBarBackground(upBarBackground);
		glyph.setDownBarBorderLineStyle(downBarBorderLineStyle);
		glyph.setDownBarBorderLineColor(downBarBorderLineColor);
		glyph.setDownBarBackground(downBarBackground);

		CategoryAxisGlyph caxis = new CategoryAxisGlyph(categoryAxis);
		// Null data counts as zero categories, which also triggers the error text further down.
		int count = data == null ? 0 : data.getCategoryLabelCount();
		for (int i = 0; i < count; i++) {
			Object label = data.getCategoryLabel(i);
			// A null label becomes an empty string, so the axis keeps one label per category and
			// positions stay aligned with the data.
			caxis.addCategoryLabel(label == null ? "" : label.toString());
		}
		glyph.setCategoryAxisGlyph(caxis);

		// For the volume types, series 0 holds the volumes, so prices start at series 1. Otherwise
		// every series is a price.
		int firstPrice = hasVolume() ? 1 : 0;
		ValueAxisGlyph price = new ValueAxisGlyph(priceAxis);
		double[] range = getPriceRange(data, firstPrice);
		price.initMinMaxValue(range[0], range[1]);
		glyph.setPriceAxisGlyph(price);

		if (hasVolume()) {
			// setVolumeAxis may have set the axis to null. It is recreated here, on the plot
			// itself, so that the volume glyph always has an axis.
			if (volumeAxis == null) {
				volumeAxis = new ValueAxis(4);
			}
			ValueAxisGlyph volume = new ValueAxisGlyph(volumeAxis);
			volume.initMinMaxValue(0, getVolumeMax(data));
			glyph.setVolumeAxisGlyph(volume);
		}

		int seriesCount = data == null ? 0 : data.getSeriesCount();
		// The glyph is still fully built and the error text is only added on top. For example,
		// OPEN_HIGH_LOW_CLOSE with 3 series gets the text naming 4 series.
		if (seriesCount < getNeededSeriesCount() || count == 0) {
			glyph.setErrTextGlyph(new TextGlyph("Stock chart needs " + getNeededSeriesCount()
					+ " series and at least one category", new TextAttr()));
		}
		return glyph;
	}

	/**
	 * The price range {min, max}: the extremes of the price series, 10% outside, never empty;
	 * 0 to 10 when there is no price.
	 */
	private double[] getPriceRange(ChartData data, int from) {
		// min starts above max, so if no non-null value is seen, the check min > max below detects
		// the empty case.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		int seriesCount = data == null ? 0 : data.getSeriesCount();
		// Every series from the first price onward is scanned, including any beyond the needed
		// count. With null data, seriesCount is 0 and data is never touched.
		for (int i = from; i < seriesCount; i++) {
			for (int j = 0; j < data.getCategoryLabelCount(); j++) {
				Number n = data.getValueAt(i, j);
				if (n != null) {
					min = Math.min(min, n.doubleValue());
					max = Math.max(max, n.doubleValue());
				}
			}
		}
		if (min > max) {
			return new double[]{0, 10};
		}
		// Prices from 90 to 110 give pad 2 and a range of 88 to 112. Prices all equal to 50 give
		// pad 0, and the fallback gives 49 to 51.
		double pad = (max - min) * 0.1;
		return pad == 0 ? new double[]{min - 1, max + 1} : new double[]{min - pad, max + pad};
	}

	/**
	 * The volume axis runs from 0 to the largest volume and 10% more.
	 */
	private double getVolumeMax(ChartData data) {
		// Only series 0 is read. max starts at 0, so negative volumes never lower it and the axis
		// always starts at 0.
		double max = 0;
		if (data != null && data.getSeriesCount() > 0) {
			for (int j = 0; j < data.getCategoryLabelCount(); j++) {
				Number n = data.getValueAt(0, j);
				if (n != null) {
					max = Math.max(max, n.doubleValue());
				}
			}
		}
		// A largest volume of 200 gives 220. With no positive volume, the top is 10.
		return max == 0 ? 10 : max * 1.1;
	}

	public void readXML(XMLableReader reader) {
		// The Plot part is read first. Each child node is then also tested against this class's
		// own tags.
		super.readXML(reader);
		if (!reader.isChildNode()) {
			return;
		}
		String tagName = reader.getTagName();
		String str;
		if ("StockAttr".equals(tagName)) {
			if ((str = reader.getAttr("subType")) != null) {
				// The type goes through setSubType so that the volume axis appears or is dropped
				// with it. writeXML puts StockAttr before VolumeAxis, so the default axis made
				// here is then replaced by the stored one.
				setSubType(Integer.parseInt(str));
			}
		} else if ("CategoryAxis".equals(tagName) || "Axis".equals(tagName)) {
			// The category axis is accepted under either tag, but only when its class attribute
			// ends with ".CategoryAxis". Other axis elements are ignored here.
			if ((str = reader.getAttr("class")) != null && str.endsWith(".CategoryAxis")) {
				categoryAxis = (CategoryAxis) reader.readXMLObject(new CategoryAxis());
			}
		} else if ("PriceAxis".equals(tagName)) {
			priceAxis = (ValueAxis) reader.readXMLObject(new ValueAxis());
		} else if ("VolumeAxis".equals(tagName)) {
			volumeAxis = (ValueAxis) reader.readXMLObject(new ValueAxis(4));
		} else if ("HighLow".equals(tagName)) {
			if ((str = reader.getAttr("style")) != null) {
				highLowLineStyle = Integer.parseInt(str);
			}
			if ((str = reader.getAttr("color")) != null) {
				// The colour is stored as getRGB, and the flag true keeps its alpha bits when it
				// is rebuilt.
				highLowLineColor = new Color(Integer.parseInt(str), true);
			}
		} else if ("UpBar".equals(tagName)) {
			if ((str = reader.getAttr("style")) != null) {
				upBarBorderLineStyle = Integer.parseInt(str);
			}
			if ((str = reader.getAttr("color")) != null) {
				upBarBorderLineColor = new Color(Integer.parseInt(str), true);
			}
			// The Background child is read inside the UpBar element. Without one, the current
			// background stays.
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode() && "Background".equals(reader.getTagName())) {
						upBarBackground = BaseXMLUtils.readBackground(reader);
					}
				}
			});
		} else if ("DownBar".equals(tagName)) {
			if ((str = reader.getAttr("style")) != null) {
				downBarBorderLineStyle = Integer.parseInt(str);
			}
			if ((str = reader.getAttr("color")) != null) {
				downBarBorderLineColor = new Color(Integer.parseInt(str), true);
			}
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode() && "Background".equals(reader.getTagName())) {
						downBarBackground = BaseXMLUtils.readBackground(reader);
					}
				}
			});
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		// StockAttr is written first so that on reading the type is set before any VolumeAxis
		// element arrives.
		writer.startTAG("StockAttr").attr("subType", subType).end();
		if (categoryAxis != null) {
			categoryAxis.writeXML(writer);
		}
		if (priceAxis != null) {
			priceAxis.writeXML(writer, "PriceAxis");
		}
		if (volumeAxis != null) {
			volumeAxis.writeXML(writer, "VolumeAxis");
		}
		writer.startTAG("HighLow").attr("style", highLowLineStyle);
		if (highLowLineColor != null) {
			// getRGB includes alpha, matching the new Color(int, true) used in readXML.
			writer.attr("color", highLowLineColor.getRGB());
		}
		writer.end();
		writeBar(writer, "UpBar", upBarBorderLineStyle, upBarBorderLineColor, upBarBackground);
		writeBar(writer, "DownBar", downBarBorderLineStyle, downBarBorderLineColor, downBarBackground);
		writer.end();
	}

	/**
	 * Shared by both bars. A null colour or background is left out, and on reading an absent
	 * attribute leaves the field at its current value, usually the default.
	 */
	private static void writeBar(XMLPrintWriter writer, String tag, int style, Color color, Background background) {
		writer.startTAG(tag).attr("style", style);
		if (color != null) {
			writer.attr("color", color.getRGB());
		}
		if (background != null) {
			BaseXMLUtils.writeBackground(writer, background);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		// Only the three axes are cloned here. The background fields are not cloned by this
		// method.
		StockPlot cloned = (StockPlot) super.clone();
		if (categoryAxis != null) {
			cloned.categoryAxis = (CategoryAxis) categoryAxis.clone();
		}
		if (priceAxis != null) {
			cloned.priceAxis = (ValueAxis) priceAxis.clone();
		}
		if (volumeAxis != null) {
			cloned.volumeAxis = (ValueAxis) volumeAxis.clone();
		}
		return cloned;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof StockPlot) || !super.equals(obj)) {
			return false;
		}
		StockPlot o = (StockPlot) obj;
		// volumeAxis is compared too, so two plots differ when only one of them holds a volume
		// axis.
		return o.subType == subType
				&& Equals.equals(o.categoryAxis, categoryAxis)
				&& Equals.equals(o.priceAxis, priceAxis)
				&& Equals.equals(o.volumeAxis, volumeAxis)
				&& o.highLowLineStyle == highLowLineStyle
				&& Equals.equals(o.highLowLineColor, highLowLineColor)
				&& o.upBarBorderLineStyle == upBarBorderLineStyle
				&& Equals.equals(o.upBarBorderLineColor, upBarBorderLineColor)
				&& Equals.equals(o.upBarBackground, upBarBackground)
				&& o.downBarBorderLineStyle == downBarBorderLineStyle
				&& Equals.equals(o.downBarBorderLineColor, downBarBorderLineColor)
				&& Equals.equals(o.downBarBackground, downBarBackground);
	}
}
