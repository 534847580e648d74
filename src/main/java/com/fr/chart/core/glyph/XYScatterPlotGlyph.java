/*
 * Lays out and draws a plot whose data points sit on two value axes, optionally joined per series
 * by a polyline and shown with markers. layoutAxisGlyph fits both axes into the plot bounds.
 * layoutDataSeriesGlyph then converts every point to pixels through those axes, so the axes must
 * be laid out against the current bounds first. draw paints the axes in plot-local coordinates
 * before the superclass draws the rest. XML, JSON, equality and cloning cover the two axes on top
 * of the superclass state.
 */
package com.fr.chart.core.glyph;

import com.fr.base.background.Background;
import com.fr.base.background.IntervalColorBackground;
import com.fr.base.core.IteratorChain;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.FoldLine;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;
import com.fr.chart.plot.MarkerGlyph;
import com.fr.util.Utils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * XY散点图的可视化类.
 */
public class XYScatterPlotGlyph extends PlotGlyph{
    
	private static final long serialVersionUID = 64495889773358205L;

	public static final String XML_TAG = "XYScatterPlotGlyph";
	
	/**
	 * Horizontal axis. With one series it is indexed by point position; otherwise it is indexed by
	 * the numeric value of each category label.
	 */
	private ValueAxisGlyph xAxisGlyph;
	
	/**
	 * Vertical axis that maps each point's value to a y position.
	 */
	private ValueAxisGlyph yAxisGlyph;
	
	private boolean showLine = true;
	
	private boolean showMarker = true;
	
	/**
	 * Category labels parsed as numbers for x positions when there is more than one series; entry
	 * j serves point j of every series.
	 */
	private List cateLabelList = null;
	
	/**
	 * 构造.
	 * 
	 */
	public XYScatterPlotGlyph() {
		super();
	}
	
	/**
	 * 具体布局所有跟轴相关的信息
	 */
	public void layoutAxisGlyph() {
		this.xAxisGlyph.dealPlotBoundsWithAxisLabel(getBounds());
    	this.yAxisGlyph.dealPlotBoundsWithAxisLabel(getBounds());
        this.xAxisGlyph.calculateAxisGlyph(getBounds());
        this.yAxisGlyph.calculateAxisGlyph(getBounds());

        //设置IntervalColorBackground的UnitLen值
        Background back = this.getInfo().getBackground();
        if(back instanceof IntervalColorBackground){
            IntervalColorBackground intervalBack = (IntervalColorBackground)back;
            // The background's interval length follows the y axis step: a unit of 10 and a unit
            // length of 2.5 give an interval of 25.
            intervalBack.setIntervalLength(yAxisGlyph.getUnit() * yAxisGlyph.getUnitLen());
        }
	}

	/**
	 * 具体生成所有数据点Glyph
	 */
	public void layoutDataSeriesGlyph() {
		int len = this.getSeriesSize();
        for(int i = 0; i< len; i++){
            DataSeries ds = this.getSeries(i);
            GeneralPath path = new GeneralPath();
            for(int j = 0; j < ds.getDataPointCount(); j++){
                //只有一个系列时按序号定位, 否则把分类名称当作数值坐标
                DataPoint dp = ds.getDataPoint(j);
                double x;
				// With one series the point index is the x value, so points 0, 1 and 2 sit at axis
				// positions 0, 1 and 2. With several series, a label "2.5" at index j places point
				// j at 2.5 on the x axis, so the label list must have at least as many entries as
				// the longest series.
				if (len == 1) {
					x =  xAxisGlyph.getPoint2D(j).getX();
				}else{
					x =  xAxisGlyph.getPoint2D(Utils.string2Number(cateLabelList.get(j).toString()).doubleValue()).getX();
				}
				
				double n =  dp.getValue();
				// The y axis position is added to its own top edge to place the point in plot
				// coordinates.
				double y =  yAxisGlyph.getBounds().getY() + yAxisGlyph.getPoint2D(n).getY();
                if (j == 0){
                    //最开始的一个点移动GeneralPath到当前位置
                    path.moveTo((float) x, (float) y);
                } else {
                    //绘出折线
                    path.lineTo((float) x, (float) y);
                }
                
                // Either way the point gets a 10 by 10 square centred on it: a point at (100, 40)
                // gets the rectangle starting at (95, 35). With markers on, the square belongs to
                // a marker styled from series i's line conditions; otherwise it becomes the
                // point's shape directly.
                if (showMarker){
                	MarkerGlyph mkg = new MarkerGlyph();
                	mkg.dealCondition4Line(this.getSeriesCollection(), i);
                	mkg.setShape(new Rectangle2D.Double(x - 5, y - 5, 10, 10));
                	dp.setDrawImpl(mkg);
                }else{
                    dp.setShape(new Rectangle2D.Double(x - 5, y - 5, 10, 10));
                }
                
                //处理数据点标签
                dealDataPointLabelBounds(dp, i);
            }
            // The path built over the series' points is attached only when lines are shown, with
            // its line style taken from series i's conditions.
            if (showLine){            
	            FoldLine fl = new FoldLine();
	            ds.setDrawImpl(fl);
	            fl.setGeneralPath(path);
	            fl.getLineStyleInfo().dealCondition(this.getSeriesCollection(), i);
            }
        }
	}

	@Override
	public Iterator selectableChildren() {
		// Superclass children come first, then the x and y axes, skipping any that are null.
		List selectableChildren = new ArrayList();
        if (xAxisGlyph!=null) selectableChildren.add(xAxisGlyph);
        if (yAxisGlyph!=null) selectableChildren.add(yAxisGlyph);
        return new IteratorChain(new Iterator[]{
                super.selectableChildren(),
                selectableChildren.iterator()});
	}

    /**
     * 画出散点图的属性、轴以及其他的tools类.
     * @param g 画笔
     */
    @Override
	public void draw(Graphics g) {
    	// The plot's info is painted first, underneath the axes and series.
    	drawInfo(g);
        Graphics2D g2d = (Graphics2D) g;
        // Axes paint in plot-local coordinates, so the origin moves to the plot corner and is
        // moved back before the superclass draws.
        g2d.translate(this.getBounds().getX(), this.getBounds().getY());

        if (this.xAxisGlyph!=null) {
            this.xAxisGlyph.draw(g2d);
        }
        if (this.yAxisGlyph!=null) {
            this.yAxisGlyph.draw(g2d);
        }

        g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());
        super.draw(g2d);
    }
    
    
    public void setXAxisGlyph(ValueAxisGlyph axisGlyph) {
        this.xAxisGlyph = axisGlyph;
    }
    
    public ValueAxisGlyph getXAxisGlyph() {
        return xAxisGlyph;
    }
    
    //cateLabelList
    public void setCateLabelList(List cList) {
        this.cateLabelList = cList;
    }
    
    public List getCateLabelList() {
        return cateLabelList;
    }
    
    public void setYAxisGlyph(ValueAxisGlyph axisGlyph) {
        this.yAxisGlyph = axisGlyph;
    }
    
    public ValueAxisGlyph getYAxisGlyph() {
        return yAxisGlyph;
    }
    
    public void setShowLine(boolean showLine){
        this.showLine = showLine;
    }
    
    public boolean isShowLine(){
        return this.showLine;
    }
    
    public void setShowMarker(boolean showMarker){
        this.showMarker = showMarker;
    }
    
    public boolean isShowMarker(){
        return this.showMarker;
    }

    /**
     * Beyond the superclass content, only the two axes are written, each wrapped in its own
     * element that readXML recognises by tag name.
     */
    public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
        super.writeXML(writer);
        if (xAxisGlyph != null) {
            writer.startTAG("XAxisGlyph");
            xAxisGlyph.writeXML(writer);
            writer.end();
        }
        if (yAxisGlyph != null) {
            writer.startTAG("YAxisGlyph");
            yAxisGlyph.writeXML(writer);
            writer.end();
        }

        writer.end();
	}

	/**
	 * Each child element arrives in its own call and goes to super.readXML first; XAxisGlyph and
	 * YAxisGlyph tags then replace the matching axis with a freshly read one.
	 */
	public void readXML(XMLableReader reader) {
        super.readXML(reader);
		if (reader.isChildNode()){
            String tagName = reader.getTagName();
            if (tagName.equals("XAxisGlyph")){
                xAxisGlyph = (ValueAxisGlyph) reader.readXMLObject(new ValueAxisGlyph());
            } else if (tagName.equals("YAxisGlyph")){
                yAxisGlyph = (ValueAxisGlyph) reader.readXMLObject(new ValueAxisGlyph());
            }
        }
	}
	
    /**
     * Equality covers the superclass state and the two axes.
     */
    public boolean equals(Object o){
        if (!(o instanceof XYScatterPlotGlyph)) {
            return false;
        }

        XYScatterPlotGlyph xyglyph = (XYScatterPlotGlyph) o;
        if (!super.equals(xyglyph)) {
            return false;
        }

        if (!Equals.equals(xyglyph.xAxisGlyph, this.xAxisGlyph)) {
            return false;
        }

        if (!Equals.equals(xyglyph.yAxisGlyph, this.yAxisGlyph)) {
            return false;
        }

        return true;
    }

   /**
    * The axes are cloned, so laying out the copy does not move this plot's axes.
    */
   public Object clone()throws CloneNotSupportedException {
        XYScatterPlotGlyph pg = (XYScatterPlotGlyph)super.clone();

        if (xAxisGlyph!=null) pg.xAxisGlyph = (ValueAxisGlyph)this.xAxisGlyph.clone();
        if (yAxisGlyph!=null) pg.yAxisGlyph = (ValueAxisGlyph)this.yAxisGlyph.clone();

        return pg;
    }
   

	/**
	 * Writes the axes when present, plus the label list and both display flags; the label list
	 * must be non-null here.
	 */
	public JSONObject toJSONObject() throws JSONException {
  		JSONObject jo = super.toJSONObject();
  		if (xAxisGlyph != null){
        	jo.put("xAxisGlyph", xAxisGlyph.toJSONObject());
      	}
      	if (yAxisGlyph != null){
        	jo.put("yAxisGlyph", yAxisGlyph.toJSONObject());
      	}
      	jo.put("cateLabelList", cateLabelList.toArray());
      	jo.put("showLine", showLine);
      	jo.put("showMarker", showMarker);
		return jo;
	}

	@Override
	public String getPlotGlyphType() {
		return XML_TAG;
	}

}
