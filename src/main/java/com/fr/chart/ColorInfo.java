/*
 * Holds the look of a 3D shape, meaning a fill colour, an alpha and a border, and paints a shape
 * with it. The paint method sets the alpha and paint on the Graphics2D only for its own drawing,
 * then puts the caller's values back. dealCondition fills the fields from the attributes of one
 * series of a SeriesCollection, looked up by index. equals, clone and toJSONObject each cover all
 * four fields.
 */
package com.fr.chart;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.GraphHelper;
import com.fr.chart.axis.SeriesAttrAlpha;
import com.fr.chart.axis.SeriesAttrBackground;
import com.fr.chart.axis.SeriesAttrBorder;
import com.fr.chart.axis.SeriesAttrColor;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.core.ChartUtils;
import com.fr.chart.plot.SeriesCollection;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.io.Serializable;

/**
 * The colour of a 3D shape (cylinder, 3D area or line): one fill colour, an alpha and a border.
 * The shape shades its faces by changing the colour around each paint.
 */
public class ColorInfo implements GlyphCondition, Cloneable, Serializable {

	private static final long serialVersionUID = 6015573839117474427L;

	private Color seriesColor = ChartCoreConstants.CHART_COLOR_ARRAY[0];
	/**
	 * Goes straight to AlphaComposite.getInstance in paint, so a value outside 0 to 1 makes paint
	 * throw IllegalArgumentException; the setter does not check it.
	 */
	private float alpha = 1.0f;
	/**
	 * Zero means no border: paint draws the outline only for a non-zero style.
	 */
	private int borderStyle = 0;
	private Color borderColor = Color.black;

	public ColorInfo() {
	}

	public ColorInfo(Color seriesColor) {
		this.seriesColor = seriesColor;
	}

	public void setSeriesColor(Color color) {
		this.seriesColor = color;
	}

	public Color getSeriesColor() {
		return seriesColor;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}

	public int getBorderStyle() {
		return borderStyle;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Fills the shape with the colour and draws the border, under the alpha. A null colour fills
	 * nothing.
	 */
	public void paint(Graphics g, Shape shape) {
		if (shape == null) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		// The caller's composite and paint are saved here and restored at the end, so a shape that
		// shades its faces by repainting sees no leftover alpha or colour.
		Composite composite = g2d.getComposite();
		Paint paint = g2d.getPaint();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

		if (seriesColor != null) {
			g2d.setPaint(seriesColor);
			g2d.fill(shape);
		}
		// The border is drawn after the fill so it lies on top, and under the same alpha.
		if (borderStyle != 0 && borderColor != null) {
			g2d.setPaint(borderColor);
			GraphHelper.draw(g2d, shape, borderStyle);
		}

		g2d.setComposite(composite);
		g2d.setPaint(paint);
	}

	/**
	 * Takes the series' background colour (or its series colour when the background is no plain
	 * colour), alpha and border.
	 */
	public void dealCondition(SeriesCollection serList, int index) {
		// Each lookup passes a new attribute of the wanted type with the series index; the casts
		// expect the collection to return that type.
		Background bg = ((SeriesAttrBackground) serList.getSeriesCondition(new SeriesAttrBackground(), index)).getSeriesBackground();
		if (bg instanceof ColorBackground && ((ColorBackground) bg).getColor() != null) {
			setSeriesColor(((ColorBackground) bg).getColor());
		} else {
			setSeriesColor(((SeriesAttrColor) serList.getSeriesCondition(new SeriesAttrColor(), index)).getSeriesColor());
		}
		setAlpha(((SeriesAttrAlpha) serList.getSeriesCondition(new SeriesAttrAlpha(), index)).getAlpha());
		SeriesAttrBorder border = (SeriesAttrBorder) serList.getSeriesCondition(new SeriesAttrBorder(), index);
		setBorderStyle(border.getBorderStyle());
		setBorderColor(border.getBorderColor());
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ColorInfo)) {
			return false;
		}
		ColorInfo other = (ColorInfo) obj;
		return Equals.equals(other.seriesColor, seriesColor) && other.alpha == alpha
				&& other.borderStyle == borderStyle && Equals.equals(other.borderColor, borderColor);
	}

	/**
	 * A shallow copy is enough: the fields are primitives or Colors, and Color is immutable.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		// Null colours are left out of the JSON rather than written as null.
		if (seriesColor != null) {
			jo.put("seriesColor", ChartUtils.color2JS(seriesColor));
		}
		jo.put("alpha", alpha);
		jo.put("borderStyle", borderStyle);
		if (borderColor != null) {
			jo.put("borderColor", ChartUtils.color2JS(borderColor));
		}
		return jo;
	}
}
