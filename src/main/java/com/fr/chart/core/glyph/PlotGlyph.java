/*
 * Base of plot glyphs. It holds an ordered list of DataSeries and a SeriesCollection of conditions
 * that subclasses query by index during layout. draw translates the graphics to the bounds origin,
 * so subclasses lay out shapes relative to the plot's own top-left, and paints all series before
 * all labels. XML reading and writing, equality, cloning and JSON each cover both the series list
 * and the condition collection, and cloning copies both.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.IteratorChain;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.SeriesAttrPosition;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.RectangleGlyph;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;
import com.fr.chart.plot.SeriesCollection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Glyph of a Plot; 注意Plot与PlotGlyph的区别, Plot是一些控制信息, PlotGlyph是实现类，包括计算和绘制;
 * 图表数据的Glyph的基类;
 */
public abstract class PlotGlyph extends RectangleGlyph {
	private static final long serialVersionUID = -2464599809725765353L;
	public static final String XML_TAG = "PlotGlyph";  //xml tag name;
	/**
	 * Holds only DataSeries; getSeries and writeXML cast every element.
	 */
	protected List seriesList = new ArrayList();


	/**
	 * Conditions are fetched by passing a prototype such as new SeriesAttrPosition() plus an
	 * index; readXML replaces this object.
	 */
	private SeriesCollection seriesCollection = new SeriesCollection();

	public PlotGlyph() {
	}

	/**
	 * 加一个数据系列;
	 */
	public void addSeries(DataSeries series) {
		// Appends without a duplicate check; list order is drawing order and index order.
		seriesList.add(series);
	}

	/**
	 * 得到DataSeries的个数;
	 */
	public int getSeriesSize() {
		return seriesList.size();
	}

	/**
	 * 得到第i个系列;
	 *
	 * @param i 索引
	 */
	public DataSeries getSeries(int i) {
		return (DataSeries) seriesList.get(i);
	}

	public Iterator selectableChildren() {
		// Only series are offered as selectable children.
		Iterator[] iters = { seriesList.iterator(),  };
		return new IteratorChain(iters);
	}

	@Override
	public boolean supportJSDrawing() {
		return true;
	}

	public void draw(Graphics graphics) {
		//绘制数据系列;
		Graphics2D g2 = (Graphics2D) graphics;
		// Shapes are laid out relative to (0, 0); the matching negative translate at the end
		// restores the caller's graphics.
		g2.translate(getBounds().getX(), getBounds().getY());
		int count = getSeriesSize();
		for (int i = 0; i < count; i++) {
			getSeries(i).draw(graphics);
		}
		count = getSeriesSize();
		// Labels are drawn after every series so later slices cannot cover earlier labels.
		for (int i = 0; i < count; i++) {
			getSeries(i).drawLabel(graphics);
		}
		g2.translate(-getBounds().getX(), -getBounds().getY());
	}

	public void drawInfo(Graphics graphics) {
		// Paints the glyph's info into its fill outline.
		getInfo().paint(graphics, getOutline4Fill());
	}

	/**
	 * 针对所有的数据系列升成Glyph，如果只针对一个则可以重载此方法为空即可;
	 */
	public abstract void layoutDataSeriesGlyph();

	/**
	 * 布局完series Glyph后，布局axis Glyph，因为需要series的Glyph确定后，axis Glyph才能确定;
	 */
	public abstract void layoutAxisGlyph();


	/**
	 * 自行处理每个DataPoint的文本显示位置
	 * @param dataPoint 数据点
	 */
	protected void dealDataPointLabelBounds(DataPoint dataPoint , int seriesIndex) {
		Glyph label = dataPoint.getDataLabel();
		// Labels that are not TextGlyph keep their bounds.
		if (label instanceof TextGlyph) {
			TextGlyph textGlyph = (TextGlyph) label;
			SeriesAttrPosition condition = (SeriesAttrPosition) getSeriesCollection().getSeriesCondition(new SeriesAttrPosition(), seriesIndex);
			textGlyph.setBounds(DataLabelInfo.preferredLabelBounds(
					textGlyph, dataPoint, condition.getPosition()));
		}
	}	
	
	
	public void setSeriesCollection(SeriesCollection seriesCollection){
		this.seriesCollection = seriesCollection;
	}
	
	public SeriesCollection getSeriesCollection(){
		return this.seriesCollection;
	}
	
	public void readXML(XMLableReader reader) {
		// Runs once per child node; DataSeries under SeriesList are appended to any series already
		// present, and NewSeriesCollection replaces the collection.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if(tagName.equals("SeriesList")){
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
			                String tagName = reader.getTagName();
			                if (tagName.equals("DataSeries")) {
			                    addSeries((DataSeries) reader.readXMLObject(new DataSeries()));
			                }
						}
					}
				});
			}else if(tagName.equals("NewSeriesCollection")){
				seriesCollection = (SeriesCollection)reader.readXMLObject(new SeriesCollection());
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		// An empty list writes no SeriesList, so reading back leaves the list empty.
		if (seriesList != null && seriesList.size() > 0){
			writer.startTAG("SeriesList");
			for(int i = 0, size = seriesList.size(); i < size; i++){
				((DataSeries)seriesList.get(i)).writeXML(writer);
			}
			writer.end();
		}
		if(seriesCollection != null){
			seriesCollection.writeXML(writer);
		}
		writer.end();
	}


	public boolean equals(Object obj) {
		if(!(obj instanceof PlotGlyph)){
			return false;
		}
		PlotGlyph plotGlyph = (PlotGlyph)obj;

		if(!super.equals(plotGlyph)){
			return false;
		}
		// Series are compared in order, and only when the other glyph has any.
		if (plotGlyph.seriesList != null && plotGlyph.seriesList.size() > 0){
			if (this.seriesList == null || this.seriesList.size() != plotGlyph.seriesList.size()) {
				return false;
			}
			for(int i = 0, size = plotGlyph.seriesList.size(); i < size; i++){
				if(!Equals.equals(plotGlyph.seriesList.get(i), this.seriesList.get(i))){
					return false;
				}
			}
		}
		if(!Equals.equals(plotGlyph.seriesCollection, this.seriesCollection)){
			return false;
		}
		return true;
	}

	public Object clone() throws CloneNotSupportedException{
		PlotGlyph plotGlyph = (PlotGlyph)super.clone();
		if(seriesCollection != null){
			// Conditions are cloned so the copy can change without touching the original.
			plotGlyph.seriesCollection = (SeriesCollection) seriesCollection.clone();
		}
		if(seriesList != null){
			// A new list of cloned series, so the copy shares neither list nor series.
			plotGlyph.seriesList = new ArrayList();
			for(int i = 0, size = seriesList.size(); i < size; i++){
				plotGlyph.seriesList.add(((DataSeries)seriesList.get(i)).clone());
			}
		}
		return plotGlyph;

	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		if(seriesCollection != null){
			jo.put("seriesCollection", seriesCollection.toJSONObject());
		}
		// Each series becomes its own JSON object in an array; empty lists are left out.
		if (seriesList != null && seriesList.size() > 0){
			Object[] objs = this.seriesList.toArray();
			Object[] objs1 = new Object[objs.length];
			for (int i = 0; i < objs.length; i++) {
				objs1[i] = ((DataSeries)objs[i]).toJSONObject();
			}
			jo.put("seriesList", objs1);
		}
		return jo;
	}

	public abstract String getPlotGlyphType();
}
