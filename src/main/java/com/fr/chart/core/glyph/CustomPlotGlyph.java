/*
 * Lays out and draws a plot that mixes bar, area and line series over one category axis, with an
 * optional second value axis. Each series is scaled against the second axis when its CustomAttr
 * axis position is "RIGHT", and against the primary value axis otherwise. Axis layout lets the
 * second axis handle the plot bounds before the superclass lays out its own axes, then finishes
 * the second axis. Series layout builds each series' shapes according to its renderer code. The
 * second axis is drawn and offered as selectable only when hasSecondValueAxis is true and the axis
 * is non-null, but it is written, compared, cloned and put into JSON whenever it is non-null.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.IteratorChain;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.FoldLine;
import com.fr.chart.plot.CustomAttr;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;
import com.fr.chart.plot.MarkerGlyph;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * user-defined plot
 */
public class CustomPlotGlyph extends CategoryPlotGlyph
{
    /**
     * Written by writeXML as the element name and returned by getPlotGlyphType.
     */
    public  static final String     XML_TAG="CustomPlotGlyph";
    /**
     * Persisted as the value attribute of the Attr child element.
     */
    private boolean hasSecondValueAxis=false;
    
	private ValueAxisGlyph secondValueAxisGlyph;

	private static final long serialVersionUID = -717908304255012814L;
    
	/**
     * 布置坐标轴的Glyph
     */
    public void layoutAxisGlyph(){
        // Must run before super.layoutAxisGlyph, as the inline note says, so the second axis has
        // processed the plot bounds before the inherited axes are laid out; its own calculation
        // comes only afterwards.
        if(hasSecondValueAxis && secondValueAxisGlyph!=null){
            this.secondValueAxisGlyph.dealPlotBoundsWithAxisLabel(getBounds());
        }
         //一定要在前面搞掂
        super.layoutAxisGlyph(); //把前面确定的valueAxisGlyph传了下去
        if(hasSecondValueAxis && secondValueAxisGlyph!=null){
            this.secondValueAxisGlyph.calculateAxisGlyph(getBounds());
        }
    }
    
    /**
     * 布置数据系列的Glyph
     */
    public void layoutDataSeriesGlyph(){
        //柱状系列的数量
    	int barNum=0;
    	// barNum counts every bar series (renderer 1) and inter counts the bar series already
    	// placed, and both go to getBarShape4CustomPlot; with renderers 1, 2, 1, barNum is 2 and
    	// the two bar series get inter 0 and 1.
    	for (int i = 0,len = this.getSeriesSize(); i < len; i++) {
			if(((CustomAttr)this.getSeriesCollection().getSeriesAttr(i)).getRenderer()==1){
				barNum++;
			}
		}
    	int inter=0;
		for (int i = 0,len = this.getSeriesSize(); i < len; i++) {
            DataSeries ds=this.getSeries(i);
            CustomAttr customAttr=(CustomAttr)this.getSeriesCollection().getSeriesAttr(i);
            int renderer=customAttr.getRenderer();
                                                                                                      
            // "RIGHT" selects the second axis without checking hasSecondValueAxis; any other
            // position uses the primary value axis.
            ValueAxisGlyph valueAxisGlyph = customAttr.getAxisPosition().equals("RIGHT")? this.getSecondValueAxisGlyph() : this.getValueAxisGlyph() ;
            // Bars give every data point its own ShapeGlyph, built by a Bar2DPlotGlyph helper from
            // the series index, point index and bar counts.
            if(renderer==1){
                for (int j = 0,slen = ds.getDataPointCount(); j < slen; j++) {
                    DataPoint dp= ds.getDataPoint(j);
                    /*1.设置填充色及边框颜色等样式
                     *2.定义ShapeGlyph的shape
                     *3.加到DataPoint对象中去
                     */
                    Bar2DPlotGlyph bar=new Bar2DPlotGlyph();
                    ShapeGlyph shapeGlyph=new ShapeGlyph(bar.getBarShape4CustomPlot(i,j,this.getCategoryAxisGlyph(),(ValueAxisGlyph)valueAxisGlyph,this,barNum,inter));
                    dp.setDrawImpl(shapeGlyph);
                    shapeGlyph.getInfo().dealCondition(this.getSeriesCollection(),i);
                    this.dealDataPointLabelBounds(dp, i);
                     
                }
                //一个图形结束，也就是相当于换了一个列，坐标的x需要改变
                inter++;
            }
            // Area series share one path: it starts at the first category at the cross value, runs
            // through each data point, then returns along the baseline. With three points it goes
            // moveTo(x0, base), then (x0, y0), (x1+u/2, y1), (x2+u, y2), and back through (x2+u,
            // xs[2]), (x1, xs[1]), (x0, xs[0]).
            if(renderer==4){
                GeneralPath path=new GeneralPath(GeneralPath.WIND_NON_ZERO);
                ShapeGlyph shapeGlyph=new ShapeGlyph(path);
                ds.setDrawImpl(shapeGlyph);
                shapeGlyph.getInfo().dealCondition(this.getSeriesCollection(),i);
                float x=0f,y=0f;
                double [] xs=new double[ds.getDataPointCount()];//基线的y坐标
                x=(float)this.getCategoryAxisGlyph().getPoint2D(0).getX();
                path.moveTo(x,
                            (float)valueAxisGlyph.getPoint2D(valueAxisGlyph.getCrossValue()).getY());
                for (int j = 0,slen=ds.getDataPointCount(); j < slen; j++) {
                	DataPoint dp = ds.getDataPoint(j);
                    double dataValue = this.getDataPointPercentValue(i, j);
                    // The first point sits at the start of its category, the last at its end, and
                    // the others at the middle. With a category starting at 100 and unit length 40
                    // this gives 100, 140 or 120. A single-point series takes the last-point
                    // branch.
                    if(j == ds.getDataPointCount()-1){
                    	x = (float)(this.getCategoryAxisGlyph().getPoint2D(j).getX() + this.getCategoryAxisGlyph().getUnitLen());
                    } else if (j > 0) {
						x = (float)(this.getCategoryAxisGlyph().getPoint2D(j).getX() + this.getCategoryAxisGlyph().getUnitLen() / 2);
					} else if (j == 0) {
						x = (float)this.getCategoryAxisGlyph().getPoint2D(j).getX();
					}

                    double cross = valueAxisGlyph.getCrossValue();
                    y = (float)(valueAxisGlyph.getBounds().getY()
                                       +(float)valueAxisGlyph.getPoint2D(dataValue).getY());
                    // xs holds the baseline y for each point, taken at the axis cross value and
                    // offset by the axis top the same way as y, for the return leg of the path.
                    xs[j]=valueAxisGlyph.getBounds().getY()+(float)valueAxisGlyph.getPoint2D(cross).getY();
                    path.lineTo(x,y);
                    Shape s;
                    float f=3F;
                    // Each vertex gets a circle of radius 3 centred on it as the data point's
                    // shape, while the series as a whole draws the area path.
                    s=new Arc2D.Double(x-f,y-f,2*f,2*f,0D,360D, Arc2D.PIE);
                    dp.setShape(s);
                    this.dealDataPointLabelBounds(dp, i);
                                    
                }
                // The walk back runs from the last point to the first; the last point uses the end
                // of its category and the others use the start.
                for (int j = xs.length-1; j >= 0; j--) {

                	if(j == xs.length-1){
                    	path.lineTo((float)(this.getCategoryAxisGlyph().getPoint2D(j).getX() + this.getCategoryAxisGlyph().getUnitLen()),(float)xs[j]);
                    } else if (j > 0) {
						path.lineTo((float)this.getCategoryAxisGlyph().getPoint2D(j).getX(),(float)xs[j]);
					} else if (j == 0) {
						path.lineTo((float)this.getCategoryAxisGlyph().getPoint2D(j).getX(),(float)xs[j]);
					}
					
                }
            }
            // Line series place point j at category position j + 0.5, the middle of the category
            // (j = 0 gives 0.5); the first point starts the path and later ones extend it.
            // Renderer codes other than 1, 2 and 4 produce no shapes.
            if(renderer==2){//定义一条折线图
                FoldLine f;
                GeneralPath path=new GeneralPath(GeneralPath.WIND_NON_ZERO);
                float x=0f,y=0f;
                for (int j = 0,slen=ds.getDataPointCount(); j < slen; j++) {
                    DataPoint dp=ds.getDataPoint(j);
                    double dataValue = this.getDataPointPercentValue(i, j);
                    y = (float)valueAxisGlyph.getBounds().getY()
                            +(float)valueAxisGlyph.getPoint2D(dataValue).getY();
                    
                    x=(float)this.getCategoryAxisGlyph().getPoint2D(j+0.5).getX();
                    if(j==0){
                        path.moveTo(x,y);
                    } else {
                        path.lineTo(x,y);
                    }
                    //定义一个10*10的方形标记
                    MarkerGlyph markerGlyph=new MarkerGlyph();
                    markerGlyph.dealCondition4Line(this.getSeriesCollection(),i);

                    // A 10 by 10 square centred on the point: 5 on each side of (x, y).
                    Rectangle2D s= new Rectangle2D.Double(x-5f,y-5f,10,10);
                    markerGlyph.setShape(s);
                    dp.setDrawImpl(markerGlyph);
                    this.dealDataPointLabelBounds(dp, i);
                }
                // The FoldLine is made only after the loop, so it holds the complete path and is
                // drawn at series level while the markers are drawn per point.
                f=new FoldLine(path);
                ds.setDrawImpl(f);
                f.getLineStyleInfo().dealCondition(this.getSeriesCollection(),i);
            }
		}
    }
    
    
    /**
     * 可选择的子Glyph
     * @return selectable children
     */
    public Iterator selectableChildren() {
    	// The second axis follows the superclass children, and only when the flag is set and the
    	// axis exists.
    	List coll = new ArrayList();
    	
    	if(hasSecondValueAxis && secondValueAxisGlyph!=null){
    		coll.add(secondValueAxisGlyph);
    	}
    	
    	return new IteratorChain(new Iterator[]{
    			 super.selectableChildren(),
    			coll.iterator()
    	});
    }
    
    /**
     * 绘制 
     * @param g Graphics
     */
    public void draw(Graphics g)
    {
        // The second axis is drawn in plot-local coordinates; the translation is undone before
        // super.draw, so the superclass gets the caller's coordinate space and paints over the
        // second axis.
        this.drawInfo(g);
        Graphics2D g2d=(Graphics2D)g;
        g2d.translate(this.getBounds().getX(),this.getBounds().getY());
        if(hasSecondValueAxis && secondValueAxisGlyph!=null){
            secondValueAxisGlyph.draw(g2d);
        }
         g2d.translate(-this.getBounds().getX(),-this.getBounds().getY());
         super.draw(g2d);
    }
    
    public void setHasSecondValueAxis(boolean hasSecondValueAxis){
    	this.hasSecondValueAxis = hasSecondValueAxis;
    }
    
    public boolean getHasSecondValueAxis(){
    	return this.hasSecondValueAxis;
    }
    
    public void setSecondValueAxisGlyph(ValueAxisGlyph v){
    	this.secondValueAxisGlyph = v;
    }

    public ValueAxisGlyph getSecondValueAxisGlyph(){
    	return this.secondValueAxisGlyph;
    }
    
    
    /**
     * 读取
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        // The superclass reads its own nodes first; a ValueAxisGlyph node seen here always fills
        // the second axis, and a missing value attribute on Attr leaves the flag unchanged.
        super.readXML(reader);
        if (reader.isChildNode()) {

            String name = reader.getTagName();
    		
    		if("ValueAxisGlyph".equals(name)){
    			this.secondValueAxisGlyph = (ValueAxisGlyph)reader.readXMLObject(new ValueAxisGlyph());
    		}else if ("Attr".equals(name)) {
                String hasSecondValueAxis = reader.getAttr("value");
                if (hasSecondValueAxis != null) {
                    this.hasSecondValueAxis = Boolean.valueOf(hasSecondValueAxis);
                }
            }
    	}
    }
    
    /**
     * 输出
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // Attr is written even when the flag is false; the second axis follows only when non-null.
        writer.startTAG("Attr")
            .attr("value", hasSecondValueAxis)
            .end();
        if(secondValueAxisGlyph!=null)
        {
        	secondValueAxisGlyph.writeXML(writer);
        }
        writer.end();
    }
    
    /**
     * the given Object whether is equals to the current.
     * @param o the given object
     * @return true if equals, otherwise false
     */
    public boolean equals(Object o) {
        if (!(o instanceof CustomPlotGlyph)) {
            return false;
        }

        CustomPlotGlyph p = (CustomPlotGlyph) o;

        if(!super.equals(p)){
        	return false;
        }
        
        // The flag and the second axis are compared directly, on top of the superclass comparison.
        if(p.hasSecondValueAxis != this.hasSecondValueAxis){
        	return false;
        }
        
        if(!Equals.equals(p.secondValueAxisGlyph, this.secondValueAxisGlyph)){
        	return false;
        }
        
        return true;
    }
    
    public Object clone() throws CloneNotSupportedException {
        CustomPlotGlyph customPlotGlyph=(CustomPlotGlyph)super.clone();
        // Besides the second axis, the inherited valueAxisGlyph is also replaced by its own clone,
        // so the copy shares neither axis with this plot.
        if(valueAxisGlyph!=null){
            customPlotGlyph.valueAxisGlyph=(ValueAxisGlyph)this.valueAxisGlyph.clone();
        }
        if(secondValueAxisGlyph!=null){
            customPlotGlyph.secondValueAxisGlyph=(ValueAxisGlyph)this.secondValueAxisGlyph.clone();
        }
        return customPlotGlyph;
        
    }
    
    /**
     * 转为JSONObject
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        // The flag is always added; the second axis only when non-null.
        jo.put("hasSecondValueAxis", this.hasSecondValueAxis);
        if (this.secondValueAxisGlyph != null) {
            jo.put("secondValueAxisGlyph", this.secondValueAxisGlyph.toJSONObject());
        }
        return jo;
    }
    
    /**
     * 获得glyph类型
     * @return CustomPlotGlyph.XML_TAG
     */
    public String getPlotGlyphType() {
        // ChartGlyph.toJSONObject stores this value as plotType.
        return CustomPlotGlyph.XML_TAG;
    }
}
