/*
 * Adds a third dimension to the pie plot. After the pie setup, a depth (20 by default) and a
 * Projection (rotation 0, elevation 25, focus 800) are set on a Pie3DPlotGlyph. The XML output
 * nests PiePlot's own Plot element inside this class's Plot element, followed by Depth and
 * Projection. readXML recurses into that nested element so the pie attributes are restored too.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.Pie3DPlotGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import com.fr.data.ChartData;

public class Pie3DPlot extends PiePlot implements Object3D {
	private static final long serialVersionUID = -5601071892216143828L;
	private int depth = 20;
    private Projection projection = new Projection();
    
    public Pie3DPlot() {
    	projection.setRotation(0);
    	projection.setElevation(25);
    	projection.setFocus(800);
    }
    
    /**
	 * 创建PlotGlyph
	 * @return 统计图表PlotGlyph
	 */
      public PlotGlyph createPlotGlyph(ChartData data) {
        Pie3DPlotGlyph pg = new Pie3DPlotGlyph();
        // Static type Pie3DPlotGlyph selects this class's install4PlotGlyph overload, so depth and
        // projection are set after the pie settings.
        install4PlotGlyph(pg, data);
        return pg;
    }
    
      public void install4PlotGlyph(Pie3DPlotGlyph pg, ChartData data) {
      	super.install4PlotGlyph(pg, data);
        pg.setDepth(depth);
        // The plot's own Projection object is passed; no copy is made here.
        pg.setProjection(projection);
      }
    
    /**
     * 设置该3D实体的深度
     * @param depth 深度
     */
    public void setDepth(int depth){
    	this.depth = depth;
    }
    
    /**
     * 返回该3D实体的深度
     * @return 深度
     */
    public int getDepth(){
    	return this.depth;
    }
    
    public void setProjection(Projection projection){
    	this.projection = projection;
    }
    
    public Projection getProjection(){
    	return this.projection;
    }
    
    public void readXML(XMLableReader reader) {
		// super.readXML sees every child first, so base and pie tags are handled there and this
		// method only adds the 3D ones.
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

			if ("Projection".equals(tagName)) {
	            this.projection = (Projection)reader.readXMLObject(new Projection());
			} else if ("Plot".equals(tagName)) {
				// the pie part, which PiePlot.writeXML wraps in its own Plot element
				reader.readXMLObject(this);
			} else if ("Depth".equals(tagName)) {
				String value = reader.getAttr("value");
				if(value != null){
					// A Depth element without a value attribute leaves the current depth
					// unchanged.
					this.setDepth(Integer.parseInt(value));
				}
			}
		}
	}

    
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Plot");
        super.writeXML(writer);
        writer.startTAG("Depth").attr("value",this.getDepth()).end();
        if(this.projection != null){
        	this.projection.writeXML(writer);
        }
        writer.end();
	}
	
	/**
	 * Clone
	 * @return 克隆 Object
	 * @throws java.lang.CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		Pie3DPlot plot = (Pie3DPlot) super.clone();

		if (projection != null) {
			// Gives the clone its own Projection copy, so later changes to one plot's projection
			// cannot reach the other.
			plot.projection = (Projection) projection.clone();
		}
		return plot;
	}
	
	public boolean equals(Object obj){
		if(!(obj instanceof Pie3DPlot)){
			return false;
		}
		
		Pie3DPlot plot = (Pie3DPlot)obj;
		if(!super.equals(obj)){
			return false;
		}
		
		if(plot.getDepth() != this.getDepth()){
			return false;
		}
		
		if(!Equals.equals(plot.projection,this.projection)){
			return false;
		}
		
		return true;
	}
	
}
