/*
 * Configures a pie chart from the first data series only: each data point becomes a slice, a data
 * label and a legend entry named by its category. startAngle (100 by default) and separatePercent
 * are set on the PiePlotGlyph after the base plot setup. Both are saved in a PieAttr element
 * inside a Plot element and compared by equals. match4GUI adds only separatePercent to the base
 * check.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.PiePlotGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.legend.LegendItem;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Insets;

public class PiePlot extends Plot {
    private static final long serialVersionUID = -4335570991687277300L;
	protected int startAngle = 100;//初始起点默认就是100度
	/**
	 * Zero by default and passed to the glyph as is, with no range check here.
	 */
	protected int separatePercent = 0;

	/**
	 * 创建PlotGlyph
	 * @return 统计图表PlotGlyph
	 */
	public PlotGlyph createPlotGlyph(ChartData data) {
		PiePlotGlyph pg = new PiePlotGlyph();
		// Static type PiePlotGlyph selects the overload below, which adds separatePercent and
		// startAngle after the base setup.
		install4PlotGlyph(pg, data);
		return pg;
	}

	protected void createDataPointLabel(PlotGlyph mainGlyph) {
		// Loops over every series the glyph holds and labels each point with its index within its
		// own series.
		int size = mainGlyph.getSeriesSize();//饼图时，系列个数为1
		for (int seriesIndex = 0; seriesIndex < size; seriesIndex++) {
			DataSeries series = mainGlyph.getSeries(seriesIndex);
			for (int dataIndex = 0; dataIndex < series.getDataPointCount(); dataIndex++) {
				createDataLabel(series.getDataPoint(dataIndex), dataIndex);
			}
		}
	}

	public void install4PlotGlyph(PiePlotGlyph pg, ChartData data) {
		super.install4PlotGlyph(pg, data);
		pg.setSeparatePercent(separatePercent);
		pg.setStartAngle(startAngle);
	}

	/**
	 * 外部边界
	 * @return 外部边界
	 */
	public Insets createOuterIntsets() {
		return new Insets(10, 10, 10, 10);
	}

	/**
	 * 只将第一组数据加入PlotGlyph中
	 * @param pg 装载的PlotGlyph
	 * @param data 图表数据
	 */
	public void addSeries2PlotGlyph(PlotGlyph pg, ChartData data) {
		addSeriesByIndex(0, 1, pg, data);
	}

	/**
	 * 创建图例
	 * @param mainGlyph 统计图表
	 * @return 图例
	 */
	public LegendItem[] createLegendItems(PlotGlyph mainGlyph) {
		DataSeries series = mainGlyph.getSeries(0);//只取第一个系列
		// One item per data point of series 0: a series with 4 points gives 4 items, with item i
		// using marker icon i. The glyph must hold at least one series.
		LegendItem[] legendItems = new LegendItem[series.getDataPointCount()];
		for (int i = 0; i < series.getDataPointCount(); i++) {
			legendItems[i] = new LegendItem(Utils.objectToString(series.getDataPoint(i).getCategoryName()));
			legendItems[i].setLineMarkerIcon(this.getLineMarkerIconByIndex(i));
		}
		return legendItems;
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}

	public int getStartAngle() {
		return startAngle;
	}

	public void setSeparatePercent(int separatePercent) {
		this.separatePercent = separatePercent;
	}

	public int getSeparatePercent() {
		return separatePercent;
	}
	
	public boolean match4GUI(Plot plot){
		// The cast assumes the argument is a PiePlot. separatePercent is the only pie field
		// compared here; startAngle is not.
		return super.match4GUI(plot) && ((PiePlot)plot).getSeparatePercent() == this.getSeparatePercent();
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Plot");
		super.writeXML(writer);
		writer.startTAG("PieAttr").attr("startAngle", startAngle).attr("separate", separatePercent).end();
		writer.end();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			String value;
			if ("PieAttr".equals(tagName)) {
				// A missing attribute keeps its current value, so an element with only startAngle
				// leaves separatePercent unchanged.
				if ((value = reader.getAttr("startAngle")) != null) {
					setStartAngle(Integer.parseInt(value));
				}
				if ((value = reader.getAttr("separate")) != null) {
					setSeparatePercent(Integer.parseInt(value));
				}
			}
		}
	}
	
	public boolean equals(Object obj){
		if(!(obj instanceof PiePlot)){
			return false;
		}
		
		PiePlot plot = (PiePlot)obj;
		if(!super.equals(plot)){
			return false;
		}
		
		if(plot.getStartAngle() != this.getStartAngle()){
			return false;
		}
		
		if(plot.getSeparatePercent() != this.getSeparatePercent()){
			return false;
		}
		
		return true;
	}
}
