/*
 * Lays out a flat pie chart. For each series it takes a diameter from the smaller side of the
 * bounds, shrunk when guide lines are shown, and derives a radius that leaves room for slice
 * separation. It then walks the points from startAngle, making each an Arc2D pie slice pushed out
 * along its mid-angle, and gives each label preferred, centered or outer-ring bounds with an
 * optional guide line. Slice shares always come from series 0. Pie3DPlotGlyph reuses deal4BestRad,
 * getPercent and the lead-line helpers.
 */
package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.SeriesAttrContents;
import com.fr.chart.axis.SeriesAttrPosition;
import com.fr.chart.core.Glyph;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PiePlotGlyph extends PlotGlyph {
	private static final long serialVersionUID = 7862387644048932954L;
	public static final String XML_TAG = "PiePlotGlyph";  //xml tag name; 

	/**
	 * Degrees counter-clockwise from three o'clock, as Arc2D measures them; the default 100 starts
	 * just past the top.
	 */
	private int startAngle = 100;
	/**
	 * Percent of the radius each slice is pushed out; the radius shrinks by the same share so
	 * slices stay inside the bounds.
	 */
	private int separatePercent = 0; //分裂比例

	public PiePlotGlyph() {
	}

	public void layoutAxisGlyph() {
		//do noting;
	}

	public void layoutDataSeriesGlyph() {
		for (int i = 0; i < getSeriesSize(); i++) {
			DataSeries series = getSeries(i);
			
			double dimension = getPieDimension(series);   // 定义为饼图的直径
			
			// Example: diameter 200 and separatePercent 20 give radius 83.3 and gap 16.7.
			double radius = 0.5 * dimension / (1 + getSeparatePercent() / 100.0);
			double start = getStartAngle();
			
			for (int j = 0; j < series.getDataPointCount(); j++) {
				DataPoint dataPoint = series.getDataPoint(j);
				// The slice shape is assigned before the label step, which reads
				// dataPoint.getShape().
				dataPoint.setDrawImpl(getDataPointShape(j, start, radius));
				dealDataPointLabelBounds(dataPoint,  j, i, start, radius);
				// Example: startAngle 100 and share 0.3 make this slice run to 208, where the next
				// one begins.
				start += getPercent(j) * 360;
			}
		}
	}

	//自行处理每个DataPoint的文本显示位置
	private void dealDataPointLabelBounds(DataPoint dataPoint , int index, int seriesIndex, double start,  double radius) {
		Glyph label = dataPoint.getDataLabel();
		if (label instanceof TextGlyph) {
			TextGlyph textGlyph = (TextGlyph) label;
			// Here the position condition uses the series index, while getLeadLine looks up
			// conditions by the point index.
			SeriesAttrPosition condition = (SeriesAttrPosition) getSeriesCollection().getSeriesCondition(new SeriesAttrPosition(), seriesIndex);
			// These preferred bounds stay only when the label text is null; otherwise getLeadLine
			// replaces them.
			textGlyph.setBounds(DataLabelInfo.preferredLabelBounds(
					textGlyph, dataPoint, condition.getPosition()));
			// Mid-angle of the slice; start 100 and share 0.3 give 154.
			double angle = start + 0.5 * getPercent(index) * 360;			
			// 这里使用 getLeadLine 方法是为了画引导线
			getLeadLine(dataPoint, textGlyph, index, angle, radius);
		}
	}

	private double getPieDimension(DataSeries series) {
		Rectangle2D rec = this.getBounds();
		double dimension = Math.min(rec.getWidth(), rec.getHeight());
		return deal4BestRad(series, dimension);
	}

	protected double deal4BestRad(DataSeries series, double dimension){
		// Layout shrinks the pie if the condition for any point index turns on guide lines; the
		// loop stops at the first match.
		boolean isShowGuidLine = false;
		for(int i = 0 ; i< series.getDataPointCount(); i++){
			DataLabelInfo dataLabelInfo = new DataLabelInfo();
			dataLabelInfo.dealCondition(getSeriesCollection(), i);
			if (dataLabelInfo!=null && dataLabelInfo.isShowGuidLine()){
				isShowGuidLine = true;
				break;
			}
		}			
		if(isShowGuidLine){//如果有至少一个需要引导线的，就要缩小饼图尺寸
			// Example: 300 becomes (300 - 28) * 0.8 = 217.6.
			dimension = (dimension - 28)*0.8;
		}
		return dimension;
	}
	
	private ShapeGlyph getDataPointShape(int index, double start,  double radius) {
		Rectangle2D rec = getBounds();
		double w = rec.getWidth();
		double h = rec.getHeight();
		Point2D center = new Point2D.Double(w / 2, h / 2);
		//饼块分离的偏移量
		double gap = getSeparatePercent() / 100.0 * radius;
		double angle = start + 0.5 * getPercent(index) * 360;
		// The Arc2D bounding square has side 2 * radius, its top-left at the shifted center minus
		// radius.
		ShapeGlyph shapeGlyph = new ShapeGlyph(new Arc2D.Double(center.getX() + gap * Math.cos(Math.toRadians(angle)) - radius, 
				center.getY() - gap * Math.sin(Math.toRadians(angle)) - radius, radius * 2, radius * 2, start, getPercent(index) * 360,
                Arc2D.PIE));
		// Fill conditions are looked up by point index.
		shapeGlyph.getInfo().dealCondition(getSeriesCollection(), index);
		return shapeGlyph;
	}

	/**
	 * 获得引导线
	 */
	private void getLeadLine(DataPoint dataPoint, TextGlyph label,int seriesIndex, 
			double angle, double radius) {
		// Uses the same ring placement as the 3D version, but the guide line starts on the
		// lead-line circle around the plot center.
		Rectangle2D rec = this.getBounds();
		double glyphX = rec.getWidth() / 2.0;
		double glyphY = rec.getHeight() / 2.0;	
		double dataLabelWidth = label.preferredDimension().getWidth(); 
		double dataLabelHeight = label.preferredDimension().getHeight(); 
		SeriesAttrPosition condition = (SeriesAttrPosition) getSeriesCollection().getSeriesCondition(new SeriesAttrPosition(), seriesIndex);
		SeriesAttrContents contentCondition = (SeriesAttrContents) getSeriesCollection().getSeriesCondition(new SeriesAttrContents(), seriesIndex);
		
		if (label.getText() != null) {
			Shape shape = dataPoint.getShape();
			Rectangle2D rec1 = shape.getBounds2D();
			double shapeRecordX = rec1.getX();
			double shapeRecordY = rec1.getY();
			double shapeRecordWidth = rec1.getWidth();
			double shapeRecordHeight = rec1.getHeight();
			double dataLabelLocationX = shapeRecordX + (shapeRecordWidth - label.preferredDimension().getWidth()) / 2.0;
			double dataLabelLocationY = shapeRecordY + (shapeRecordHeight - label.preferredDimension().getHeight()) / 2.0;
			// With position value 6 the label sits on a ring 1.5 times the lead-line radius; any
			// other value centers it on the slice's shape bounds.
			if (condition.getPosition() == 6) {
				
				// Example: radius 80 and separatePercent 25 give 100, so the label anchor lies 150
				// from the center.
				double LeadLineR = radius + radius * getSeparatePercent() / 100;
				// Java's % keeps the sign; a negative angle matches no range below and leaves the
				// line end at the label's top-left.
				double insideAngle = angle % 360;
				/*
				 * shape 的 bounds2D 得到的 Rectangle2D的原点在图形要画的圆的圆心
				 */
				double normalizeX = getLeadLineX(insideAngle, LeadLineR * 1.5);
				double normalizeY = getLeadLineY(insideAngle, LeadLineR * 1.5);
				double leadLineX = glyphX + normalizeX;
				double leadLineY = glyphY + normalizeY;
				// Left-side labels are shifted by their width to grow away from the pie.
				if(normalizeX < 0) {
					leadLineX -= dataLabelWidth;
				}
				if(insideAngle >= 45 && insideAngle < 130) {
					leadLineY += dataLabelHeight / 2;
				}
				if(insideAngle >= 230 && insideAngle < 300) {
					leadLineY -= dataLabelHeight;
				}
				label.setBounds(new Rectangle2D.Double(leadLineX, leadLineY, dataLabelWidth, dataLabelHeight));
				if(contentCondition.isShowGuidLine()) {
					Point2D p = null;
					double locationX = label.getBounds().getX();
					double locationY = label.getBounds().getY();
					// The line ends on the label side facing the pie: left middle, bottom center,
					// right middle or top center by quadrant.
					if(insideAngle >= 0 && insideAngle < 45 || insideAngle >= 315 && insideAngle < 360) {
						/*
						 *  <----------
						 */
						locationY += dataLabelHeight / 2;
					} else if(insideAngle >= 45 && insideAngle < 135) {
						/*
						 * 
						 * 
						 * ^    ^
						 *  \..../
						 */
						locationY += dataLabelHeight;
						locationX += dataLabelWidth / 2;
					} else if(insideAngle >= 135 && insideAngle < 225) {
						/*
						 * ---------->
						 */
						locationX += dataLabelWidth;
						locationY += dataLabelHeight / 2;
					} else if(insideAngle >= 225 && insideAngle < 315) {
						/*
						 *  /......\
						 * v      v
						 */
						locationX += dataLabelWidth / 2;
					}
					// Starts at the point on the lead-line circle at the mid-angle, outside the
					// separated slice edge.
					dataPoint.setLeadLine(new Line2D.Double(glyphX + getLeadLineX(insideAngle, LeadLineR), glyphY + getLeadLineY(insideAngle, LeadLineR), locationX, locationY));
				}
			} else {
				label.setBounds(new Rectangle2D.Double(dataLabelLocationX, dataLabelLocationY, dataLabelWidth, dataLabelHeight));
			}
		}		
	}
	
	protected double getLeadLineX(double angle, double radius) {
		// Polar to local x offset, with the angle in degrees.
		return radius * Math.cos(angle * Math.PI / 180);
	}

	protected double getLeadLineY(double angle, double radius) {
		// Negated because screen y grows downward; angle 90 and radius 100 give -100, above the
		// center.
		return -radius * Math.sin(angle * Math.PI / 180);
	}
	private double getTotalValue() {
		double total = 0.0;
		DataSeries series = getSeries(0);
		for (int j = 0; j < series.getDataPointCount(); j++) {
			// Absolute values, so negative points still take a positive share.
			total += Math.abs(series.getDataPoint(j).getValue());
		}
		return total;
	}

	protected double getPercent(int index) {
		DataSeries series = getSeries(0);
		// Example: values 30, -10 and 60 give 0.3, 0.1 and 0.6.
		return Math.abs(series.getDataPoint(index).getValue()) / getTotalValue();
	}


	/**
	 * 设置起始角度
	 */
	public void setStartAngle(int start) {
		this.startAngle = start;
	}

	/**
	 * 获得起始角度
	 * @return 起始角度
	 */
	public int getStartAngle() {
		return startAngle;
	}
	
	public void setSeparatePercent(int percent){
		this.separatePercent = percent;
	}
	
	public int getSeparatePercent(){
		return this.separatePercent;
	}
	
	/**
	 * 渲染
	 * @param graphics 目标
	 */
	public void draw(Graphics graphics) {
		// The background is painted first, so series and labels land on top.
		drawInfo(graphics);
		super.draw(graphics);
	}
    
    public void writeXML(XMLPrintWriter writer) {
		// The PiePlotGlyph tag wraps the parent's output, followed by Attr with startAngle and
		// separatePercent.
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		writer.startTAG("Attr").
			attr("startAngle", startAngle).
			attr("separatePercent", separatePercent).
			end();
		writer.end();
    }
    
    
    public void readXML(XMLableReader reader) {
		// Runs once per child node after the parent; Integer.valueOf throws NumberFormatException
		// on non-numeric attributes.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if(tagName.equals("Attr")){
				String tmpStr = null;
				if ((tmpStr = reader.getAttr("startAngle")) != null) {
					startAngle = Integer.valueOf(tmpStr);
				}
				if ((tmpStr = reader.getAttr("separatePercent")) != null) {
					separatePercent = Integer.valueOf(tmpStr);
				}
			}
        }
    }


	public boolean equals(Object obj) {
		if(!(obj instanceof PiePlotGlyph)){
			return false;
		}
		PiePlotGlyph plotGlyph = (PiePlotGlyph)obj;

		if(!super.equals(plotGlyph)){
			return false;
		}
		if(plotGlyph.startAngle != this.startAngle){
			return false;
		}
		if(plotGlyph.separatePercent != this.separatePercent){
			return false;
		}
		return true;
	}

	public Object clone() throws CloneNotSupportedException{
		// Both fields are ints, so the parent's clone, which copies series and conditions, is
		// enough.
		PiePlotGlyph piePlotGlyph = (PiePlotGlyph)super.clone();
		return piePlotGlyph;

	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("startAngle", startAngle);
		jo.put("separatePercent", separatePercent);
		return jo;
	}

	public String getPlotGlyphType() {
		return "PiePlotGlyph";
	}
}
