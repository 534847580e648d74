/*
 * Lays out a pie chart as 3D slices. For each series it derives a radius from the plot bounds and
 * makes every data point a Cylinder slice, gathered in one Pie3D that becomes the series' draw
 * implementation. Each slice is pushed outward along a mid-angle corrected for the projection, and
 * its label and optional guide line are placed. Slice shares, sizing, the start angle and the
 * lead-line helpers come from PiePlotGlyph. Depth and the shared Projection are added here and
 * carried through XML, equality, cloning and JSON.
 */
package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.SeriesAttrContents;
import com.fr.chart.axis.SeriesAttrPosition;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.Glyph;
import com.fr.chart.math.Projection;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;
import com.fr.chart.shape3d.Cylinder;
import com.fr.chart.shape3d.Pie3D;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Pie3DPlotGlyph extends PiePlotGlyph {
	private static final long serialVersionUID = -8454922131125531977L;
	public static final String XML_TAG = "Pie3DPlotGlyph";  //xml tag name; 

	/**
	 * Depth handed to every Cylinder built during layout; default 20, and it is saved under the
	 * Attr tag.
	 */
	private int depth = 20;
	/**
	 * One projection shared by the Pie3D and all its cylinders; its rotation shifts slice
	 * mid-angles and its elevation feeds dealWithElvation.
	 */
	private Projection projection = new Projection();

	public Pie3DPlotGlyph() {
	}

	/**
	 * Overrides PlotGlyph, which returns true.
	 */
	public boolean supportJSDrawing() {
		return false;
	}

	@Override
	public void layoutAxisGlyph() {
		// do nothing
	}

	@Override
	public void layoutDataSeriesGlyph() {
		// The center is in the glyph's local coordinates, matching the translation by the bounds
		// origin in PlotGlyph.draw.
		Rectangle2D bounds = getBounds();
		double w = bounds.getWidth();
		double h = bounds.getHeight();
		Point2D center = new Point2D.Double(w / 2, h / 2);
		
		double dimension = Math.min(w, h);
		for (int i = 0; i < getSeriesSize(); i++) {
			DataSeries series = getSeries(i);
			// dimension is carried from one series to the next, so the guide-line shrink in
			// deal4BestRad is applied again to the value left by the previous series.
			dimension = deal4BestRad(series, dimension);
			double start = getStartAngle();//起始角度
			//设置饼图的半径		
			double r = dimension / (2 + 2 * getSeparatePercent() / 100.0);
			// Example: dimension 200 and separatePercent 20 give r = 200 / 2.4 ≈ 83.3 and gap ≈
			// 16.7, so r plus gap is 100, half the dimension.
			double gap = getSeparatePercent() / 100.0 * r;
			Pie3D pie3D = new Pie3D();
			series.setDrawImpl(pie3D);
			pie3D.setProjection(getProjection());
			for (int j = 0; j < series.getDataPointCount(); j++) {
				// Shares come from series 0; values 30, -10 and 60 give extents of 108, 36 and 216
				// degrees.
				double extent = getPercent(j) * 360;
				double angle = start + 0.5 * extent + getProjection().getRotation();
				double elvation = dealWithElvation(angle);
				// The corrected mid-angle steers the separation offset and the label; the
				// cylinder's start and extent keep the uncorrected angles.
				angle = angle + elvation;
				Cylinder cylinder = new Cylinder(0, getDepth(), r);
				cylinder.setX(center.getX() + gap * Math.cos(Math.toRadians(angle)));
				// Y is subtracted because screen y grows downward while angles grow
				// counter-clockwise.
				cylinder.setY(center.getY() - gap * Math.sin(Math.toRadians(angle)));
				cylinder.setStart(start); 
				cylinder.setExtent(extent);
				cylinder.setProjection(getProjection());
				cylinder.getColorInfo().dealCondition(getSeriesCollection(),j);
				
				pie3D.addCylinder(cylinder);
				DataPoint dataPoint = series.getDataPoint(j);
				// The slice's top shape becomes the data point's shape, whose bounds the label
				// code uses for centering.
				dataPoint.setShape(cylinder.top());
				dataPoint.setPercentValue(getPercent(j));
				dealDataPointLabelBounds(dataPoint, cylinder, j, angle);
				// The next slice begins where this one ends, so the shares sum to a full turn from
				// getStartAngle.
				start += extent;
			}
		}
	}

	/*计算数据点标签的位置和引导线*/
	private void dealDataPointLabelBounds(DataPoint dataPoint, Cylinder cylinder, int seriesIndex, double angle) {
		Glyph label = dataPoint.getDataLabel();
		if (label instanceof TextGlyph) {
			TextGlyph textGlyph = (TextGlyph) label;
			// seriesIndex receives the point index j from layout, so the position and contents
			// conditions are looked up per point.
			SeriesAttrPosition condition = (SeriesAttrPosition) getSeriesCollection().getSeriesCondition(new SeriesAttrPosition(), seriesIndex);
			// Conditions are applied before the preferred size is measured, so the width and
			// height reflect them.
			textGlyph.dealCondition(getSeriesCollection(),seriesIndex);
			double dataLabelWidth = textGlyph.preferredDimension().getWidth();
			double dataLabelHeight = textGlyph.preferredDimension().getHeight();
			
			if (textGlyph.getText() != null) {
				Shape shape = dataPoint.getShape();
				Rectangle2D rec = shape.getBounds2D();
				double shapeRecordX = rec.getX();
				double shapeRecordY = rec.getY();
				double shapeRecordWidth = rec.getWidth();
				double shapeRecordHeight = rec.getHeight();
				double dataLabelLocationX = shapeRecordX + (shapeRecordWidth - textGlyph.preferredDimension().getWidth()) / 2.0;
				double dataLabelLocationY = shapeRecordY + (shapeRecordHeight - textGlyph.preferredDimension().getHeight()) / 2.0;
				double glyphX = getBounds().getWidth() / 2.0;
				double glyphY = getBounds().getHeight() / 2.0;
				// With position value 6 the label sits on a ring 1.5 times the lead-line radius
				// around the plot center; any other value centers it on the slice's top-shape
				// bounds.
				if (condition.getPosition() == 6) {
					
					// Example: r 80 and separatePercent 25 give 100, so the label anchor lies 150
					// from the center.
					double LeadLineR = cylinder.getR() * (1 + getSeparatePercent() / 100.0);
					// Java's % keeps the sign, so a negative angle stays negative and matches none
					// of the ranges below; the guide-line end then stays at the label's top-left
					// corner.
					double insideAngle = angle % 360;
					
					/*
					 * shape 的 bounds2D 得到的 Rectangle2D的原点在图形要画的圆的圆心
					 */
					double normalizeX = getLeadLineX(insideAngle, LeadLineR * 1.5);
					double normalizeY = getLeadLineY(insideAngle, LeadLineR * 1.5);
					double leadLineX = glyphX + normalizeX;
					double leadLineY = glyphY + normalizeY;
					
					if(normalizeX < 0) {
						// Labels on the left grow leftward, away from the pie.
						leadLineX -= dataLabelWidth;
					}
					if(insideAngle >= 45 && insideAngle < 130) {
						leadLineY += dataLabelHeight / 2;
					}
					if(insideAngle >= 230 && insideAngle < 300) {
						leadLineY -= dataLabelHeight;
					}
					
					textGlyph.setBounds(new Rectangle2D.Double(leadLineX, leadLineY, dataLabelWidth, dataLabelHeight));
					if(((SeriesAttrContents) getSeriesCollection().
					    getSeriesCondition(new SeriesAttrContents(), seriesIndex)).isShowGuidLine()) {
						double locationX = textGlyph.getBounds().getX();
						double locationY = textGlyph.getBounds().getY();
						// The guide line ends on the label side facing the pie: left middle for
						// right-hand labels, bottom center for top ones, right middle for
						// left-hand ones, top center for bottom ones.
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
						// The line starts from the point Cylinder.getArcPoint returns for the
						// slice top at the corrected angle.
						Point2D p = Cylinder.getArcPoint(cylinder.top(), angle);
						dataPoint.setLeadLine(new Line2D.Double(p.getX(), p.getY(), locationX, locationY));
					}
				} else {
					textGlyph.setBounds(new Rectangle2D.Double(dataLabelLocationX, dataLabelLocationY, dataLabelWidth, dataLabelHeight));
				}
			}
		}
	}
	
	/** 在3d饼图中<br>
	 * 上下各45度的的角度下,引导线在y方向上的值相比零度与180度的引导线长<br>
	 * 这样会导致引导线与图标不完全接触<br>
	 * 得到高度补偿..返回y方向上的补偿<br>
	 */
	public double dealWithElvation(double angle) {
		// Returns degrees to add to a mid-angle. For angle and reference a (angle, angle - 90, 270
		// - angle or 360 - angle by quadrant), the offset is 90 - a - atan(sin(elevation) /
		// tan(a)), negated in the first and third quadrants; exact multiples of 90 and negative
		// remainders return 0.
		angle %= 360;
		//高度偏差
		double elevation = getProjection().getElevation();
		double deviation;
		double result;
		if(angle > 0 && angle < 90) {
			//deviation 为差值
			deviation = 90 - angle - (Math.atan(Math.sin(elevation * Math.PI / 180) / Math.tan(angle * Math.PI / 180)) * 180 / Math.PI);
			result = -deviation;
			return result;
		}
		if(angle > 90 && angle < 180) {
			//deviation 为差值
			deviation = 90 - (angle - 90) - (Math.atan(Math.sin(elevation * Math.PI / 180) / Math.tan((angle - 90) * Math.PI / 180)) * 180 / Math.PI);
			result = deviation;
			return result;
		}
		if(angle > 180 && angle < 270) {
			//deviation 为差值
			deviation = 270 - angle ;
			deviation = 90 - deviation - (Math.atan(Math.sin(elevation * Math.PI / 180) / Math.tan(deviation * Math.PI / 180)) * 180 / Math.PI);
			result = -deviation;
			return result;
		}
		if(angle > 270 && angle < 360) {
			//deviation 为差值
			deviation = (90 - (360 - angle)) - (Math.atan(Math.sin(elevation * Math.PI / 180) / Math.tan((360 - angle) * Math.PI / 180)) * 180 / Math.PI);
			result = deviation;
			return result;
		}
		return 0;
	}
	
	
	public void setProjection(Projection projection) {
		// The new projection reaches slices only at the next layoutDataSeriesGlyph.
		this.projection = projection;
	}
	
	public Projection getProjection() {
		return projection;
	}
	
	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	public int getDepth() {
		return depth;
	}
	public void writeXML(XMLPrintWriter writer) {
		// The Pie3DPlotGlyph tag wraps the parent's output, followed by its own Attr with depth
		// and, if set, the projection.
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		writer.startTAG("Attr").
			attr("depth", depth).
			end();
		if(projection != null){
			projection.writeXML(writer);
		}
		writer.end();
	}
	
    public void readXML(XMLableReader reader) {
    	// Runs once per child node; the parent handles its children first, and an Attr child is
    	// seen by both levels, each reading only its own attribute names.
    	super.readXML(reader);
    	if (reader.isChildNode()) {
    		String tagName = reader.getTagName();
    		if(tagName.equals("Attr")){
    			String tmpStr = null;
    			if ((tmpStr = reader.getAttr("depth")) != null) {
    				// Integer.valueOf throws NumberFormatException on non-numeric text.
    				depth = Integer.valueOf(tmpStr);
    			}    			
    		}else if(tagName.equals("Projection")){
    			projection = (Projection)reader.readXMLObject(new Projection());
    		}
    	}
	}

	public boolean equals(Object obj) {
		if(!(obj instanceof Pie3DPlotGlyph)){
			return false;
		}
		Pie3DPlotGlyph  pie3dPlotGlyph = (Pie3DPlotGlyph)obj;

		if(!super.equals(pie3dPlotGlyph)){
			return false;
		}
		if(pie3dPlotGlyph.depth != this.depth){
			return false;
		}
		if(!Equals.equals(pie3dPlotGlyph.projection, this.projection)){
			return false;
		}

		return true;
	}
	
	public Object clone() throws CloneNotSupportedException{
		// The projection is cloned so the copy's rotation and elevation are separate from the
		// original's.
		Pie3DPlotGlyph pie3dPlotGlyph = (Pie3DPlotGlyph)super.clone();
		if(projection != null){
			pie3dPlotGlyph.projection = (Projection) projection.clone();
		}
		return pie3dPlotGlyph;

	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("depth", depth);
		jo.put("projection", projection.toJSONObject());
		return jo;
	}
}
