/*
 * Positions the title, legend and plot of a chart glyph inside stored chart bounds, and saves or
 * restores those bounds as XML. Callers set the bounds, through the constructor or
 * setLayoutBounds, before doLayout, which reads only their width and height. The title goes
 * top-centred, the legend by its position code, and the plot into fixed fractions of the area.
 */
package com.fr.chart;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.RectangleGlyph;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.core.glyph.LegendGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.math.Plot3D;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * Holds the bounds of the chart glyph and lays out its inner elements.
 */

public class ChartGlyphLayout {
	public static final String  XML_TAG = "ChartGlyphLayout";
	
	/**
	 * Null until it is set or read from XML. doLayout dereferences it for any ChartGlyph, so it
	 * must be set before that call.
	 */
	private Rectangle2D  chartGlyphBounds = null;
	
	public ChartGlyphLayout() {
	}
	
	public ChartGlyphLayout(Rectangle2D chartGlyphBounds) {
		this.chartGlyphBounds = chartGlyphBounds;
	}
	
	public void setLayoutBounds(Rectangle2D chartGlyphBounds) {
		this.chartGlyphBounds = chartGlyphBounds;
	}
	
	public Rectangle2D getChartGlyphBounds() {
		return chartGlyphBounds;
	}
	
	/**
	 * 对各个基本元素进行layout
	 */
	public void doLayout(RectangleGlyph glyph) {
		if (glyph == null) {
			return;
		}
		
		// Glyphs that are not ChartGlyph instances are left untouched.
		if (glyph instanceof ChartGlyph) {
			
			ChartGlyph chartGlyph = (ChartGlyph)glyph;
			//首先对TitleGlyph进行layout
			TextGlyph titleGlyph = chartGlyph.getTitleGlyph();
			if (titleGlyph != null) {
				Dimension2D dim = titleGlyph.preferredDimension();
				// Children are placed in the chart's own coordinates (ChartGlyph.draw moves the
				// origin to the chart's corner). A width of 400 and a title width of 100 give x = 150.
				titleGlyph.setBounds(new Rectangle2D.Double((chartGlyphBounds.getWidth() - dim.getWidth())/2,
															0, dim.getWidth(), 
															dim.getHeight()));
			}

			//然后对LegendGlyph进行layout，位置：1上，4右，3下，2左
			LegendGlyph legendGlyph = chartGlyph.getLegendGlyph();
			if (legendGlyph != null) {
				int legendPos = legendGlyph.getPosition();
				Dimension2D legendDim = legendGlyph.prefferedSizeByItems();
				Rectangle2D.Double legendBounds = null;
				// Legend positions: 1 is top, 10% of the height below the top. 4 is right and 3 is
				// bottom, each with an 8 pixel margin. 2 is left. Any other value leaves
				// legendBounds null, and it is passed to setBounds as is.
				if (legendPos == 1)
					legendBounds = new Rectangle2D.Double((chartGlyphBounds.getWidth() - legendDim.getWidth())/2,
										chartGlyphBounds.getHeight() * 0.1, 
										legendDim.getWidth(), legendDim.getHeight());					 
				else if (legendPos == 4)
					legendBounds = new Rectangle2D.Double(chartGlyphBounds.getWidth() - legendDim.getWidth() - 8,
									    (chartGlyphBounds.getHeight() - legendDim.getHeight())/2,
									     legendDim.getWidth(), 
									     legendDim.getHeight());					  
				else if (legendPos == 3)
					legendBounds = new Rectangle2D.Double((chartGlyphBounds.getWidth() - legendDim.getWidth())/2, 
										chartGlyphBounds.getHeight() - legendDim.getHeight() - 8, 
												    legendDim.getWidth(), legendDim.getHeight());					 
				else if (legendPos == 2)
					legendBounds = new Rectangle2D.Double(8, 
										    (chartGlyphBounds.getHeight() - legendDim.getHeight())/2,
										    legendDim.getWidth(), legendDim.getHeight());
					
				legendGlyph.setBounds(legendBounds);
				// Item bounds are refreshed only after the legend box itself has been placed.
				legendGlyph.refreshItemBounds();
			}		

			//对PlotGlyph进行layout
			PlotGlyph plotGlyph = chartGlyph.getPlotGlyph();
			if (plotGlyph != null) {
				// The plot gets a 10% left margin, starts at 20% of the height, and takes 80% of
				// the width and 70% of the height. A 400 by 300 chart gives (40, 60, 320, 210).
				Rectangle2D.Double plotBounds = new Rectangle2D.Double(0.1 * getChartGlyphBounds().getWidth(),
						 0.2 * getChartGlyphBounds().getHeight(),
						 0.8 * getChartGlyphBounds().getWidth(),
						 0.7 * getChartGlyphBounds().getHeight());	
				
				// 3D plots take 70% of the width instead of 80%, 280 in that example, which leaves
				// a 20% right margin instead of 10%.
				if (plotGlyph instanceof Plot3D) {
				    	plotBounds = new Rectangle2D.Double(0.1 * getChartGlyphBounds().getWidth(),
				    		    0.2 * getChartGlyphBounds().getHeight(),
				    		    0.7 * getChartGlyphBounds().getWidth(),
				    		    0.7 * getChartGlyphBounds().getHeight());
				}

			    plotGlyph.setBounds(plotBounds);
			    // Axis and data series layout run only after the plot bounds are set.
			    plotGlyph.layoutAxisGlyph();
			    plotGlyph.layoutDataSeriesGlyph();
			}	
		}
	}
	
    public void writeXML(XMLPrintWriter writer)  {
    	writer.startTAG(XML_TAG);
    	// With null bounds only an empty tag is written, and readXML then leaves the field
    	// unchanged.
    	if (chartGlyphBounds != null) {
	         ReportXMLUtils.writeRectangle2D(writer, chartGlyphBounds);
    	}
    	writer.end();
    }
    
    public void readXML(XMLableReader reader)  {
    	
    	// Only a Rectangle2D child is read; other tags are ignored.
    	if (reader.isChildNode() && reader.getTagName().equals("Rectangle2D")) {
			this.chartGlyphBounds = ReportXMLUtils.readRectangle2D(reader);      	
        }
    }
	
	public boolean equals(Object obj) {
		if (! (obj instanceof ChartGlyphLayout)) return false;
		
		ChartGlyphLayout lay = (ChartGlyphLayout)obj;
		// Equality depends on the bounds alone.
		if (! Equals.equals(lay.chartGlyphBounds, this.chartGlyphBounds))
			return false;
		
		return true;
	}
	
	public Object clone() throws CloneNotSupportedException {
		// Builds a new instance instead of calling super.clone and copies the bounds with their
		// own clone, so the copy can be resized without moving this layout.
		ChartGlyphLayout lay = new ChartGlyphLayout();
		if (this.chartGlyphBounds != null)
			lay.chartGlyphBounds = (Rectangle2D)this.chartGlyphBounds.clone();
		
		return lay;
	}
}
