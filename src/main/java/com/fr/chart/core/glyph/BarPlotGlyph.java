/*
 * Computes the 2D rectangle of each bar in a category chart, for horizontal or vertical and
 * stacked or side-by-side bars, from the overlap and category-gap settings. Positions along the
 * category axis are worked out in category units, one unit per category, and turned into screen
 * coordinates by the category axis glyph, while bar lengths come from the value axis glyph. The
 * horizontal flag, overlap and gap are saved through XML and JSON and compared in equals.
 */
package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.geom.Rectangle2D;

/**
 *  抽象类，表示条形图
 */
public abstract class BarPlotGlyph extends CategoryPlotGlyph {
	private static final long serialVersionUID = 6835951801934449612L;
	public static final String XML_TAG = "BarPlotGlyph";
	protected boolean isHorizontal = false;
	/**
	 * Fraction of a bar width by which neighbouring series overlap; 0 places bars side by side.
	 */
	protected double seriesOverlapPercent = 0.0;
	/**
	 * Gap around the bars of one category, measured in bar widths and split evenly before and
	 * after them.
	 */
	protected double categoryIntervalPercent = 2.0;

	protected Rectangle2D getBarShape(int seriesIndex, int categoryIndex) {
		// cw is one bar's width as a fraction of a category unit, and x is the bar's left edge in
		// category units. With 3 series, overlap 0 and gap 2, cw = 0.2 and series 2 of category 1
		// starts at 0.2*2 + 1 + 0.5*2*0.2 = 1.6 and ends at 1.8.
		double cw = getBarPercent(getSeriesSize());
		double x = cw * (1.0 - getSeriesOverlapPercent()) * seriesIndex + categoryIndex + 0.5 * getCategoryIntervalPercent() * cw;
		double h2 = getDataPointPercentValue(seriesIndex, categoryIndex);
		double y, width, height;
		if (getIsHorizontal()) {
			// For horizontal bars the category axis gives y, taken at the far edge x + cw, and the
			// height from its unit length; the value axis gives x and width.
			y = getCategoryAxisGlyph().getPoint2D(x + cw).getY();
			height = getCategoryAxisGlyph().getUnitLen() * cw;
			if (isStacked()) {
				double h1 = 0;
				// A stacked bar starts at h1, the sum of the earlier series' values in the same
				// category, and ends at h1 + h2.
				for (int i = seriesIndex - 1; i >= 0; i--) {
					h1 += getDataPointPercentValue(i, categoryIndex);
				}
				x = getValueAxisGlyph().getPoint2D(h1).getX();
				width = getValueAxisGlyph().getPoint2D(h1 + h2).getX() - x;
			} else {
				x = getValueAxisGlyph().getPoint2D(0).getX();
				width = getValueAxisGlyph().getPoint2D(h2).getX() - x;
			}
		} else {
			x = getCategoryAxisGlyph().getPoint2D(x).getX();
			width = getCategoryAxisGlyph().getUnitLen() * cw;
			if (isStacked()) {
				double h1 = 0;
				for (int i = seriesIndex - 1; i >= 0; i--) {
					h1 += getDataPointPercentValue(i, categoryIndex);
				}
				// Vertical bars add the value axis bounds y to the axis point; the stacked height
				// is the screen distance between the points for h1 and h1 + h2.
				y = getValueAxisGlyph().getBounds().getY() + getValueAxisGlyph().getPoint2D(h1 + h2).getY();
				height = getValueAxisGlyph().getPoint2D(h1).getY() - getValueAxisGlyph().getPoint2D(h1 + h2).getY();
			} else {
				y = getValueAxisGlyph().getBounds().getY() + getValueAxisGlyph().getPoint2D(h2).getY();
				// A side-by-side vertical bar runs from its value point down to the bottom of the
				// value axis bounds.
				height = getValueAxisGlyph().getBounds().getHeight() - getValueAxisGlyph().getPoint2D(h2).getY();
			}
		}

		return new Rectangle2D.Double(x, y, width, height);
	}

	protected double getBarPercent(int seriesSize) {
		// One category is one unit wide: n bars overlapping (n - 1) times, plus the gap, all in
		// bar widths. With n = 1, overlap 0 and gap 2, each bar is a third of a category.
		return 1 / ((seriesSize - (seriesSize - 1) * getSeriesOverlapPercent()) + getCategoryIntervalPercent());
	}

	/**
	 * 组合图中，获得柱子或是条形的大小.
	 * 
	 * @param seriesindex 系列索引值
	 * @param categoryIndex 目录索引值
	 * @param catePlot 目录坐标轴
	 * @param numPlot 数目坐标轴
	 * @param customPlot 组合图
	 * @param overlappingCategory 在新的情况下，重叠的数目
	 * @param categoryIndex2 调整目录的索引值
	 * @return 返回图形
	 */
	protected Rectangle2D getBarShape4CustomPlot(int seriesindex, int categoryIndex, CategoryAxisGlyph catePlot, ValueAxisGlyph numPlot, CustomPlotGlyph customPlot, int overlappingCategory, int categoryIndex2) {
		// Works like the vertical case of getBarShape, but the number of bar slots is
		// overlappingCategory, the slot is categoryIndex2, values come from customPlot and the
		// axes are passed in; the horizontal flag is not checked.
		double cw = getBarPercent(overlappingCategory);
		double x = cw * (1.0 - getSeriesOverlapPercent()) * categoryIndex2 + categoryIndex + 0.5 * getCategoryIntervalPercent() * cw;
		double h2 = customPlot.getDataPointPercentValue(seriesindex, categoryIndex);
		double y, width, height;
		x = catePlot.getPoint2D(x).getX();
		width = catePlot.getUnitLen() * cw;
		if (isStacked()) {
			double h1 = 0;
			// The stack sums customPlot values for indices below categoryIndex2 in the same
			// category, so categoryIndex2 serves as the series index here.
			for (int i = categoryIndex2 - 1; i >= 0; i--) {
				h1 += customPlot.getDataPointPercentValue(i, categoryIndex);
			}
			y = numPlot.getBounds().getY() + numPlot.getPoint2D(h1 + h2).getY();
			height = numPlot.getPoint2D(h1).getY() - numPlot.getPoint2D(h1 + h2).getY();
		} else {
			y = numPlot.getBounds().getY() + numPlot.getPoint2D(h2).getY();
			height = numPlot.getBounds().getHeight() - numPlot.getPoint2D(h2).getY();
		}
		return new Rectangle2D.Double(x, y, width, height);
	}

	public void setIsHorizontal(boolean isHorizontal) {
		this.isHorizontal = isHorizontal;
	}

	public boolean getIsHorizontal() {
		return isHorizontal;
	}

	public void setSeriesOverlapPercent(double seriesOverlapPercent) {
		this.seriesOverlapPercent = seriesOverlapPercent;
	}

	public double getSeriesOverlapPercent() {
		return seriesOverlapPercent;
	}

	public void setCategoryIntervalPercent(double categoryIntervalPercent) {
		this.categoryIntervalPercent = categoryIntervalPercent;
	}

	public double getCategoryIntervalPercent() {
		return categoryIntervalPercent;
	}

	/**
	 * 输出XML
	 * @param writer xml打印器
	 */
	
	public void writeXML(XMLPrintWriter writer) {
		// Attribute names, including the spelling "seriesOberlapPercent", must match those read in
		// readXML.
		writer.startTAG("BarPlotGlyph");
		super.writeXML(writer);

		writer.startTAG("Attr")
			  .attr("horizontal", this.isHorizontal)
			  .attr("seriesOberlapPercent", seriesOverlapPercent)
			  .attr("categoryIntervalPercent", categoryIntervalPercent)
			  .end();
			
		writer.end();
	}
	
	/**
	 * 读取XML
	 * @param reader xml读取器
	 */
	
	public void readXML(XMLableReader reader) {
		// A missing attribute keeps the current value; a malformed number makes Double.valueOf
		// throw NumberFormatException.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				String value = reader.getAttr("horizontal");
				if (value != null) {
					this.isHorizontal = Boolean.valueOf(value);
				}
				if ((value = reader.getAttr("seriesOberlapPercent")) != null) {
					this.seriesOverlapPercent = Double.valueOf(value);
				}
				if ((value = reader.getAttr("categoryIntervalPercent")) != null) {
					this.categoryIntervalPercent = Double.valueOf(value);
				}
			}
		}
	}
	
	/**
	 * 是否相等
	 */
	
	public boolean equals(Object obj) {
		if (!(obj instanceof BarPlotGlyph)) {
			return false;
		}
		BarPlotGlyph barPlotGlyph = (BarPlotGlyph)obj;
		if (!super.equals(barPlotGlyph)) {
			return false;
		}

		if (barPlotGlyph.isHorizontal != this.isHorizontal) {
			return false;
		}
		if (barPlotGlyph.seriesOverlapPercent != this.seriesOverlapPercent) {
			return false;
		}
		if (barPlotGlyph.categoryIntervalPercent != this.categoryIntervalPercent) {
			return false;
		}
		return true;
	}
	
	/**
	 * 克隆， 直接 调用父类
	 */
	
	public Object clone() throws CloneNotSupportedException {
		// The fields added here are primitives, so the superclass clone copies them fully.
		return (BarPlotGlyph) super.clone();
	}
	
	
	/**
	 * 转化为JSONObject
	 * @return JSONObject
	 * @throws JSONException
	 */
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("seriesOverlapPercent", this.seriesOverlapPercent);
		jo.put("isHorizontal", this.isHorizontal);
		jo.put("categoryIntervalPercent", this.categoryIntervalPercent);
		
		return jo;
	}
}
