/*
 * Builds a ShapeGlyph for every data point from the bar shape the superclass computes. When
 * simulated 3D is on, it also attaches a General3DInfo that carries the bar orientation. Once each
 * bar shape is set, the data label is placed from its series' position setting, and horizontal
 * bars get special handling for three positions. isSimulation3D affects only layout and the JSON
 * output.
 */
package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.General3DInfo;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.SeriesAttrPosition;
import com.fr.chart.core.Glyph;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * Bar plot glyph. 
 */
public class Bar2DPlotGlyph extends BarPlotGlyph {
		
    /**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -5822126857464796926L;

	/**
     * Whether to simulation 3D.
     */
    private boolean isSimulation3D = false;
    
    public void setSimulation3D(boolean isSimulation3D) {
        this.isSimulation3D = isSimulation3D;
    }
    
    public boolean isSimulation3D() {
        return isSimulation3D;
    }

    /**
     * Series and points are laid out in index order, with one glyph per point.
     */
    public void layoutDataSeriesGlyph() {
        int sc = getSeriesSize();
        //Build Glyph
        for(int i = 0; i < sc; i++){
            DataSeries ds = getSeries(i); 
            for (int j = 0; j < ds.getDataPointCount(); j++) {
                DataPoint dp = ds.getDataPoint(j);
                
                ShapeGlyph shapeGlyph = new ShapeGlyph();
                
                //If simulation 3D
                if(isSimulation3D()) {
                    // A fresh info object is created for each bar, taking its orientation from the
                    // plot.
                    General3DInfo info = new General3DInfo();
                    info.setHorizontal(isHorizontal);
                    
                    shapeGlyph.setInfo(info);
                }
                
                dp.setDrawImpl(shapeGlyph);

                // The shape comes from getBarShape for the same series and point indices.
                shapeGlyph.setShape(getBarShape(i, j));
                
                //color
                shapeGlyph.getInfo().dealCondition(getSeriesCollection(), i);
                // Runs after the shape is set, because the horizontal placement reads the point's
                // shape bounds.
                dealDataPointLabelBounds(dp, i);
            }
        }
    }

    /**
     * Sets the bounds of the data label of the data point.
     */
     protected void dealDataPointLabelBounds(DataPoint dp, int seriesIndex) {
        Glyph label = dp.getDataLabel();
        
        if(label instanceof TextGlyph) {
        	TextGlyph textGlyph = (TextGlyph)label;
        	
            // The label position is looked up per series from the series conditions.
            SeriesAttrPosition sap = (SeriesAttrPosition)getSeriesCollection().getSeriesCondition(new SeriesAttrPosition(), seriesIndex);
            textGlyph.setBounds(DataLabelInfo.preferredLabelBounds(textGlyph, dp, sap.getPosition()));
        	
        	//If bar chart is horizontal, some settings have to be changed.
            if(getIsHorizontal()) {
            	// Only horizontal bars are adjusted. Positions other than 7, 5 and 6 keep the
            	// preferred bounds.
            	resetDataLabelBounds(textGlyph, sap.getPosition(), dp.getShape().getBounds2D());
            }
        }
    }
    
    /**
     * 重新计算label的位置
     * 
     * @param textGlyph		label对应的TextGlyph
     * @param labelPos		label的位置属性
     * @param outRectangle	数据点图形的边界
     */
    private void resetDataLabelBounds(TextGlyph textGlyph, int labelPos, Rectangle2D outRectangle) {
    	
        // The label is always centered vertically on the bar. For a bar at (10, 20) that is 100
        // wide and 30 high, with a 40×10 label: position 7 gives (10, 30), position 5 gives x =
        // 70, and position 6 gives x = 110.
        Dimension2D d2dlabel = textGlyph.preferredDimension();

        // 7: at the start of the bar, 5: inside the end, 6: beyond the end
        if(labelPos == 7) {
            textGlyph.setBounds(new Rectangle2D.Double(outRectangle.getX(), outRectangle.getY() + (outRectangle.getHeight()-d2dlabel.getHeight())/2, d2dlabel.getWidth(), d2dlabel.getHeight()));
        } else if(labelPos == 5) {
            textGlyph.setBounds(new Rectangle2D.Double(outRectangle.getX() + outRectangle.getWidth() - d2dlabel.getWidth(), outRectangle.getY() + (outRectangle.getHeight()-d2dlabel.getHeight())/2, d2dlabel.getWidth(), d2dlabel.getHeight()));
        } else if(labelPos == 6) {
            textGlyph.setBounds(new Rectangle2D.Double(outRectangle.getX() + outRectangle.getWidth(), outRectangle.getY() + (outRectangle.getHeight()-d2dlabel.getHeight())/2, d2dlabel.getWidth(), d2dlabel.getHeight()));
        }
    }
    
    /**
     * Draw
     * 
     * @param g the Graphics object to draw on
     */
    public void draw(Graphics g) {
        // drawInfo runs before the superclass draw, so what the superclass paints goes on top.
        drawInfo(g);   
    	
    	super.draw(g);
    }

	public static final String XML_TAG = "Bar2DPlotGlyph";
    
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
        if (!(object instanceof Bar2DPlotGlyph)) {
            return false;
        }

        Bar2DPlotGlyph bar2DPlotGlyph = (Bar2DPlotGlyph)object;
        if(!super.equals(bar2DPlotGlyph)) {
            return false;
        }
        
        return true;
    }

    public Object clone() throws CloneNotSupportedException {
        return (Bar2DPlotGlyph) super.clone();
    }

	/**
	 * 转换为JSONObject
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		// The simulated 3D flag is added on top of the superclass JSON.
		jo.put("isSimulation3D", isSimulation3D);
		
		return jo;
	}

	/**
	 * 获得图表类型
	 */
	public String getPlotGlyphType() {
		return XML_TAG;
	}
}
