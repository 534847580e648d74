/*
 * Lays out and paints a 3D bar chart: each data point gets a Cubic whose front face is the 2D
 * rectangle from BarPlotGlyph.getBarShape and whose z offset and depth are cut from the plot's
 * depth. layoutDataSeriesGlyph must run before draw, because draw paints only what the layout
 * attached to each data point through setDrawImpl. In cascade mode, when not stacked, series sit
 * one behind another along the z axis; otherwise all series share one depth slot. The depth,
 * cascade flag, cube flag, series interval and projection are saved through XML and JSON and
 * compared in equals.
 */
package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.math.Plot3D;
import com.fr.chart.math.Projection;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;
import com.fr.chart.shape3d.Cubic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

public class Bar3DPlotGlyph extends BarPlotGlyph implements Plot3D {
	private static final long serialVersionUID = -8494817723580336519L;
	public static final String XML_TAG = "Bar3DPlotGlyph";
	private boolean isCubic3D = true;
	/**
	 * When true and the plot is not stacked, each series gets its own depth slot, and draw paints
	 * series in reverse order.
	 */
	private boolean isCascade = true;
	/**
	 * Gap between depth slots as a fraction of one bar's depth, split half before and half after
	 * each bar.
	 */
	private double seriesIntervalPercent = 0;
	/**
	 * -1 means not set; the first layout replaces it with the plot's bounds width, and that value
	 * is kept from then on.
	 */
	private int deep = -1;

	/**
	 * Every Cubic built during layout is given this same reference through setProjection.
	 */
	private Projection projection = new Projection();

	public Bar3DPlotGlyph() {

	}

	public void layoutAxisGlyph() {
		super.layoutAxisGlyph();
		// Called after super.layoutAxisGlyph, so the 3D axis step runs on axes the superclass has
		// just laid out.
		layout3DAxisGlyph();
	}

	public void layoutDataSeriesGlyph() {
		if(deep == -1) {
			deep = (int)this.getBounds().getWidth();
		}
		if(isCascade() && !isStacked()) {
			int seriesCount = getSeriesSize();
			// The depth is split into seriesCount slots, each one bar deep plus a gap of
			// seriesIntervalPercent of a bar; for example deep 300, percent 0.5 and 2 series give
			// barSize 300/(1.5*2) = 100.
			double barSize = deep/((1+getSeriesIntervalPercent())*seriesCount);		
			// Series are laid out from last to first, the same order draw paints them in cascade
			// mode.
			for(int j = seriesCount - 1; j >= 0; j--) {
				DataSeries ds = getSeries(j);
				int count = ds.getDataPointCount();
				for (int i = 0; i < count; i++) {
					DataPoint dataPoint = ds.getDataPoint(i);
					// Series j starts half a gap plus j full slots from z = 0: with barSize 100
					// and percent 0.5, series 0 gets z = -25 and series 1 gets z = -0.5*100*1.5 -
					// 100 = -175.
					double z = -getSeriesIntervalPercent()*barSize*(0.5 + j) - j*barSize;
					Cubic cubic = new Cubic();
					cubic.setProjection(this.getProjection());
					cubic.getInfo().dealCondition(getSeriesCollection(), j);
					dataPoint.setDrawImpl(cubic);
					// The 2D bar rectangle supplies x, y, width and height; z and barSize add the
					// depth.
					Rectangle2D r2D = this.getBarShape(j, i);
					cubic.setCubic(r2D.getX(), r2D.getY(), z, r2D.getWidth(), r2D.getHeight(), barSize);			
					
					// The label is placed after the point's Cubic is set up, and its bounds are
					// taken from dataPoint.getShape().
					dealDataPointLabelBounds(dataPoint, j);
				}
			}
		} else {
			// Without cascade, or when stacked, one slot holds every series: deep 300 and percent
			// 0.5 give barSize 200 and a shared z of -0.5*200*0.5 = -50.
			double barSize = deep/(1+getSeriesIntervalPercent());
			double z = -getSeriesIntervalPercent()*barSize*0.5;
			int m = getSeriesSize();
			for (int j = 0; j < m; j++) {
				DataSeries ds = getSeries(j);
				int n = ds.getDataPointCount();
				for (int i = 0; i < n; i++) {
					DataPoint dataPoint = ds.getDataPoint(i);
					
					Cubic cubic = new Cubic();
					cubic.setProjection(this.getProjection());
					cubic.getInfo().dealCondition(getSeriesCollection(), j);
					dataPoint.setDrawImpl(cubic);
					
					Rectangle2D r2D = this.getBarShape(j, i);
					cubic.setCubic(r2D.getX(), r2D.getY(), z, r2D.getWidth(), r2D.getHeight(), barSize);
					
					dealDataPointLabelBounds(dataPoint, j);
				}
			}
		}
	}
	
	/**
	 * Sets the label bounds from its preferred size and the bounds of the point's shape; points
	 * without a label are left alone.
	 */
	protected void dealDataPointLabelBounds(DataPoint dataPoint, int j) {
		TextGlyph label = (TextGlyph)dataPoint.getDataLabel();
		if(label==null){
			return;
		}
		Dimension2D dim = label.preferredDimension();  
	    Rectangle2D shapeBound = dataPoint.getShape().getBounds2D();
	    // Horizontal bars put the label just past the right edge of the shape, centred vertically;
	    // vertical bars put it centred above the top edge, 4 units wider than its preferred width.
	    if(isHorizontal) {
			label.setBounds(new Rectangle2D.Double(
							shapeBound.getX() + shapeBound.getWidth(), 
							shapeBound.getY() + (shapeBound.getHeight() - dim.getHeight())/2, 
							dim.getWidth(),
							dim.getHeight())
			);
		} else {
			label.setBounds(new Rectangle2D.Double(
					shapeBound.getX() + (shapeBound.getWidth() - dim.getWidth())/2,
					shapeBound.getY() - dim.getHeight(), 
					dim.getWidth() + 4,
					dim.getHeight())
			);
		}
	}

	public void draw(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// Axes, bars and labels are drawn relative to the plot's bounds origin; the translation is
		// undone at the end so the caller's Graphics keeps its old origin.
		g2d.translate(this.getBounds().getX(), this.getBounds().getY());

		// Axes are painted first so the bars cover them.
		if (valueAxisGlyph != null) {
			valueAxisGlyph.draw(g);
		}
		if (categoryAxisGlyph != null) {
			categoryAxisGlyph.draw(g);
		}
		// In cascade mode series are painted from last to first, so earlier series, which lie
		// nearer z = 0, are painted over deeper ones; all bars are painted before any label so no
		// bar hides a label.
		if(isCascade && !isStacked) {
			for (int i = getSeriesSize() - 1; i >= 0; i--) {
				DataSeries ds = getSeries(i);
				ds.draw(g);
			}
			for(int i = getSeriesSize() - 1; i >= 0; i--) {
				DataSeries ds = getSeries(i);
				ds.drawLabel(g);
			}
		} else {
			int c = getSeriesSize();
			for (int i = 0; i < c; i++) {
				DataSeries ds = getSeries(i);
				ds.draw(g);
			}
			int q = getSeriesSize();
			for(int i = 0; i < q; i++) {
				DataSeries ds = getSeries(i);
				ds.drawLabel(g);
			}
		}

		g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());
	}

	public void setCubic3D(boolean isCubic3D) {
		this.isCubic3D = isCubic3D;
	}

	public boolean isCubic3D() {
		return isCubic3D;
	}

	public void setCascade(boolean isCascade) {
		this.isCascade = isCascade;
	}

	public boolean isCascade() {
		return isCascade;
	}

	public void setSeriesIntervalPercent(double seriesIntervalPercent) {
		this.seriesIntervalPercent = seriesIntervalPercent;
	}

	public double getSeriesIntervalPercent() {
		return seriesIntervalPercent;
	}

	public void setDeep(int deep) {
		this.deep = deep;
	}

	public int getDeep() {
		return deep;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
	}
	
	/**
	 * 输出XML
	 * @param writer xml打印器
	 */
	
	public void writeXML(XMLPrintWriter writer) {
		// The superclass output is nested inside this tag, followed by an Attr element and the
		// projection; readXML reads them back by the same tag and attribute names.
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		
		writer.startTAG("Attr")
			  .attr("deep", deep)
			  .attr("isCas", isCascade)
			  .attr("isCubic", isCubic3D)
			  .attr("seriesPercent", seriesIntervalPercent)
			  .end();
		if(projection != null) {
			projection.writeXML(writer);
		}

		writer.end();
	}
	
	/**
	 * 函数功能: 读取XML
	 * @param reader xml读取器
	 */
	
	public void readXML(XMLableReader reader) {
		// The superclass reads its own child nodes first; this method then handles Attr and
		// Projection children. Attribute names must match writeXML, and a value that does not
		// parse makes Integer.valueOf or Double.valueOf throw NumberFormatException.
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				String bp;
				if ((bp = reader.getAttr("deep")) != null) {
					deep = Integer.valueOf(bp).intValue();
				}
				if ((bp = reader.getAttr("isCas")) != null) {
					isCascade = Boolean.valueOf(bp).booleanValue();
				}
				if ((bp = reader.getAttr("isCubic")) != null) {
					isCubic3D = Boolean.valueOf(bp).booleanValue();
				}
				if ((bp = reader.getAttr("seriesPercent")) != null) {
					seriesIntervalPercent = Double.valueOf(bp).doubleValue();
				}
			} else if (tagName.equals("Projection")) {
				// Reading a Projection replaces the current one with a new object.
				projection = (Projection) reader.readXMLObject(new Projection());
			}
		}

	}
	
	/**
	 * 是否相等  
	 */
	
	public boolean equals(Object obj) {
		if (!(obj instanceof Bar3DPlotGlyph)) {
			return false;
		}
		Bar3DPlotGlyph bar = (Bar3DPlotGlyph) obj;
		if (!super.equals(bar)) {
			return false;
		}

		if (bar.deep != this.deep) {
			return false;
		}

		if (bar.isCascade != this.isCascade) {
			return false;
		}

		if (bar.isCubic3D != this.isCubic3D) {
			return false;
		}

		if (bar.seriesIntervalPercent != this.seriesIntervalPercent) {
			return false;
		}

		if (!Equals.equals(bar.projection, this.projection)) {
			return false;
		}

		return true;
	}
	
	/**
	 * 克隆
	 */
	
	public Object clone() throws CloneNotSupportedException {
		Bar3DPlotGlyph clone = (Bar3DPlotGlyph) super.clone();

		if (projection != null) {
			// The projection is cloned so the clone and the original do not share one Projection
			// object.
			clone.projection = (Projection) projection.clone();
		}

		return clone;
	}
	
	
	/**
	 * 转化成JSON
	 * @return JSONObject
	 * @throws JSONException
	 */
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		
		// JSON keys use the full field names, not the short XML attribute names such as "isCas".
		jo.put("deep", this.deep);
		jo.put("isCascade", this.isCascade);
		jo.put("isCubic3D", this.isCubic3D);
		jo.put("seriesIntervalPercent", this.seriesIntervalPercent);

		if(projection != null) {
			jo.put("projection", this.projection.toJSONObject());
		}

		return jo;
	}
	
	/**
	 * 获取plot的type
	 * @return String
	 */
	
	public String getPlotGlyphType() {
		return "Bar3DPlotGlyph";
	}
}
