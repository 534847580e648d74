/*
 * Lays out a 3D area chart by giving each data series an Area3D slab at a depth z. The slab's
 * outline runs forward along the tops of the data points and then back along its lower edge.
 * Stacked series all share one slab and sit on the running sum of the series before them.
 * Unstacked series each get their own depth slot. draw works in plot-local coordinates: it draws
 * the axes first, then every series body, then every label. The depth, the interval percent and
 * the projection are kept in XML and JSON.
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
import com.fr.chart.shape3d.Area3D;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

/**
 * Plot structure of 3D area chart
 */
public class Area3DPlotGlyph extends CategoryPlotGlyph implements Plot3D {
    
    /**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 823999902188932597L;

    /**
     * Passed to every Area3D, and used to project each data point marker into screen space, so
     * replacing it only affects layouts run afterwards.
     */
    private Projection projection = new Projection(); //Projection
    
    /**
     * deep, when not -1, is the total depth that all the slabs share.
     */
    private int deep; //deep = -1 means the plot width is used as deep
	/**
	 * The gap between neighbouring slabs, as a fraction of one slab's depth.
	 */
	private double seriesIntervalPercent;

    /**
     * Layout axis.
     */
    public void layoutAxisGlyph() {
        super.layoutAxisGlyph();
        // The 3D axis layout runs after the 2D axis layout done by the superclass.
        layout3DAxisGlyph(); //Layout 3D axis
    }

    /**
     * Layout data series.
     */
    public void layoutDataSeriesGlyph() {
        double ddeep = getDeep();
		// A depth of -1 means the plot width is used as the depth.
		if(ddeep == -1) {
			ddeep = getBounds().getWidth();
        }
        if(isStacked()){
            //With Stacking
            double eachDeep = ddeep / (1 + getSeriesIntervalPercent());
            // One slab takes the whole depth minus the gap: with a depth of 120 and a percent of
            // 0.2, eachDeep is 100 and z is -10, which puts half of the gap in front.
            double z = -getSeriesIntervalPercent()*eachDeep*0.5;

            for(int i = 0; i < getSeriesSize(); i++){
                DataSeries ds = getSeries(i);
                Area3D area3D = new Area3D(z, eachDeep);
                ds.setDrawImpl(area3D);
                area3D.setProjection(projection);
                //attr color
                area3D.getColorInfo().dealCondition(getSeriesCollection(), i);
                
                // Holds the pixel y of the lower edge at each category, and is walked backwards
                // later to close the area.
                double []stackedValues = new double[ds.getDataPointCount()];
                
                //Lower bound of the data series (unused)
                float bb = (float)getCategoryAxisGlyph().getPoint2D(0).getX();
                float vo = (float)getValueAxisGlyph().getPoint2D(0).getY();
                
                //For each point
                for(int j = 0; j < ds.getDataPointCount(); j++){
                    DataPoint dp = ds.getDataPoint(j);
                    // Percent values are used, and v adds up the series below at the same
                    // category. For example, if series 0 has 3 and series 1 has 2, series 1's top
                    // is at 5 and its bottom is at 3.
                    double value = getDataPointPercentValue(i, j);// value
                    float x = (float)getCategoryAxisGlyph().getPoint2D(j).getX();
                    double v = 0;            
                    for(int k = i-1; k >= 0; k--){
                    	v += getDataPointPercentValue(k, j);                    	
                    }
                    // Axis points are relative to the value axis bounds, so the bounds' y is added
                    // to get plot coordinates.
                    float y = (float)(getValueAxisGlyph().getBounds().getY()+(float)getValueAxisGlyph().getPoint2D(v + value).getY());
                    stackedValues[j] = getValueAxisGlyph().getBounds().getY() + (float)getValueAxisGlyph().getPoint2D(v).getY();
                    // The first point starts the outline, and each later point extends it.
                    if(j == 0){
                        area3D.moveTo(x, y);
                    } else{
                        area3D.lineTo(x, y);
                    }
                    // The marker is a 6×6 circle centered on the projected point at this slab's
                    // depth, not on the flat x and y.
                    Point2D p2d = projection.projectee(x, y, z);
                    //data point shape
                    dp.setShape(new Arc2D.Double(p2d.getX()-3, p2d.getY()-3, 6, 6, 0, 360, Arc2D.PIE));

                    // Called only after the marker shape has been assigned to the point.
                    dealDataPointLabelBounds(dp, i); 
                }
                
                //In the stacked case the lower edge follows the series below
                for(int j = stackedValues.length - 1; j >= 0; j--){//Process from back to front, clockwise
                    // Walking from the last category back to the first keeps the outline going
                    // clockwise, so it does not cross itself before closePath.
                    area3D.lineTo((float)getCategoryAxisGlyph().getPoint2D(j).getX(), (float)stackedValues[j]);
                }
                
                area3D.closePath();
            }
        }
        else{
            //Without stacking
            int ct = getSeriesSize();
            // Unstacked series share the depth. With a depth of 120, a percent of 0.2 and two
            // series, eachDeep is 50, and the z of series 0 and 1 comes out as -5 and -65. Each
            // step back is eachDeep × (1 + percent).
            double eachDeep = ddeep / ((1 + getSeriesIntervalPercent())*ct);
            for(int i = 0; i < getSeriesSize(); i++){
                DataSeries ds = getSeries(i);

                double z = -getSeriesIntervalPercent()*eachDeep*(0.5+i) - eachDeep*i;
                
                Area3D area3D = new Area3D(z, eachDeep);
                ds.setDrawImpl(area3D);
                area3D.setProjection(projection);
                //attr color
                area3D.getColorInfo().dealCondition(getSeriesCollection(), i);
                
                double []stackedValues = new double[ds.getDataPointCount()];
                
                //Lower bound of the data series (unused)
                float bb = (float)getCategoryAxisGlyph().getPoint2D(0).getX();
                float vo = (float)getValueAxisGlyph().getPoint2D(0).getY();
                
                //For each point
                for(int j = 0; j < ds.getDataPointCount(); j++){
                    DataPoint dp = ds.getDataPoint(j);
                    // Raw values are used here, not percent values.
                    double value = ds.getDataPoint(j).getValue();// value
                    float x = (float)getCategoryAxisGlyph().getPoint2D(j).getX();
                    float y = (float)(getValueAxisGlyph().getBounds().getY()+(float)getValueAxisGlyph().getPoint2D(value).getY());
                    // Without stacking, every lower edge sits at value 0.
                    stackedValues[j] = getValueAxisGlyph().getBounds().getY() + (float)getValueAxisGlyph().getPoint2D(0).getY();
                    if(j == 0){
                        area3D.moveTo(x, y);
                    } else{
                    	area3D.lineTo(x, y);
                    }
                    Point2D p2d = projection.projectee(x, y, z);
                    //data point shape
                    dp.setShape(new Arc2D.Double(p2d.getX()-3, p2d.getY()-3, 6, 6, 0, 360, Arc2D.PIE));
                    
                    dealDataPointLabelBounds(dp, i);
                }
                
                for(int j = stackedValues.length - 1; j >= 0; j--){
                	area3D.lineTo((float)getCategoryAxisGlyph().getPoint2D(j).getX(), (float)stackedValues[j]);
                }
                
                area3D.closePath();
            }            
        }
    }
    
    /**
     * Draw
     * 
     * @param g the <code>Graphics</code> object to draw on
     */
    public void draw(Graphics g) {
    	Graphics2D g2d = (Graphics2D)g;
		// Children draw relative to the plot origin, and the translation is undone in the last
		// line of draw.
		g2d.translate(getBounds().getX(), getBounds().getY());
        

         // The axes are drawn before the series so the areas paint over them.
         if (valueAxisGlyph != null) {
                 valueAxisGlyph.draw(g);
         }

         if (categoryAxisGlyph != null) {
             categoryAxisGlyph.draw(g);
         }

        // All the bodies are drawn before any label, so no label is covered by a later area.
        if(isStacked) {
            int datasize = getSeriesSize();

            for (int i = 0; i < datasize; i++) {
                DataSeries ds = getSeries(i);
                ds.draw(g);
            }
 
            

            for (int i = 0; i < datasize; i++) {
                DataSeries ds = getSeries(i);
                ds.drawLabel(g);
            }
        } else {            
            // Drawing runs from the last series, which has the most negative z, to the first, so
            // slabs with larger z are painted over those behind them.
            for (int i = getSeriesSize() - 1; i >=0; i--) {
                DataSeries ds = getSeries(i);
                ds.draw(g);
            }

            for (int i = getSeriesSize() - 1; i >=0; i--) {
                 DataSeries ds = getSeries(i);
                 ds.drawLabel(g);
            }
        }
		g2d.translate(-getBounds().getX(), -getBounds().getY());
    }
    
    /**
     * Get projection.
     */
    public Projection getProjection() {
        return projection;
    }

    /**
     * Set projection.
     * 
     * @param projection the indicated projection
     */
    public void setProjection(Projection projection) {
        this.projection = projection;
    }
    
	/**
	 * Sets the value of series interval percent.
	 *
	 * @param seriesIntervalPercent the value of series interval percent.
	 */
	public void setSeriesIntervalPercent(double seriesIntervalPercent) {
		this.seriesIntervalPercent = seriesIntervalPercent;
	}

	/**
	 * Returns the value of series interval percent.
	 *
	 * @return the value of series interval percent.
	 */
	public double getSeriesIntervalPercent() {
		return this.seriesIntervalPercent;
	}
    

    /**
     * Set deep
     * 
     * @param deep the indicated deep
     */
    public void setDeep(int deep) {
        this.deep = deep;
    }
    /**
     * Get deep
     * 
     * @return deep The specific value of 3D graphs' length and breadth
     */
    public int getDeep() {
        return this.deep;
    }
    
	public static final String XML_TAG = "Area3DPlotGlyph";
    
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        
        super.writeXML(writer);
        
        // deep and seriesIntervalPercent are written as attributes of an Attr child, and readXML
        // reads them back from there.
        writer.startTAG("Attr").attr("deep", this.deep).attr("seriesIntervalPercent", this.seriesIntervalPercent).end();
        
        // The Projection element is written only when a projection exists.
        if(projection != null) {
        	projection.writeXML(writer);
        }
        
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        
        // Each call handles the current child element: either Attr or Projection.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if (tagName.equals("Attr")) {
            	String deep = null;
            	if((deep = reader.getAttr("deep")) != null) {
                    // A value that is not numeric makes Integer.valueOf throw
                    // NumberFormatException.
                    this.deep = Integer.valueOf(deep);
            	}
            	String seriesIntervalPercent = null;
            	if((seriesIntervalPercent = reader.getAttr("seriesIntervalPercent")) != null) {
            		this.seriesIntervalPercent = Double.valueOf(seriesIntervalPercent);
            	}
            } else if (tagName.equals("Projection")) {
                this .projection = (Projection)reader.readXMLObject(new Projection());
            }
            
        }
    }

	/**
	 * Whether is equal with the object.
	 * 
	 * @param object	indicated object
	 * @return	if equal return true, else return false
	 */
	@Override
	public boolean equals(Object object) {
		// Two plots are equal only if the superclass state, deep, the interval percent and the
		// projection all match.
		if (!(object instanceof Area3DPlotGlyph)) {
			return false;
		}
		
		Area3DPlotGlyph area3DPlotGlyph = (Area3DPlotGlyph)object;
		if(!super.equals(area3DPlotGlyph)) {
			return false;
		}
		
		if(area3DPlotGlyph.deep != this.deep) {
			return false;
		}
		
		if(area3DPlotGlyph.seriesIntervalPercent != this.seriesIntervalPercent) {
			return false;
		}
		
		if(!Equals.equals(area3DPlotGlyph.projection, this.projection)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * 转换为JSONObject
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("projection", projection.toJSONObject());
		jo.put("seriesIntervalPercent", seriesIntervalPercent);
		jo.put("deep", deep);

		return jo;
	}

	/**
	 * 获得图表类型
	 */
	public String getPlotGlyphType() {
		return XML_TAG;
	}
}
