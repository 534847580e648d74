/*
 * Lays out and draws a range chart in which each series holds one value, shown as a narrow
 * vertical bar on a horizontal value axis, with an optional line through the middle of the plot.
 * layoutAxisGlyph sizes the axis from the plot bounds, and layoutDataSeriesGlyph maps each series
 * value through that axis to place its bar. draw renders the middle line and axis in plot-local
 * coordinates before the inherited drawing. The axis, the middle line and the bar width are
 * written and read, compared, cloned and exported together.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.IteratorChain;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.LineGlyph;
import com.fr.chart.plot.DataPoint;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RangePlotGlyph extends PlotGlyph {
	private static final long serialVersionUID = -3079867047500181470L;
	
	public static final String XML_TAG = "RangePlotGlyph";

    private LineGlyph middleLineGlyph;      //中间线
    private RangeAxisGlyph rangeAxisGlyph;   //场景坐标轴,数轴
    /**
     * Bar width in the units of the plot bounds; it defaults to 8 and is read and written through
     * the Attr element.
     */
    private double seriesWidth;
    
    /**
     * 构造函数
     */
    public RangePlotGlyph() {
    	// middleLineGlyph is not created here. It may stay null; layout and draw then skip it.
    	rangeAxisGlyph = new RangeAxisGlyph();
    	seriesWidth = 8;
	}

    /**
     * 根据绘图区域来初始化场景的轴
     * 数轴封装在类RangeAxisGlyph
     */
    public void layoutAxisGlyph() {
        // init runs first, so the length unit is computed after the axis bounds and length are
        // set.
        rangeAxisGlyph.init(getBounds());
        rangeAxisGlyph.calculateAxisLengthUnit();
    }

    /**
     * 初始化数据系列的显示形状方框等信息
     */
    public void layoutDataSeriesGlyph() {
        Rectangle2D rect = getBounds();
        double width = rect.getWidth();
        double height = rect.getHeight();
        Line2D.Double line = new Line2D.Double(0, height / 2, width, height / 2);
        if (middleLineGlyph != null) {
            middleLineGlyph.setLine(line);
        }

        //矩形条高度
        double rectHeight = height / 6;
        for (int i = 0; i < getSeriesSize(); i++) {
            // Only the first data point of each series is read, so every series needs at least
            // one.
            DataPoint dp = getSeries(i).getDataPoint(0);    //数轴，每一系列只有一个数值
            double value = dp.getValue();
            Point2D pt = getRangeAxisGlyph().getPoint2D(value);
            // Bars are a sixth of the plot height, stretched 4 units upward: with height 120 and
            // width 8, a bar spans y 46 to 70 around the middle at 60, and x from 4 left to 4
            // right of the value's point.
            Rectangle2D.Double dcRect = new Rectangle2D.Double(pt.getX() - seriesWidth / 2, height / 2 - rectHeight / 2 - 4, seriesWidth, rectHeight + 4);
            ShapeGlyph shapeGlyph = new ShapeGlyph(dcRect);
            shapeGlyph.getInfo().dealCondition(getSeriesCollection(), i);    //条件属性
            dp.setDrawImpl(shapeGlyph);
            dealDataPointLabelBounds(dp, i);
        }
    }

    public Iterator selectableChildren() {
        List list = new ArrayList();
        if (middleLineGlyph != null) {
            list.add(middleLineGlyph);
        }
        if (rangeAxisGlyph != null) {
            list.add(rangeAxisGlyph);
        }
        // Inherited children come first in the chain, followed by the middle line and then the
        // axis.
        return new IteratorChain(new Iterator[]{super.selectableChildren(), list.iterator()});
    }

    public void draw(Graphics g) {
        drawInfo(g);
        Graphics2D g2d = (Graphics2D) g;
        // Translating to the plot origin lets the axis and middle line, laid out from x 0, draw in
        // plot-local coordinates; the reverse translation restores the graphics before super.draw.
        g2d.translate(getBounds().getX(), getBounds().getY());
        if (middleLineGlyph != null) {
            middleLineGlyph.draw(g2d);
        }
        if (rangeAxisGlyph != null) {
            rangeAxisGlyph.draw(g2d);
        }
        g2d.translate(-getBounds().getX(), -getBounds().getY());
        super.draw(g2d);
    }

    public void setRangeAxisGlyph(RangeAxisGlyph rangeAxisGlyph) {
        this.rangeAxisGlyph = rangeAxisGlyph;
    }

    public RangeAxisGlyph getRangeAxisGlyph() {
        return rangeAxisGlyph;
    }

    public void setMiddleLineGlyph(LineGlyph middleLineGlyph) {
        this.middleLineGlyph = middleLineGlyph;
    }

    public LineGlyph getMiddleLineGlyph() {
        return middleLineGlyph;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("Attr")
                .attr("seriesWidth", seriesWidth)
                .end();
        if (rangeAxisGlyph != null) {
            rangeAxisGlyph.writeXML(writer);
        }
        if (middleLineGlyph != null) {
            middleLineGlyph.writeXML(writer);
        }
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				String value = null;
				// A missing seriesWidth attribute keeps the current width; a non-numeric one
				// throws NumberFormatException.
				if((value = reader.getAttr("seriesWidth")) != null){
					seriesWidth = Double.valueOf(value);
				}
			} else if (tagName.equals(RangeAxisGlyph.XML_TAG)) {
				// Each child tag replaces the field with a newly read glyph, so XML content
				// overrides the axis the constructor created.
				rangeAxisGlyph = (RangeAxisGlyph) reader
						.readXMLObject(new RangeAxisGlyph());
			} else if (tagName.equals("LineGlyph")) {
				middleLineGlyph = (LineGlyph) reader
						.readXMLObject(new LineGlyph());
			}
		}
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof RangePlotGlyph)) {
            return false;
        }
        RangePlotGlyph rhs = (RangePlotGlyph) obj;
        if (!super.equals(rhs)) {
            return false;
        }
        // Widths are compared with exact double equality.
        if (rhs.seriesWidth != this.seriesWidth) {
        	return false;
        }
        if (Equals.equals(rhs.rangeAxisGlyph, this.rangeAxisGlyph) == false) {
            return false;
        }
        if (Equals.equals(rhs.middleLineGlyph, this.middleLineGlyph) == false) {
            return false;
        }
        return true;
    }
    public Object clone() throws CloneNotSupportedException {
        // The axis and middle line are replaced with their own clones, not left as the references
        // copied by super.clone.
        RangePlotGlyph rpg = (RangePlotGlyph) super.clone();
        if (rangeAxisGlyph != null) {
            rpg.rangeAxisGlyph = (RangeAxisGlyph) rangeAxisGlyph.clone();
        }
        if (middleLineGlyph != null) {
            rpg.middleLineGlyph = (LineGlyph) middleLineGlyph.clone();
        }
        return rpg;
    }
    @Override
    public JSONObject toJSONObject() throws JSONException {
    	JSONObject jo = super.toJSONObject();
    	if(rangeAxisGlyph!=null)
    		jo.put("rangeAxisGlyph", rangeAxisGlyph.toJSONObject());
    	if(middleLineGlyph!=null)
    		jo.put("middleLineGlyph", middleLineGlyph.toJSONObject());
    	// seriesWidth is always exported, while a null axis or middle line is left out.
    	jo.put("seriesWidth", this.seriesWidth);
    	return jo;
    }

    /**
     * 获得plot元素类型
     *
     * @return 类型
     */
    public String getPlotGlyphType() {
        return "RangePlotGlyph";
    }
}
