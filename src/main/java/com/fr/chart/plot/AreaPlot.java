/*
 * Configures a two-dimensional area chart that adds no settings to CategoryPlot. It builds an
 * AreaPlotGlyph with an area-specific category axis glyph and wraps the inherited XML in a Plot
 * element.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.AreaCategoryAxisGlyph;
import com.fr.chart.core.glyph.AreaPlotGlyph;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.data.ChartData;

/**
 * 面积图
 * 
 */
public class AreaPlot extends CategoryPlot {
	
	private static final long serialVersionUID = -6892583553529732086L;
	/**
	 * 构造分类轴轴符
	 */
	public  CategoryAxisGlyph createCategoryAxisGlyph(){
		return new AreaCategoryAxisGlyph(categoryAxis);
	}
	
	/**
	 * 获取图
	 */
	public PlotGlyph createPlotGlyph(ChartData data){
		//构造面积图
		AreaPlotGlyph p = new AreaPlotGlyph();

		//安装属性
		install4PlotGlyph(p, data);
		
		// Plot attributes are installed before the axis glyphs are built.
		installAxisGlyph(p, data);
		
		return p;
	}
	
	public void install4PlotGlyph(AreaPlotGlyph pg, ChartData data) {
		super.install4PlotGlyph(pg, data);
	}
	
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
	}

	/**
	 * 输出
	 * @param writer XMLPrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The Plot element is opened here, so the superclass output is nested inside it.
		writer.startTAG("Plot");
		super.writeXML(writer);
		writer.end();
	}
	
	/**
	* equals方法
	* obj 属性比较
	* @param object, 需要比较的对象
	*/
	public boolean equals(Object object) {
		if (!(object instanceof AreaPlot)){
			return false;
		}
		
		AreaPlot ap = (AreaPlot)object;
		// No fields beyond the superclass's, so equality rests entirely on it.
		if (!(super.equals(ap))) {
			return false;
		}
		return true;
	}
}
