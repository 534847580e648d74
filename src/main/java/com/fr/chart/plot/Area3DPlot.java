/*
 * Configures a three-dimensional area chart. It holds a Projection, a series spacing and a depth,
 * and passes them, together with the inherited category-plot settings, into an Area3DPlotGlyph
 * alongside 3D value and category axis glyphs. Settings persist as a Plot element holding the
 * inherited content, an Area3DAttr element and a Projection element, which readXML picks out by
 * tag name. clone copies the projection so the copy can change it independently.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.Area3DPlotGlyph;
import com.fr.chart.core.glyph.AreaCategory3DAxisGlyph;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxis3DGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.chart.math.Plot3D;
import com.fr.chart.math.Projection;
import com.fr.data.ChartData;

import java.awt.Color;
import java.awt.Insets;

/**
 * 三维面积图。
 * 
 */
public class Area3DPlot extends CategoryPlot implements Plot3D {
	
	private static final long serialVersionUID = -2168856417697999430L;
	private Projection projection ;   //投影
	private double seriesIntervalPercent;//不同系列的间距
	/**
	 * -1 marks depth as unset. writeXML then omits the deep attribute, and the glyph receives -1
	 * as is.
	 */
	private int deep = -1;       //深度
	
	public Area3DPlot() {
		super();
		projection = new Projection();
		// Defaults to 1, while Bar3DPlot starts at 0.
		seriesIntervalPercent = 1;
		
		this.setBackground(ColorBackground.getInstance(new Color(171,222,239)));
	}
	
	public PlotGlyph createPlotGlyph(ChartData data) {
		Area3DPlotGlyph pg = new Area3DPlotGlyph();
		// Since pg is an Area3DPlotGlyph, this call resolves to the overload below, which adds the
		// 3D settings after the inherited ones.
		install4PlotGlyph(pg, data);
		installAxisGlyph(pg, data);
		
		return pg;
	}
	
	public void install4PlotGlyph(Area3DPlotGlyph pg, ChartData data) {
		super.install4PlotGlyph(pg, data);
		pg.setProjection(projection);
		pg.setDeep(deep);
		pg.setSeriesIntervalPercent(seriesIntervalPercent);
	}

	/**
	 * 建立数值轴轴符
	 * 
	 * @return  数值轴轴符
	 */
	public ValueAxisGlyph createValueAxisGlyph() {		
		return new ValueAxis3DGlyph(this.valueAxis);
	}
	
	/**
	 * 建立分类轴轴符
	 * 
	 * @return  分类轴轴符
	 */
	public CategoryAxisGlyph createCategoryAxisGlyph() {		
		return new AreaCategory3DAxisGlyph(this.categoryAxis);
	}
	
	/**
	 * 用于在布局的时候，设置外部插入值的.
	 * 
	 * AreaPlot: top: 30 left:20 bottom: 20 right: 50
	 * 
	 * @return Insets
	 */
	public Insets createOuterIntsets() {
		return new Insets(30, 20, 20, 50);
	}
	

	public void setProjection(Projection pg){
		this.projection = pg;
	}
	
	public Projection getProjection(){
		return projection;
	}
	
	public void setDeep(int deep){
		this.deep = deep;
	}
	
	public int getDeep(){
		return this.deep;
	}
	
	public void setSeriesIntervalPercent(double per){
		this.seriesIntervalPercent = per;
	}
	
	public double getSeriesIntervalPercent(){
		return this.seriesIntervalPercent;
	}

	/**
	 * 读取
	 * @param reader XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		// The superclass sees every node first. This method then handles only child nodes tagged
		// Projection or Area3DAttr and ignores other tags.
		super.readXML(reader);
		
		if (reader.isChildNode()){
			String tagName = reader.getTagName();
			
			if (Projection.XML_TAG.equals(tagName)) {
				// Replaces the current projection with a new one filled from the element, rather
				// than updating the existing instance.
				this.projection = (Projection)reader.readXMLObject(new Projection());
			} else if ("Area3DAttr".equals(tagName)) {
				// Area3D属性
				String influencePer_str = reader.getAttr("seriesIntervalPercent");
				if (influencePer_str != null) {
					// Missing attributes keep their current values; malformed numbers throw from
					// the parse calls.
					this.seriesIntervalPercent = Double.parseDouble(influencePer_str);
				}
				
				String deep_str = reader.getAttr("deep");
				if (deep_str != null) {
					this.deep = Integer.parseInt(deep_str);
				}
			}
		}
	} 

	/**
	 * 输出
	 * @param writer XMLPrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The Plot element is opened here, not in the superclass, so the inherited content and
		// both 3D elements share one wrapper, which the final end() closes.
		writer.startTAG("Plot");
		
		super.writeXML(writer);
		
		writer.startTAG("Area3DAttr")
			.attr("seriesIntervalPercent", seriesIntervalPercent);
		// -1 表示未设置深度，不输出
		if (this.deep != -1){
			writer.attr("deep", deep);
		}
		
		writer.end();

		// A null projection, possible through setProjection, is skipped on write.
		if (projection != null ){
			projection.writeXML(writer);
		}
		
		writer.end();
	}
	
	
	/**
	 * 克隆对象
	 */
	public Object clone() throws CloneNotSupportedException{		
		Area3DPlot area3DPlot = (Area3DPlot)super.clone();
		
		if (this.projection != null){
			// Without this copy, both plots would share and mutate one Projection.
			area3DPlot.projection = (Projection)this.projection.clone();
		}
		return area3DPlot;
	}
	
	/**
	* equals方法
	* obj 属性比较
	* @param obj, 需要比较的对象
	*/
	public boolean equals(Object obj) {
		if (!(obj instanceof Area3DPlot)) {
			return false;
		}
		
		Area3DPlot area3DPlot = (Area3DPlot)obj;
		if (!super.equals(area3DPlot)) {
			return false;
		}
		
		if (area3DPlot.getDeep() != this.getDeep()) {
			return false;	
		} else if (area3DPlot.getSeriesIntervalPercent() != this.getSeriesIntervalPercent()) {
			return false;
		} else if (!Equals.equals(area3DPlot.projection, this.projection)) {
			return false;
		}
		
		return true;
	}
	
}
