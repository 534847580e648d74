/*
 * Configures a meter (gauge) chart. createPlotGlyph builds a MeterPlotGlyph, gives it the shared
 * plot setup plus one MeterStyle that holds every dial setting, then calls createAxisGlyph, which
 * does nothing here, so the glyph gets no axes. Only the first series is loaded and the legend
 * stays empty. The style is saved in the XML after the base plot content.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.MeterPlotGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.legend.LegendItem;
import com.fr.data.ChartData;

import java.awt.Insets;

public class MeterPlot extends Plot {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Starts with MeterStyle's defaults. This same instance is handed to each glyph that
	 * install4PlotGlyph sets up.
	 */
	private MeterStyle meterStyle = new MeterStyle();
	
	/**
	 * 外部边界
	 * @return 外部边界
	 */
	public Insets createOuterIntsets() {
		return new Insets(5, 5, 5, 5);
	}
	
	/**
	 * 将一个数据系列填入PlotGlyph中
	 * @param pg 填入的PlotGlyph
	 * @param data 图表数据
	 */
	public void addSeries2PlotGlyph(PlotGlyph pg, ChartData data) {
		addSeriesByIndex(0, 1, pg, data);
	}

	/**
	 * Returns a zero-length array rather than null, so code that iterates legend items finds no
	 * entries for a meter.
	 */
	public LegendItem[] createLegendItems(PlotGlyph plotGlyph) {
			
		return new LegendItem[0];	
	}

	public void setMeterStyle(MeterStyle meterStyle) {
		this.meterStyle = meterStyle;
	}
	
	public MeterStyle getMeterStyle() {
		return this.meterStyle;
	}
	
	/**
	 * 创建Glyph
	 * @return 仪表图PlotGlyph
	 */
	public PlotGlyph createPlotGlyph(ChartData data) {
		MeterPlotGlyph pg = new MeterPlotGlyph();
		// The argument's static type is MeterPlotGlyph, so Java picks this class's
		// install4PlotGlyph overload, which sets the style after the base setup.
		install4PlotGlyph(pg, data);
		
		//MeterPlotGlyph不需要坐标轴,createAxisGlyph为空方法
		createAxisGlyph(pg);
	
		return pg;
	}

	/**
	 * 装载Plot
	 * @param pg 图表PlotGlyph
	 * @param data 图表数据
	 */
	public void install4PlotGlyph(MeterPlotGlyph pg, ChartData data) {
		super.install4PlotGlyph(pg, data);
		pg.setMeterStyle(meterStyle);
	}
	
	/**
	 * 创建坐标轴Glyph 为空方法
	 * @param mainGlyph
	 * 
	 */
	public void createAxisGlyph(PlotGlyph mainGlyph) {}
	
	public void writeXML(XMLPrintWriter writer) {
		// Output is a Plot element holding the base plot's content followed by a MeterStyle
		// element, which readXML picks out by MeterStyle.XML_TAG.
		writer.startTAG("Plot");
		super.writeXML(writer);
		if (meterStyle != null) {
			meterStyle.writeXML(writer);
		}
		writer.end();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			
			if (MeterStyle.XML_TAG.equals(tagName)) {

				// Replaces the whole style object, constructor defaults included, with the one
				// just read.
				this.meterStyle = (MeterStyle) reader.readXMLObject(new MeterStyle());
			} 
		}
	}
	public boolean equals(Object obj) {
		if (!(obj instanceof MeterPlot)) {
			return false;
		}
		MeterPlot another = (MeterPlot) obj;

		if (!super.equals(another)) {
			return false;
		}

		if (!Equals.equals(another.getMeterStyle(), this
				.getMeterStyle())) {
			return false;
		}
		return true;
	}
}
