/*
 * Builds ready-made Chart objects, each wrapping one newly created plot whose orientation,
 * stacking, marker, line, percentage or transparency options come from the arguments. At class
 * load, allChartNames holds localized type names and allChartTypes holds one row of sample charts
 * per name, in the same order, produced by calling the factory methods below. Row 0 (column) and
 * row 2 (bar) both come from the bar methods and differ only in the horizontal flag. Every create
 * method builds a new plot and a new Chart, so the tables never share objects with what callers
 * get back.
 */
package com.fr.chart;

import com.fr.base.Inter;
import com.fr.chart.axis.SeriesAttrAlpha;
import com.fr.chart.plot.Area3DPlot;
import com.fr.chart.plot.AreaPlot;
import com.fr.chart.plot.Bar2DPlot;
import com.fr.chart.plot.Bar3DPlot;
import com.fr.chart.plot.CustomAttr;
import com.fr.chart.plot.CustomPlot;
import com.fr.chart.plot.Line3DPlot;
import com.fr.chart.plot.LinePlot;
import com.fr.chart.plot.MeterPlot;
import com.fr.chart.plot.Pie3DPlot;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RadarPlot;
import com.fr.chart.plot.RangePlot;
import com.fr.chart.plot.SeriesCollection;
import com.fr.chart.plot.StockPlot;
import com.fr.chart.plot.XYScatterPlot;

import java.text.DecimalFormat;

/**
 * The two static arrays are filled in declaration order when the class loads. The factories called
 * by allChartTypes read no static fields, so that order does not matter. Index i of allChartNames
 * names row i of allChartTypes, so a new chart type must be added to both arrays at the same
 * position.
 */
public abstract class ChartFactory {
	//所有种类图表类型的名称数组
	public static String[] allChartNames = new String[] { 
		Inter.getLocText("ChartF-Column"), Inter.getLocText("ChartF-Line"), 
		Inter.getLocText("ChartF-Bar"), Inter.getLocText("ChartF-Pie"),
		Inter.getLocText("ChartF-Area"), Inter.getLocText("ChartF-XYScatter"), 
		Inter.getLocText("ChartF-Radar"), Inter.getLocText("ChartF-Stock"), 
		Inter.getLocText("ChartF-Meter"), Inter.getLocText("ChartF-Range_Chart"),
		Inter.getLocText("ChartF-Custom")
	};

	//所有图表类型,用数组表示，顺序对应名称数组
	public static Chart[][] allChartTypes = new Chart[][] {
		{
			ChartFactory.createBar2DChart(false, false, false),
			ChartFactory.createBar2DChart(false, true, false),
			ChartFactory.createBar2DChart(false, true, true),
			ChartFactory.createBar3DChart(false, false, false),
			ChartFactory.createBar3DChart(false, true, false),
			ChartFactory.createBar3DChart(false, true, true)
		},
		{
			ChartFactory.createLineChart(false, false, false),
			ChartFactory.createLineChart(true, false, false),
			ChartFactory.createLineChart(true, false, true),
			ChartFactory.createLineChart(false, true, false),
			ChartFactory.createLineChart(true, true, false),
			ChartFactory.createLineChart(true, true, true),
			ChartFactory.createLine3DChart()
		},
		{
			ChartFactory.createBar2DChart(true, false, false),
			ChartFactory.createBar2DChart(true, true, false),
			ChartFactory.createBar2DChart(true, true, true),
			ChartFactory.createBar3DChart(true, false, false),
			ChartFactory.createBar3DChart(true, true, false),
			ChartFactory.createBar3DChart(true, true, true)
		},
		{
			ChartFactory.createPieChart(0),
			ChartFactory.createPieChart(6),
			ChartFactory.createPie3DChart(0),
			ChartFactory.createPie3DChart(15)
		},
		{
			ChartFactory.createAreaChart(false, false),
			ChartFactory.createAreaChart(true, false),
			ChartFactory.createAreaChart(true, true),
			ChartFactory.createArea3DChart(false, false),
			ChartFactory.createArea3DChart(true, false),
			ChartFactory.createArea3DChart(true, true)
		},
		{
			ChartFactory.createXYScatterChart(true, false),
			ChartFactory.createXYScatterChart(true, true),
			ChartFactory.createXYScatterChart(false, true),
		},
		{
			ChartFactory.createRadarChart(true, false, false),
			ChartFactory.createRadarChart(true, true, false),
			ChartFactory.createRadarChart(true, false, true),
			ChartFactory.createRadarChart(true, true, true)
		},
		{
			ChartFactory.createStockChart(0),
			ChartFactory.createStockChart(1),
			ChartFactory.createStockChart(2),
			ChartFactory.createStockChart(3),
		}, 
		{
			ChartFactory.createMeterChart(),
		},
		{
			ChartFactory.createRangeChart(),			
		},
		{
			ChartFactory.createCustomChart()
		}
	};

	/**
	 * 创建二维柱图
	 * @param theHorizontal 是否横向放置
	 * @param stacked 是否堆积
	 * @param isPercentage 是否百分比堆积
	 * @return 整体二维柱图
	 */
	public static Chart createBar2DChart(boolean theHorizontal, boolean stacked, boolean isPercentage) {
		Bar2DPlot plot = new Bar2DPlot();
		plot.setIsHorizontal(theHorizontal);
		plot.setIsStacked(stacked);

		// Only stacked 2D bars set the series overlap to 1.0; unstacked ones keep the plot's
		// default.
		if (stacked) {
			plot.setSeriesOverlapPercent(1.0);
		}

		// isPercentage is applied even when stacked is false, although the tables only pass it
		// together with stacked. The "0%" DecimalFormat multiplies by 100 and rounds, so an axis
		// value of 0.256 is labelled 26%.
		if (isPercentage) {
			plot.getValueAxis().setPercentage(isPercentage);
			plot.getValueAxis().setFormat(new DecimalFormat("0%"));
		}

		return new Chart(plot);
	}
	
	/**
	 * 创建三维柱图
	 * @param theHorizontal 是否横向放置
	 * @param stacked 是否堆积
	 * @param isPercentage 是否百分比堆积
	 * @return 整体三维柱图
	 */
	public static Chart createBar3DChart(boolean theHorizontal, boolean stacked, boolean isPercentage) {
		Bar3DPlot plot = new Bar3DPlot();
		plot.setIsHorizontal(theHorizontal);
		plot.setIsStacked(stacked);

		// Unlike the 2D version, the overlap is set to 1.0 whether or not the bars are stacked.
		plot.setSeriesOverlapPercent(1.0);

		if (isPercentage) {
			plot.getValueAxis().setPercentage(true);
			plot.getValueAxis().setFormat(new DecimalFormat("0%"));
		}
		
		return new Chart(plot);
	}
	
	/**
	 * 创建饼图
	 * @param separatePercent 扇形块偏移每段的半径的百分比
	 * @return 整体饼图
	 */
	public static Chart createPieChart(int separatePercent) {
		PiePlot plot = new PiePlot();

		// separatePercent is passed through without a range check; the tables use 0 and 6 here and
		// 0 and 15 for the 3D pie.
		plot.setSeparatePercent(separatePercent);
		
		return new Chart(plot);
	}
	
	/**
	 * 创建三维饼图
	 * @param separatePercent 扇形块偏移每段的半径的百分比
	 * @return 整体三维饼图
	 */
	public static Chart createPie3DChart(int separatePercent) {
		// The 3D plot is held as a PiePlot, so the same separatePercent setter applies to it.
		PiePlot plot = new Pie3DPlot();

		plot.setSeparatePercent(separatePercent);
		
		return new Chart(plot);
	}
	
	/**
	 * 创建折线图
	 * @param stacked 是否堆积
	 * @param showMarker 是否显示数据点标识
	 * @param isPercentage 是否百分比堆积
	 * @return 整体折线图
	 */
	public static Chart createLineChart(boolean stacked, boolean showMarker, boolean isPercentage) {
		LinePlot plot = new LinePlot();
			
		plot.setIsStacked(stacked);
		plot.setIsShowMarker(showMarker);

		// Percentage handling matches the bar charts: the value axis switches to percentage mode
		// and values are labelled with "0%".
		if (isPercentage) {
			plot.getValueAxis().setPercentage(true);
			plot.getValueAxis().setFormat(new DecimalFormat("0%"));
		}
		
		return new Chart(plot);
	}
	
	/**
	 * 创建三维折线图
	 * @return 整体三维折线图
	 */
	public static Chart createLine3DChart() {
		// No options are taken; the 3D line plot keeps all of its defaults.
		Line3DPlot plot = new Line3DPlot();

		return new Chart(plot);
	}
	
	/**
	 * 创建定制图表
	 * @return 整体定制图表
	 */
	public static Chart createCustomChart() {
		CustomPlot plot = new CustomPlot();
		
		// Attributes for series 0 to 3 are set up on the plot before it is wrapped in the Chart.
		createSeriesMap4CustomPlot(plot);
		
		return new Chart(plot);
	}

	/**
	 * 创建面积图
	 * @param stacked 是否堆积
	 * @param isPercentage 是否百分比堆积
	 * @return 整体面积图
	 */
	public static Chart createAreaChart(boolean stacked, boolean isPercentage) {
		AreaPlot plot = new AreaPlot();
		// Each 2D area chart gets an alpha of 0.3, added as a condition on the default series
		// attribute.
		SeriesAttrAlpha saa = new SeriesAttrAlpha(0.3f);
		plot.getSeriesCollection().getDefaultSeriesAttr().addCondition(saa);
		
		plot.setIsStacked(stacked);

		if (isPercentage) {
			plot.getValueAxis().setPercentage(true);
			plot.getValueAxis().setFormat(new DecimalFormat("0%"));
		}
		
		return new Chart(plot);
	}

	/**
	 * 创建三维面积图
	 * @param stacked 是否堆积
	 * @param isPercentage 是否百分比堆积
	 * @return 整体三维面积图
	 */
	public static Chart createArea3DChart(boolean stacked, boolean isPercentage) {
		// No alpha condition is added here, unlike createAreaChart.
		Area3DPlot plot = new Area3DPlot();
		
		plot.setIsStacked(stacked);

		if (isPercentage) {
			plot.getValueAxis().setPercentage(true);
			plot.getValueAxis().setFormat(new DecimalFormat("0%"));
		}
		
		return new Chart(plot);
	}
	
	/**
	 * 创建仪表图
	 * @return 整体仪表图
	 */
	public static Chart createMeterChart(){
		MeterPlot plot = new MeterPlot();
		
		return new Chart(plot);
	}
	
	/**
	 * 创建范围图
	 * @return 范围图
	 */
	public static Chart createRangeChart(){
		RangePlot plot = new RangePlot();
		return new Chart(plot);
	}
	
	/**
	 * 创建散点图
	 * @param showMarker 是否显示数据点标识
	 * @param showLine 是否显示数据点之间的连线
	 * @return 整散点图
	 */
	public static Chart createXYScatterChart(boolean showMarker, boolean showLine) {
		XYScatterPlot plot = new XYScatterPlot();
		// The table rows pass (true, false), (true, true) and (false, true): markers only, markers
		// with lines, and lines only.
		plot.setShowMarker(showMarker);
		plot.setShowLine(showLine);
		
		return new Chart(plot);
	}
	
	
	/**
	 * 创建雷达图
	 * @param showLine 是否显示线
	 * @param showMarker 是否显示点
	 * @param isFilled 是否填充
	 * @return 雷达图
	 */
	public static Chart createRadarChart(boolean showLine, boolean showMarker, boolean isFilled) {
		RadarPlot plot = new RadarPlot();
		plot.setShowLine(showLine);
		plot.setShowMarker(showMarker);
		plot.setIsFilled(isFilled);
		
		// Radar charts use a higher alpha, 0.6, than the 0.3 of 2D area charts, again through the
		// default series attribute.
		SeriesAttrAlpha saa = new SeriesAttrAlpha(0.6f);
		plot.getSeriesCollection().getDefaultSeriesAttr().addCondition(saa);
		return new Chart(plot);
	}

	/**
	 * 创建股票图
	 * @param type 股票图表类型
	 * @return 股票图
	 */
	public static Chart createStockChart(int type) {
		// type goes straight to StockPlot without a check; the table uses 0 to 3.
		StockPlot plot = new StockPlot(type);
		
		return new Chart(plot);
	}
	
	/**
	 * Replaces the default series attribute with a fresh CustomAttr and registers separate
	 * attributes for series indexes 0 to 3. Series 0 and 1 get CustomAttr(1), and series 2 and 3
	 * get CustomAttr(2).
	 */
	public static void createSeriesMap4CustomPlot(Plot plot) {
		SeriesCollection sc = plot.getSeriesCollection();
		
		//初始化默认的属性
		sc.setDefaultSeriesAttr(new CustomAttr());
		//初始化序列属性
		CustomAttr cAttr0 = new CustomAttr(1),
				   cAttr1 = new CustomAttr(1),
				   cAttr2 = new CustomAttr(2),
		   		   cAttr3 = new CustomAttr(2);
		
		// Each index gets its own instance, so a later change to one series' attribute does not
		// reach another series.
		sc.putSeriesAttr(0, cAttr0);
		sc.putSeriesAttr(1, cAttr1);
		sc.putSeriesAttr(2, cAttr2);
		sc.putSeriesAttr(3, cAttr3);
		
	}
}
