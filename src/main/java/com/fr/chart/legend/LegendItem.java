/*
 * Represents one legend entry: an icon square LEGEND_ICON_WIDTH pixels wide at the left of its
 * bounds, followed after GAP pixels by a text label. prefferedSize reports the space the entry
 * needs for a given font. The caller then assigns bounds, and draw paints the icon and label
 * inside them. Bounds, label and icon persist to XML; only the label and icon go to JSON.
 */
package com.fr.chart.legend;

import com.fr.base.FRFont;
import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * 每个legend图例的实体元素结构. LegendGlyph的一部分, 由一个图标和一个label组成.
 */
public class LegendItem implements XMLable {

	private static final long serialVersionUID = -3537790025233710932L;

	/**
	 * Width and height of the icon square in pixels; LineMarkerIcon uses it for both sides.
	 */
	public static final int LEGEND_ICON_WIDTH = 11;
    
    public static final int GAP = 2;
    
    public static final String XML_TAG = "LegendItem";
    
    private LineMarkerIcon lineMarkerIcon;
    
    /**
     * draw reads this, so it must be set before drawing.
     */
    private Rectangle2D bounds; //图例项的bounds
    
    //图例项的名称
    private String label;
    

    public LegendItem() {
    }
    
    public LegendItem(String markName){
        this.setLabel(markName);
    }
    
    
    public void setLineMarkerIcon(LineMarkerIcon icon){
        this.lineMarkerIcon = icon;
    }
    
    public LineMarkerIcon getLineMarkerIcon(){
        return this.lineMarkerIcon;
    }
    
    public void setLabel(String label){
        this.label = label;
    }
    
    public String getLabel(){
    	return label;
    }
    
    public void setBounds(Rectangle2D bounds){
        this.bounds = bounds;
    }
    
    public Rectangle2D getBounds(){
    	return this.bounds;
    }
    
    /**
     * 画此图例项.
     * @param g 画笔.
     * @param ft 字体.
     * 
     */    
    public void draw(Graphics g, FRFont ft){
        Graphics2D g2d = (Graphics2D)g;
        
        float alpha = 1f;
        // The icon paints from (0, 0), so the origin is moved to the bounds corner for it and
        // moved back afterwards.
        if (this.getLineMarkerIcon() != null){
            alpha = this.getLineMarkerIcon().getAlpha();
            
            g2d.translate(bounds.getX(), bounds.getY());
            this.getLineMarkerIcon().paint(g2d);
            g2d.translate(-bounds.getX(), -bounds.getY());
        }
        
        //如果label不为空，就给它加上描述
        if (getLabel() != null) {
            // Font, paint and composite are saved and restored so the label's settings do not
            // carry over to later drawing. The composite is forced opaque, so the label is drawn
            // fully whatever the icon's alpha.
            Font lastFt = g2d.getFont();
            Paint lastP = g2d.getPaint();
            Composite lastc = g2d.getComposite();
            
            g2d.setFont(ft);
            g2d.setPaint(ft.getForeground());
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1f));
            // The label starts right of the icon and gap, with its baseline on the bottom edge:
            // bounds at (20, 30) with height 15 put the text at (33, 45).
            GraphHelper.drawString(g2d, getLabel(), bounds.getX() + LEGEND_ICON_WIDTH + GAP, bounds.getY() + bounds.getHeight());
            
            g2d.setComposite(lastc);
            g2d.setPaint(lastP);
            g2d.setFont(lastFt);
        }
    }
    
    /**
     * 返回自身的一个prefferedSize.
     * @param ft 字体.
     * @return Dimension.
     * 
     */
    public Dimension2D prefferedSize(FRFont ft){
        //高度取字体高度与图标宽度中的较大者
        FontMetrics ftm = GraphHelper.getFontMetrics(ft);
        // Height is the font height or the icon size, whichever is larger. Width is label width
        // plus icon plus gap, so a 40 pixel label in a 15 pixel high font needs 53 by 15.
        int height = Math.max(ftm.getHeight(), LEGEND_ICON_WIDTH);
    	
        int fontWidth = (int)GraphHelper.stringWidth(getLabel(), ft, BaseCoreConstants.DEFAULT_FRC);
        return new Dimension(fontWidth+LEGEND_ICON_WIDTH+GAP, height);
    }
    
    
	public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        
        if (getBounds() != null){
            ReportXMLUtils.writeBounds(writer, getBounds());
        }
        
        if (getLabel() != null){
            writer.startTAG("Label").attr("label", getLabel()).end();
        }
        
        if (getLineMarkerIcon() != null){
            getLineMarkerIcon().writeXML(writer);
        }
        
        writer.end();
    }

	/**
	 * Each child element arrives in its own call and sets the bounds, label or icon according to
	 * its tag.
	 */
	public void readXML(XMLableReader reader) {
        if(reader.isChildNode()){
            String tagName = reader.getTagName();
            
            if (tagName.equals("Bounds")){
                bounds = ReportXMLUtils.readBounds(reader);
            }else if (tagName.equals("Label")){
                String attr = reader.getAttr("label");
                if (attr != null){
                    setLabel(attr);
                }
            }else if(tagName.equals("LineMarkerIcon")){
                setLineMarkerIcon((LineMarkerIcon) reader.readXMLObject(new LineMarkerIcon()));
            }
        }
    }
	
	
	public boolean equals(Object o){
        if (!(o instanceof LegendItem)){
           return false;
        }
        
        LegendItem li = (LegendItem)o;
        
        // Bounds match when both are null or both are equal; together with the icon they are the
        // only fields compared.
        if (li.getBounds() != null) {
            if (!li.getBounds().equals(getBounds())) {
                return false;
            }            
        } else if (this.getBounds() != null) {
        	return false;
        }
        
        if (!Equals.equals(li.getLineMarkerIcon(), this.getLineMarkerIcon())){
            return false;
        }
        
        return true;
    }
	
	public Object clone() throws CloneNotSupportedException {
		
	    LegendItem item = new LegendItem();
	    item.setLabel(this.label);
	    if (this.bounds != null) {
	        item.setBounds((Rectangle2D) this.bounds.clone());
	    }
	    // Bounds are copied, but the icon object is shared with the original.
	    item.setLineMarkerIcon(this.lineMarkerIcon);
	    return item;
	}

    /**
     * Only the label and the icon, when present, are written; bounds are left out.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("label",  this.label);
        if (lineMarkerIcon != null){
            jo.put("lineMarkerIcon", lineMarkerIcon.toJSONObject());
        }
        return jo;
    }
}
