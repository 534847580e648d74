/*
 * Configures a three-dimensional bar chart. Beyond BarPlot's orientation and spacing, it holds
 * cubic and cascade flags, a series spacing, a depth and a Projection, all passed into a
 * Bar3DPlotGlyph together with 3D axis glyphs. Persistence uses a Plot element holding the
 * inherited content, an Attr3D element and a Projection element, and readXML dispatches on those
 * tag names. clone copies the projection, and equals compares every setting including it.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.Bar3DPlotGlyph;
import com.fr.chart.core.glyph.CategoryAxis3DGlyph;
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
 * 三维立体直方图
 */
public class Bar3DPlot extends BarPlot implements Plot3D {
    
	private static final long serialVersionUID = 3019714978415207642L;

	private boolean isCubic3D;//内容摆放是否是立体的
	private boolean isCascade;//内容是否是叠放的.
	private Projection projection ;   //投影，包括投影类型和投影参数
	private double seriesIntervalPercent;//不同系列的间距
	/**
	 * -1 means unset and keeps the deep attribute out of the XML.
	 */
	private int deep = -1;      //三维深度

	/**
	 * 默认构造函数
	 */
	public Bar3DPlot() {

		super();
		
		// Both flags start true and the series spacing starts at 0.
		this.isCubic3D = true; 
		this.isCascade = true;
		projection = new Projection();
		
		this.seriesIntervalPercent = 0;		
		
		this.setBackground(ColorBackground.getInstance(new Color(171,222,239)));
	}

	/**
	* 设置内容是否叠放
	*/
	public void setIsCascade(boolean isCascade) {
		this.isCascade = isCascade;
	}

	public boolean isCascade() {
		return this.isCascade;
	}
	
	public void setSeriesIntervalPercent(double per){
		this.seriesIntervalPercent = per;
	}
	
	public double getSeriesIntervalPercent(){
		return this.seriesIntervalPercent;
	}
	
	/**
	 * 设置内容摆放是否立体
	 */
	public void setIsCubic3D(boolean isCubic3D) {
		this.isCubic3D = isCubic3D;
	}

	public boolean isCubic3D() {
		return this.isCubic3D;
	} 
	
	public void setProjection(Projection pg){
		this.projection = pg;
	}
	
	public Projection getProjection(){
		return this.projection;
	}
	
	public void setDeep(int deep){
		this.deep = deep;
	}
	
	public int getDeep(){
		return this.deep;
	}
	
	/**
	 * 用于在布局的时候，设置外部插入值的.
	 * 
	 * 3DBarPlot: top: 10 left:10 bottom: 20 right: 0
	 * 
	 * @return Insets
	 */
	public Insets createOuterIntsets() {
		return new Insets(10, 10, 20, 0);
	}
	
	/**
	 * 构造图的PlotGlyph
	 * @return com.fr.chart.core.glyph.PlotGlyph 相应的PlotGlyph对象
	 * 
	 */	
	public PlotGlyph createPlotGlyph(ChartData data) {
		// 构造柱形图
		Bar3DPlotGlyph pg = new Bar3DPlotGlyph();
		// 安装属性
		install4PlotGlyph(pg, data);
		// Because pg is a Bar3DPlotGlyph, the call above resolves to the overload below, which
		// runs BarPlot's version first.
		installAxisGlyph(pg, data);

		return pg; 
	}
	
	public void install4PlotGlyph(Bar3DPlotGlyph pg, ChartData data) {
		super.install4PlotGlyph(pg, data);
		// The 3D settings are applied after the BarPlot and CategoryPlot settings installed by
		// super.
		pg.setDeep(this.deep);
		pg.setCascade(this.isCascade);
		pg.setCubic3D(this.isCubic3D);
        pg.setProjection(this.projection);
        pg.setSeriesIntervalPercent(this.seriesIntervalPercent);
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
		return new CategoryAxis3DGlyph(this.categoryAxis);
	}
	
	/**
	 * 读取
	 * @param reader XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		// Every node reaches BarPlot first, which handles BarAttr; this method then handles Attr3D
		// and Projection children.
		super.readXML(reader);
		
	     if (reader.isChildNode()) {
          String tagName = reader.getTagName();
          
	         if ("Attr3D".equals(tagName)) {
	        	 String isCubic3D_str = reader.getAttr("isCubic3D");
	        	 if (isCubic3D_str != null){
	                 // Boolean.valueOf yields true only for "true", ignoring case, so any other
	                 // text sets false.
	                 setIsCubic3D(Boolean.valueOf(isCubic3D_str));
	        	 }
	        	 
	        	 String isCascade_str = reader.getAttr("isCascade");
	        	 if (isCascade_str != null){
	                 setIsCascade(Boolean.valueOf(isCascade_str));
	        	 }
	        	 
	        	 String influencePer_str = reader.getAttr("seriesIntervalPercent");
	        	 if (influencePer_str != null) {
	        		 // Double.valueOf throws NumberFormatException on malformed text.
	        		 setSeriesIntervalPercent(Double.valueOf(influencePer_str));
	        	 }
	        	 
	        	 String deep_str = reader.getAttr("deep");
	        	 if ( deep_str != null ) {
	        		 setDeep(Integer.parseInt(deep_str));
	        	 }
	         }else if (Projection.XML_TAG.equals(tagName)){
	        	 // A new Projection replaces the current one rather than updating it.
	        	 Projection p = (Projection)reader.readXMLObject(new Projection());
	        	 setProjection(p);
	         }
	     }
	}	
	
	/**
	 * 输出
	 * @param writer XMLPrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Opens the wrapper that BarPlot.writeXML leaves to its subclasses.
		writer.startTAG("Plot");
        super.writeXML(writer);
	        
        writer.startTAG("Attr3D")			
              .attr("isCubic3D", isCubic3D)
              .attr("isCascade", isCascade)
              .attr("seriesIntervalPercent", seriesIntervalPercent);
        // Depth is written only once it is set, matching readXML, which leaves -1 when the
        // attribute is absent.
        if (this.deep != -1){
              writer.attr("deep", deep);
        }
		 writer.end();

		// Skipped when setProjection was given null.
		if (this.getProjection() != null){
			this.getProjection().writeXML(writer);
		}
		
		writer.end();
	}	

	/**
	 * 克隆对象
	 */
	public Object clone() throws CloneNotSupportedException{
		
		Bar3DPlot bar3DPlot = (Bar3DPlot)super.clone();
		
		if (this.projection != null){
			// Gives the copy its own Projection, so changing one plot's projection leaves the
			// other's alone.
			bar3DPlot.projection = (Projection)this.projection.clone();
		}
		return bar3DPlot;
	}
	
	/**
	 * equals方法
	 * obj 属性比较
	 * @param object, 需要比较的对象
	 */
	public boolean equals(Object object) {
		if (!(object instanceof Bar3DPlot)) {
			return false;
		}
		
		Bar3DPlot bar3DPlot = (Bar3DPlot)object;
		// The superclass chain checks the bar and category settings; the remaining checks compare
		// each 3D field exactly, and the projection through Equals.equals.
		if (!super.equals(bar3DPlot)) {
			return false;
		} else if (bar3DPlot.isCascade() != this.isCascade()) {
			return false;
		} else if (bar3DPlot.isCubic3D() != this.isCubic3D()){
			return false;
		} else if (bar3DPlot.getDeep() != this.getDeep()) {
			return false;
		} else if (bar3DPlot.getSeriesIntervalPercent() != this.getSeriesIntervalPercent()) {
			return false;
		} else if (!Equals.equals(bar3DPlot.getProjection(), this.getProjection())){
			return false;
		}
		
		return true;
	}
}
