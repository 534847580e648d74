package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;

import java.awt.Graphics;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * Area plot glyph.
 */
public class AreaPlotGlyph extends CategoryPlotGlyph {
    
    /**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -8812027062679027417L;

    /**
     * Layout data series.
     */
    public void layoutDataSeriesGlyph() {  	
        for(int i = 0; i < getSeriesSize(); i++){
        	DataSeries ds = getSeries(i);
        	
        	GeneralPath gPath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
			ShapeGlyph genentalPathGlyph = new ShapeGlyph(gPath);
			ds.setDrawImpl(genentalPathGlyph);
        	//attr
        	genentalPathGlyph.getInfo().dealCondition(getSeriesCollection(), i);
        	
        	double[] stackedValues = new double[ds.getDataPointCount()];
        	
        	//Start point on the value axis cross line
        	float bb = (float)getCategoryAxisGlyph().getPoint2D(0).getX();
        	// The outline starts at the first category on the value axis cross line, not at value
        	// 0.
        	float vo = (float)getValueAxisGlyph().getPoint2D(getValueAxisGlyph().getCrossValue()).getY();
        	gPath.moveTo(bb, vo); 
            
            for(int j = 0; j < ds.getDataPointCount(); j++){
                DataPoint dp = ds.getDataPoint(j);
                double value = getDataPointPercentValue(i, j);// value
                float x = (float)getCategoryAxisGlyph().getPoint2D(j).getX();
                float y;
                // v is this series' bottom edge: the cross line, or when stacked above the first
                // series, the sum of the percent values of the lower series.
                double v = getValueAxisGlyph().getCrossValue();
                if(isStacked()) {
                    double lower = 0;
                    for(int k = i-1; k >= 0; k--){
                    	lower += getDataPointPercentValue(k, j);                    	
                    }
                    if(i > 0){
                    	v = lower;
                    }
                    y = (float)(getValueAxisGlyph().getBounds().getY()+(float)getValueAxisGlyph().getPoint2D(lower + value).getY());
                } else {
                    // Unstacked y uses the percent value alone, without the cross value added.
                    y = (float)(getValueAxisGlyph().getBounds().getY()+(float)getValueAxisGlyph().getPoint2D(value).getY());
                }
                //data point shape
                dp.setShape(new Arc2D.Double(x-3, y-3, 6, 6, 0, 360, Arc2D.PIE));
                // Bottom edge at each point, offset by the axis bounds Y exactly like y, so the
                // top and bottom edges line up.
                stackedValues[j] = getValueAxisGlyph().getBounds().getY() + (float)getValueAxisGlyph().getPoint2D(v).getY();
                gPath.lineTo(x, y);
                //Data point label bounds
                dealDataPointLabelBounds(dp, i);
            }
            
            //Walk back along the lower edge to close the area.
            for(int j = stackedValues.length -1 ; j >= 0; j--){
            	// Walked right to left so the bottom edge joins the top without crossing. No
            	// closePath is called on this path.
            	gPath.lineTo((float)getCategoryAxisGlyph().getPoint2D(j).getX(), (float)stackedValues[j]);
            }
            
        }
    }
    
    /**
     * Draw
     * 
     * @param g the <code>Graphics</code> object to draw on
     */
    public void draw(Graphics g) {
        // The background is drawn first so the areas from super.draw paint over it.
        drawInfo(g);   //Draw basics                

    	super.draw(g);
    }


	public static final String XML_TAG = "AreaPlotGlyph";
    
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        
        super.writeXML(writer);
        
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
    }

	/**
	 * Whether is equal with the object.
	 * 
	 * @param object	indicated object
	 * @return	if equal return true, else return false
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof AreaPlotGlyph)) {
			return false;
		}
		
		AreaPlotGlyph areaPlotGlyph = (AreaPlotGlyph)object;
		if(!super.equals(areaPlotGlyph)) {
			return false;
		}
		
		return true;
	}
	
	public Object clone() throws CloneNotSupportedException {
		return (AreaPlotGlyph) super.clone();
	}
	
	/**
	 * 转换为JSONObject
	 */
	public JSONObject toJSONObject() throws JSONException {
		return super.toJSONObject();
	}

	/**
	 * 获得图表类型
	 */
	public String getPlotGlyphType() {
		return XML_TAG;
	}
}
