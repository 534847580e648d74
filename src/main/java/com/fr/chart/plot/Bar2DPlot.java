package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.Bar2DPlotGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.data.ChartData;

/**
 * 二维柱形图
 * 
 */
public class Bar2DPlot extends BarPlot{
	
	private static final long serialVersionUID = 7944953095383884004L;
	/**
	 * 是否是仿三维的图形
	 */
	private boolean isSimulation3D = true;
    
	/**
	 * 默认构造函数。默认建立垂直方向的图
	 */
	public Bar2DPlot() {
		// Vertical orientation and simulated 3D are the defaults.
		super();
		
	}
	
	/**
	 * 建立创建图
	 * @return  柱形图glyph
	 */
	public PlotGlyph createPlotGlyph(ChartData data) {
		// 构造柱形图
		Bar2DPlotGlyph pg = new Bar2DPlotGlyph();
		// Set before the shared properties are installed.
		pg.setSimulation3D(isSimulation3D);
		// 安装属性
		install4PlotGlyph(pg, data);
		installAxisGlyph(pg, data);

		return pg; 
	}
	
	/**
	* 构造函数
     * 可设置是否为水平放置
     *
	 * @param isHorizontal   是水平方向
	 */
	public Bar2DPlot(boolean isHorizontal) {
		super();
		// setIsHorizontal also sets the axis positions for the chosen orientation.
		setIsHorizontal(isHorizontal);
	}
 
	/**
	 * 设置是否仿3D
	 * @param on 是否仿3D
	 */
	public void setSimulation3D(boolean on){
		this.isSimulation3D = on;
	}
	
	/**
	 * 是否仿3D
	 * @return boolean 仿3D
	 */
	public boolean isSimulation3D(){
		return this.isSimulation3D;
	}
	
	/**
	 * 读取
	 * @param reader XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
	    if (reader.isChildNode()) {
	        // No tag-name check, so an isSimulation3D attribute on any child node is applied.
	        String isSimulation3D_str = reader.getAttr("isSimulation3D");
	        if (isSimulation3D_str != null){
	            // Any text other than "true", case ignored, reads as false.
	            setSimulation3D(Boolean.valueOf(isSimulation3D_str).booleanValue());
	        }
		}
	}

	/**
	 * 输出
	 * @param writer XMLPrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Plot");
        super.writeXML(writer);
	        
        // The attribute name must match readXML.
        writer.startTAG("Bar2DAttr")
              .attr("isSimulation3D", isSimulation3D)
              .end();
         
		writer.end();
	}	  

	/**
	* equals方法
	* obj 属性比较
	* @param object, 需要比较的对象
	*/
	public boolean equals(Object object) {
		if (!(object instanceof Bar2DPlot)) {
			return false;
		}
		
		Bar2DPlot bar2DPlot = (Bar2DPlot)object;
		if (!super.equals(bar2DPlot)) {
			return false;
		} else if (bar2DPlot.isSimulation3D != this.isSimulation3D) {
			return false;
		}		
		
		return true;
	}
}
