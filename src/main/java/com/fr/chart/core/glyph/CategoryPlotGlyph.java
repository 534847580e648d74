/*
 * Base for category plots that pair a value axis glyph with a category axis glyph. layoutAxisGlyph
 * must run with the plot bounds before draw. It sizes both axes and, for an interval background,
 * sets the band length from the value axis. draw moves the origin to the plot corner, so the axis
 * glyphs paint in plot-local coordinates, then moves it back before the base plot draws. For 3D,
 * layout3DAxisGlyph gives both axes one shared Cubic. The two axes and the stacked flag are
 * cloned, compared and saved to XML and JSON along with the base plot.
 */
package com.fr.chart.core.glyph;

import com.fr.base.background.Background;
import com.fr.base.background.IntervalColorBackground;
import com.fr.base.core.IteratorChain;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.math.Plot3D;
import com.fr.chart.shape3d.Cubic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CategoryPlotGlyph extends PlotGlyph {

    private static final long serialVersionUID = 4363652839224475272L;
    
    public static final String XML_TAG = "CategoryPlotGlyph";
    
    //ValueAxisGlyph:用于绘制plot上的y轴
    protected ValueAxisGlyph valueAxisGlyph;
    //CategoryAxisGlyph:用于绘制plot上的X轴
    protected CategoryAxisGlyph categoryAxisGlyph;
    
    //是否堆积
    protected boolean isStacked = false;

    public CategoryPlotGlyph() {
    }

    /**
     * Both axis glyphs must be set, since neither is checked for null here. Both get the bounds
     * for label handling before either calculates its geometry.
     */
    public void layoutAxisGlyph() {
        this.categoryAxisGlyph.dealPlotBoundsWithAxisLabel(getBounds());
        this.valueAxisGlyph.dealPlotBoundsWithAxisLabel(getBounds());
        this.categoryAxisGlyph.calculateAxisGlyph(getBounds());
        this.valueAxisGlyph.calculateAxisGlyph(getBounds());
        // 区间填充颜色的片数由轴的unit决定
        Background background = getInfo().getBackground();
        if (background instanceof IntervalColorBackground) {
            IntervalColorBackground icb = (IntervalColorBackground) background;
            // Each background band spans one value-axis unit, e.g. unit 10 with unitLen 5 gives
            // bands 50 long.
            double length = valueAxisGlyph.getUnit() * valueAxisGlyph.getUnitLen();
            icb.setIntervalLength(length);
        }
    }

    public void layout3DAxisGlyph() {
        // Needs this plot to implement Plot3D and both axis glyphs to be the 3D subclasses.
        // Otherwise the casts throw ClassCastException.
        Plot3D plot3D = (Plot3D) this;
        Rectangle2D bounds = getBounds();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        // The cube starts at 0,0 because the axes draw in plot-local coordinates after draw's
        // translate.
        Cubic cubic = new Cubic(0, 0, width, height);
        cubic.setProjection(plot3D.getProjection());
        cubic.setInfo(getInfo());

        int deep = plot3D.getDeep();
        // A depth of -1 means use the plot width, e.g. a width of 300 gives a depth of 300.
        if (deep == -1) {
            deep = (int) width;
        }
        cubic.setDeep(deep);
        cubic.setCovers(new byte[] { 5, 2, 1 });
        ((CategoryAxis3DGlyph) this.categoryAxisGlyph).setCubic(cubic);
        ((ValueAxis3DGlyph) this.valueAxisGlyph).setCubic(cubic);
    }

    public Iterator selectableChildren() {
        List selectableBounds = new ArrayList();
        if (this.valueAxisGlyph != null) {
            selectableBounds.add(this.valueAxisGlyph);
        }
        if (this.categoryAxisGlyph != null) {
            selectableBounds.add(this.categoryAxisGlyph);
        }
        // The base plot's children come first, then the value axis, then the category axis. Null
        // axes are left out.
        return new IteratorChain(new Iterator[] {
                super.selectableChildren(), selectableBounds.iterator() });
    }

    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // After the translate, the axes paint relative to the plot corner. The category axis is
        // drawn after the value axis, so it paints on top.
        g2d.translate(this.getBounds().getX(), this.getBounds().getY());
        if (this.valueAxisGlyph != null) {
            this.valueAxisGlyph.draw(g);
        }
        if (this.categoryAxisGlyph != null) {
            this.categoryAxisGlyph.draw(g);
        }
        // The origin is restored before super.draw, so the base plot draws in the caller's
        // coordinates.
        g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());
        super.draw(g2d);
    }

    /**得到数据点的百分比值
     * 函数名：getDataPointPercentValue
     * 参数：@param index
     * 参数：@param categoryIndex 
     * @return 数据点的百分比值
     */
    public double getDataPointPercentValue(int index, int categoryIndex) {

        ValueAxis valueAxis = (ValueAxis)this.valueAxisGlyph.getAxis();
        double value = this.getSeries(index).getDataPoint(categoryIndex)
                .getValue();
        // 默认按普通值绘图
        if (!valueAxis.isPercentage()) {
            return value;
        }
        // 计算所有Series相等位置的值之和
        double total = 0;
        // Sums every series at the same category, e.g. values 2, 3 and 5 give 3 / 10 = 0.3 for the
        // middle series. The result is a fraction, not scaled to 100.
        for (int i = 0; i < this.getSeriesSize(); i++) {
            total += this.getSeries(i).getDataPoint(categoryIndex).getValue();
        }
        double percentValue = 0;
        // 防止被0除
        if (total != 0) {
            percentValue = value / total;
        }
        return percentValue;
    }
    
    public void setValueAxisGlyph(ValueAxisGlyph _valueAxisGlyph) {
        this.valueAxisGlyph = _valueAxisGlyph;
    }

    public ValueAxisGlyph getValueAxisGlyph() {
        return this.valueAxisGlyph;
    }

    public void setCategoryAxisGlyph(CategoryAxisGlyph _categoryAxisGlyph) {
        this.categoryAxisGlyph = _categoryAxisGlyph;
    }

    public CategoryAxisGlyph getCategoryAxisGlyph() {
        return this.categoryAxisGlyph;
    }

    public void setStacked(boolean isStacked) {
        this.isStacked = isStacked;
    }

    public boolean isStacked() {
        return this.isStacked;
    }
    
    /**判断两个对象是否相等
     * 函数名：equals
     *
     * @param obj 
     * @return 是则返回true 否则返回false
     */
    public boolean equals(Object obj) {
    	if(!(obj instanceof CategoryPlotGlyph)){
    		return false;
    	}
    	CategoryPlotGlyph cpg=(CategoryPlotGlyph)obj;
    	if(!super.equals(obj)){
    		return false;
    	}
    	// The stacked flag and both axis glyphs must also match.
    	if(cpg.isStacked!=this.isStacked){
    		return false;
    	}
    	if(!Equals.equals(cpg.categoryAxisGlyph, this.categoryAxisGlyph)){
    		return false;
    	}
    	if(!Equals.equals(cpg.valueAxisGlyph, this.valueAxisGlyph)){
    		return false;
    	}
    	return true;
    }
    
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		
		// The stacked flag is written in its own Attr element, which readXML reads back.
		writer.startTAG("Attr")
			.attr("stacked", this.isStacked)
			.end();
		
		if(this.valueAxisGlyph!=null){
			this.valueAxisGlyph.writeXML(writer);
		}
		
		if(this.categoryAxisGlyph!=null){
			this.categoryAxisGlyph.writeXML(writer);
		}

		writer.end();
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if(reader.isChildNode()){
			String tagName=reader.getTagName();
			if(tagName.equals("Attr")){
				String cs=reader.getAttr("stacked");
				if(cs!=null){
					// Any text other than "true", in any case, reads as false.
					this.isStacked=Boolean.valueOf(cs);
				}
			} else if(tagName.equals("ValueAxisGlyph")){
				// Each axis is restored into a fresh instance of the base glyph class.
				this.valueAxisGlyph=(ValueAxisGlyph)reader.readXMLObject(new ValueAxisGlyph());
			} else if(tagName.equals("CategoryAxisGlyph")){
				this.categoryAxisGlyph=(CategoryAxisGlyph)reader.readXMLObject(new CategoryAxisGlyph());
			}
		}
	}
	
    public Object clone() throws CloneNotSupportedException {
        CategoryPlotGlyph cpg = (CategoryPlotGlyph)super.clone();
        // The axis glyphs are cloned so the copy does not share them with this plot. A null axis
        // stays null.
        if(this.valueAxisGlyph != null){
        	cpg.valueAxisGlyph = (ValueAxisGlyph)this.valueAxisGlyph.clone();
        }

        if(this.categoryAxisGlyph != null){
        	cpg.categoryAxisGlyph = (CategoryAxisGlyph)this.categoryAxisGlyph.clone();
        }
        return cpg;
    }
    
	public JSONObject toJSONObject() throws JSONException{
		JSONObject jo=super.toJSONObject();
		jo.put("isStacked",this.isStacked);
		if(this.categoryAxisGlyph!=null){
			// The type names are written beside each axis object so a reader can tell which axis
			// glyph kind produced it.
			jo.put("categoryGlyphType", this.categoryAxisGlyph.getJSAxisType());
			JSONObject agjo=this.categoryAxisGlyph.toJSONObject();
			jo.put("categoryAxisGlyph",agjo);
		}
		if(this.valueAxisGlyph!=null){
			jo.put("valueGlyphType", this.valueAxisGlyph.getJSAxisType());
			JSONObject agjo=this.valueAxisGlyph.toJSONObject();
			jo.put("valueAxisGlyph",agjo);
		}
		return jo;
	}
}
