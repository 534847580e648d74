/*
 * Holds the settings common to bar charts: orientation, series overlap and category spacing.
 * install4PlotGlyph copies them into a BarPlotGlyph after the CategoryPlot settings, and the
 * orientation setter also repositions the category and value axes. writeXML adds a BarAttr element
 * after the inherited content without opening a Plot element, leaving that wrapper to subclasses.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.BarPlotGlyph;
import com.fr.data.ChartData;

/**
 * 柱形图形
 * 
 */
public abstract class BarPlot extends CategoryPlot{
	
	private static final long serialVersionUID = 6388999613764540798L;
	protected boolean isHorizontal = false;       //是否是水平方向的柱型图
	protected double seriesOverlapPercent = 0.0d; //系列重叠的比率
	/**
	 * Defaults are no overlap and a category interval of 2.0.
	 */
	protected double categoryIntervalPercent = 2.0d;//块的间距百分比
	
	
	/**
	 * 对图形的属性进行设置
	 * @param pg    柱形图glyph
	 * @param data  绑定数据对象
	 */
	public void install4PlotGlyph(BarPlotGlyph pg, ChartData data) {
		super.install4PlotGlyph(pg, data);
		pg.setIsHorizontal(this.isHorizontal);
		pg.setSeriesOverlapPercent(this.seriesOverlapPercent);
		pg.setCategoryIntervalPercent(this.categoryIntervalPercent);
	}
	
	/**
	 * 设置是否是水平方向的图
	 * @param isHorizontal    是否是水平方向
	 */
	public void setIsHorizontal(boolean isHorizontal) {
		this.isHorizontal = isHorizontal;
			
		// The two axes swap position codes each time the orientation is set, so this call, whether
		// direct or from XML, overrides any axis positions set earlier. Both axes must be non-null
		// here.
		if (isHorizontal){
			//Reset自动生成的坐标轴的方向
			this.categoryAxis.setPosition(2);
			this.valueAxis.setPosition(3);
		}else {
			this.categoryAxis.setPosition(3);
			this.valueAxis.setPosition(2);
		}
	}
    
	/**
	 * 是否是水平方向的柱型图
	 * @return  是否是水平方向的柱型图
	 */
	public boolean isHorizontal() {
		return this.isHorizontal;
	}
	
	/**
	 * 设置块中柱型图之间的重叠百分比值
	 * @param per  每次重叠比的总体比例
	 */
	public void setSeriesOverlapPercent(double per) {
		this.seriesOverlapPercent = per;
	}
	
    /**
     * 得到块中柱型图之间的重叠百分比值
     * @return 块中柱型图之间的重叠百分比值
     */
	public double getSeriesOverlapPercent() {
		return this.seriesOverlapPercent;
	}
	
	/**
	 * 设置每个柱块的间距。
	 * @param per   每个柱块的间距百分比
	 */
	public void setCategoryIntervalPercent(double per) {
		this.categoryIntervalPercent = per;
	}
	
    /**
     * 获得每个柱块的间距百分比
     * @return   每个柱块的间距百分比
     */
	public double getCategoryIntervalPercent() {
		return this.categoryIntervalPercent;	
	}	
	
	/**
	 * 比较两个plot是否匹配以致于它们的轴能否被重用
	 *
	 * @param plot 需要比较的Plot
	 * @return   如果两个图可以重用则返回true, 否则返回false
	 */
	public boolean match4GUI(Plot plot) {
		// The cast is reached only after super.match4GUI returns true; plots with different
		// orientations never match.
		return super.match4GUI(plot)
				&& this.isHorizontal == ((BarPlot)plot).isHorizontal;
	}
	
	/**
	 * 读取Plot的属性
	 * @param reader XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
	    if (reader.isChildNode()) {
	        String tagName = reader.getTagName();
	        
			if ("BarAttr".equals(tagName)){
				//   是否为水平方向放置
				String isHorizontal_str = reader.getAttr("isHorizontal");
				if (isHorizontal_str != null){
				    // Goes through the setter so the axis positions follow the loaded orientation.
				    setIsHorizontal(Boolean.valueOf(isHorizontal_str));
				}
				//  块中柱型图之间的重叠百分比值
				String overlap_str = reader.getAttr("overlap");
				if (overlap_str != null) {
					// Malformed numbers throw NumberFormatException.
					setSeriesOverlapPercent(Double.parseDouble(overlap_str));
				}
				//每个柱块的间距百分比
				String interval_str = reader.getAttr("interval");
				if (interval_str != null) {
					setCategoryIntervalPercent(Double.parseDouble(interval_str));
				}
			}
	    }
	
	}    

	/**
	 * 输出
	 * @param writer XMLPrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
        // No Plot tag is opened here; subclasses open it before calling this and close it
        // afterwards.
        super.writeXML(writer);
        
		writer.startTAG("BarAttr")
		      .attr("isHorizontal", isHorizontal)
		      .attr("overlap", this.seriesOverlapPercent)
		      .attr("interval", this.categoryIntervalPercent)
		      .end();
		
	}
	
	/**
	 * equals方法
	 * obj 属性比较
	 * @param object, 需要比较的对象
	 */
	public boolean equals(Object object) {
		if (!(object instanceof BarPlot)) {
			return false;
		}
		
		BarPlot plot = (BarPlot)object;
		// The two percentages are compared exactly with !=, with no tolerance.
		if (!super.equals(plot)) {
			return false;
		} else if (plot.getCategoryIntervalPercent() != this.getCategoryIntervalPercent()) {
			return false;
		} else if (plot.getSeriesOverlapPercent() != this.getSeriesOverlapPercent()) {
			return false;
		} else if (plot.isHorizontal() != this.isHorizontal()) {
			return false; 
		}
		
		return true;
	}
}
