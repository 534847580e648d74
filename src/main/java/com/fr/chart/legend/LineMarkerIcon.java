package com.fr.chart.legend;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.GlyphCondition;
import com.fr.chart.axis.SeriesAttrAlpha;
import com.fr.chart.axis.SeriesAttrBackground;
import com.fr.chart.axis.SeriesAttrColor;
import com.fr.chart.axis.SeriesAttrLine;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartUtils;
import com.fr.chart.marker.Marker;
import com.fr.chart.plot.SeriesCollection;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * Paints the small symbol shown beside a legend label in an 11 by 11 box at the origin, at the
 * icon's alpha. It draws a line across the middle when a line style is set and a marker at the
 * centre when a marker is set. If neither is set, it draws a filled square with an optional
 * background on top. dealCondition fills background, colour and alpha from one series' conditions
 * in a SeriesCollection. The same state round-trips through XML and is also exported as JSON.
 */
public class LineMarkerIcon implements XMLable, GlyphCondition{
    
	private static final long serialVersionUID = -888457366895932017L;

	public static final String XML_TAG = "LineMarkerIcon";
    
    /**
     * Set as the graphics paint before drawing; when null, the caller's current paint is kept.
     */
    private Color color; //选择线的颜色
    
    /**
     * 0 means no line; any other value is passed to GraphHelper.drawLine as the line style.
     */
    private int lineStyle = 0; //线的style，是实线，虚线，还是点线等等
    
    private Marker marker = null; //点的风格，默认没勾选
    
    private Background background; //背景
    
    /**
     * Opacity applied through a SRC_OVER composite while painting; values outside 0 to 1 make
     * AlphaComposite.getInstance throw.
     */
    private float alpha = 1;
    
    public LineMarkerIcon() {
        
    }
    
    public LineMarkerIcon(Color color, int lineStyle, Marker marker){
        this.setColor(color);
        this.setLineStyle(lineStyle);
        this.setMarker(marker);
    }


    /**
     * @param alpha the alpha to set
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * @return the alpha
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * @param color the color to set
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * @return the color
     */
    public Color getColor() {
        return color;
    }

    /**
     * @param marker the marker to set
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * @return the marker
     */
    public Marker getMarker() {
        return marker;
    }
    
    public void setBackground(Background background){
        this.background = background;
    }
    
    public Background getBackground(){
        return this.background;
    }
    
    public void setLineStyle(int lineStyle){
        this.lineStyle = lineStyle;
    }
    
    public int getLineStyle(){
        return this.lineStyle;
    }
    
    /**
     * 绘制LineMarkerIcon
     */
    public void paint(Graphics g){
        Graphics2D g2 = (Graphics2D) g;
        Paint last = g2.getPaint();
        
        if (this.getColor() != null){
            g2.setPaint(this.getColor());
        }
        Composite lastc = g2.getComposite();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        
        // The filled square is a fallback drawn only when neither a line nor a marker was drawn.
        boolean isIconDraw = true;
        if (this.getLineStyle() != 0) {
            // The line runs the full width at half height, from (0, 5.5) to (11, 5.5).
            GraphHelper.drawLine(g2, 0, this.getIconHeight() / 2.0, this.getIconWidth(), this.getIconHeight() / 2.0, this.getLineStyle());
            isIconDraw = false;
        }
        
        if (this.getMarker() != null) {
            // The marker is centred at (5.5, 5.5).
            this.getMarker().paint(g2, this.getIconWidth() / 2.0, this.getIconHeight() / 2.0);
            isIconDraw = false;
        }
        
        if (isIconDraw) {
	        // The square is filled with the current paint first, then the background, if any, is
	        // painted over the same rectangle.
	        g2.fill(new Rectangle(0, 0, this.getIconWidth(), this.getIconHeight()));
	        if (this.background != null){
	            this.background.paint(g2, new Rectangle(0, 0, this.getIconWidth(), this.getIconHeight()));
	        }
        }
        
        // Composite and paint are restored so later drawing is unaffected.
        g2.setComposite(lastc);
        g2.setPaint(last);
    }
    
    public int getIconWidth() {
        return LegendItem.LEGEND_ICON_WIDTH;
    }
    
    public int getIconHeight() {
        return LegendItem.LEGEND_ICON_WIDTH;
    }
    
    
	/**
	 * read xml.
	 * 
	 * @param reader java xml reader.
	 * 
	 */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()){
            String tagName = reader.getTagName();
            // Colour is read as a packed ARGB integer with its alpha kept, matching the getRGB
            // value writeXML writes. A malformed number throws NumberFormatException.
            if (tagName.equals("Attr")){
                String attr = reader.getAttr("alpha");
                if (attr != null){
                    this.setAlpha(Float.valueOf(attr).floatValue());
                }
                
                attr = reader.getAttr("color");
                if (attr != null){
                    this.setColor(new Color(Integer.parseInt(attr), true));
                }
                
                attr = reader.getAttr("lineStyle");
                if (attr != null) {
                    this.setLineStyle(Integer.parseInt(attr));
                }
            }else if (tagName.equals("Background")){
                this.background = BaseXMLUtils.readBackground(reader);
            }else if (tagName.equals("Marker")){
                this.setMarker(BaseXMLUtils.readMarker(reader));
            }
        }
    }
    
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Alpha and line style are always written; colour only when set, so reading back leaves a
        // missing colour at its previous value.
        writer.startTAG("Attr").attr("alpha", this.getAlpha());
        
        if (this.getColor() != null){
            writer.attr("color", this.getColor().getRGB());
        }
        writer.attr("lineStyle", this.getLineStyle());
        writer.end();
        
        if (this.getBackground() != null){
            BaseXMLUtils.writeBackground(writer, this.getBackground());
        }
        
        if (this.getMarker() != null){
            BaseXMLUtils.writeMarker(writer, this.getMarker());
        }
        
        writer.end();
    }
    
    public boolean equals(Object obj){
        if (!(obj instanceof LineMarkerIcon)){
            return false;
        }
        LineMarkerIcon lmi = (LineMarkerIcon)obj;
        
        // Alpha is compared as an exact float.
        if (lmi.getAlpha() != this.getAlpha()){
            return false;
        }
        if (lmi.getLineStyle() != this.getLineStyle()){
            return false;
        }
        if (!Equals.equals(lmi.color, this.color)){
            return false;
        }
        
        if (!Equals.equals(lmi.marker, this.marker)){
            return false;
        }
        
        if (!Equals.equals(lmi.background, this.background)){
            return false;
        }
        
        return true;
    }
    
    public Object clone() throws CloneNotSupportedException {
        // Colour, marker and background objects are shared with the original rather than copied.
        LineMarkerIcon cloned = new LineMarkerIcon(this.color, this.lineStyle, this.marker);
        cloned.setBackground(this.background);
        cloned.setAlpha(this.alpha);
        return cloned;
    }

    /**
     * 处理LineMarkerIcon的属性.<br>
     * @param collection 系列集合
     * @param i 系列序号
     */
	public void dealCondition(SeriesCollection collection, int i) {
        //1.处理背景色
        SeriesAttrBackground bg = (SeriesAttrBackground)collection.getSeriesCondition(new SeriesAttrBackground(), i);
        setBackground(bg.getSeriesBackground());
        //2.处理颜色
        SeriesAttrColor neac = (SeriesAttrColor)collection.getSeriesCondition(new SeriesAttrColor(), i);
        this.setColor(neac.getSeriesColor());  
        SeriesAttrLine neal = (SeriesAttrLine)collection.getSeriesCondition(new SeriesAttrLine(), i);
        // The line colour overwrites the series colour set just above, so the icon ends with
        // SeriesAttrLine's colour.
        this.setColor(neal.getSeriesLineColor()); 
        //3.处理透明度
        SeriesAttrAlpha neaa = (SeriesAttrAlpha)collection.getSeriesCondition(new SeriesAttrAlpha(), i);
        setAlpha(neaa.getAlpha());
        
	}

    /**
     * lineMarkerIcon对象转成JSONObject
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
    	// Colour is converted by ChartUtils.color2JS. Marker and background are written only when
    	// set, each next to its type value.
    	jo.put("color", ChartUtils.color2JS(color));
        jo.put("lineStyle", lineStyle);
        jo.put("alpha", alpha);
        if (marker != null){
        	jo.put("markerType", marker.getMarkerType());
        	jo.put("marker", marker.toJSONObject());
        }
        if (background != null){
        	jo.put("backgroundType", background.getBackgroundType());
        	jo.put("background", background.toJSONObject());
        }
        return jo;
    }
}
