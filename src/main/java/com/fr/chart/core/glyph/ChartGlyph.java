/*
 * Composes a chart from up to three child glyphs (a plot, a legend and a title) on top of a
 * rectangle glyph, together with a hyperlink group and a JS-draw flag. Drawing paints the
 * rectangle through the superclass first. It then lays the children out with ChartGlyphLayout
 * inside the current bounds and paints plot, legend and title in that order, in coordinates
 * shifted to the chart's top-left corner. toImage overwrites the bounds with the image size before
 * drawing, so the layout always targets that image. readXML handles one child node per call and
 * fills whichever field its tag names, while equals, clone and toJSONObject walk the same fields
 * and skip null children.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ChartGlyphLayout;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.RectangleGlyph;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.js.NameJavaScriptGroup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Chart Glyph.
 */
public class ChartGlyph extends RectangleGlyph {
    
	private static final long serialVersionUID = -4023596592305921803L;
	/**
	 * Element name that writeXML wraps all of this glyph's output in.
	 */
	public static final String XML_TAG = "ChartGlyph";
    private PlotGlyph plotGlyph;
    private LegendGlyph legendGlyph;
    private TextGlyph titleGlyph;
    private NameJavaScriptGroup nameHyperlinkGroup;
    /**
     * Defaults to false; it is written as the isJSDraw attribute of ChartGlyphAttr, read back from
     * it, and takes part in equals.
     */
    private boolean isJSDraw = false;
    
    public ChartGlyph() {
    }
    
    /**
     * Set plot glyph.
     * @param glyph is the Glyph of Plot Glyph.
     */
    public void setPlotGlyph(PlotGlyph glyph) {
        plotGlyph = glyph;
    }
    
    /**
     * Returns plot glyph.
     * @return the Glyph of Plot Glyph.
     */
    public PlotGlyph getPlotGlyph() {
        return plotGlyph;
    }
    
    /**
     * Set the glyph of Legend Glyph.
     * @param g is the Glyph of Legend Glyph.
     */
    public void setLegendGlyph(LegendGlyph g) {
        legendGlyph = g;
    }
    
    /**
     * Returns the glyph of Legend Glyph.
     * @return the Glyph of Legend Glyph.
     */
    public LegendGlyph getLegendGlyph() {
        return legendGlyph;
    }
    
    
    /**
     * Sets the Title Glyph.
     * @param g is TextGlyph.
     */
    public void setTitleGlyph(TextGlyph g) {
    	titleGlyph = g;
    }
    
    /**
     * Returns the Title Glyph.
     * @return TextGlyph.
     */
    public TextGlyph getTitleGlyph() {
    	return titleGlyph;
    }
    
	/**
	 * set the hyperlink map
	 * @param nameHyperlinkGroup is the hyperlink group
	 */
	public void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup){
		this.nameHyperlinkGroup = nameHyperlinkGroup;
	}
	
	/**
	 * Returns the group stored by setNameHyperlinkGroup; equals and the tests in this class use
	 * this getter.
	 */
	public NameJavaScriptGroup getHotHyperlink(){
		return this.nameHyperlinkGroup;
	}
	
	public void setJSDraw(boolean isJSDraw){
        this.isJSDraw = isJSDraw;
    }
    
    public boolean isJSDraw(){
        return this.isJSDraw;
    }
    
    /**
     * Return the children that is selectable.
     * @return an iterator of selectable children.
     */
    public Iterator selectableChildren() {
        // Children are listed in the same order draw paints them (plot, legend, title), and null
        // children are left out, so the iterator can be empty.
        List col = new ArrayList();
        if (plotGlyph != null) {
            col.add(plotGlyph);
        }

        if (legendGlyph != null) {
            col.add(legendGlyph);
        }
        
        if(titleGlyph != null)
        	col.add(titleGlyph);

        return col.iterator();
    }
    
     /**
     * Print the chart to an image.
     *
     */
    public Image toImage(int w,int h) {
        // TYPE_4BYTE_ABGR carries an alpha channel, so pixels the chart does not paint are not
        // forced to an opaque colour.
        BufferedImage image = GraphHelper.createBufferedImage(
                w, h, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = image.createGraphics();
        // The bounds are replaced, not restored, so after toImage(400, 300) the glyph keeps bounds
        // (0, 0, 400, 300) for later draws and layouts.
        setBounds(new Rectangle2D.Double(0, 0, w, h));
        draw(g2d);
        image.flush();
        // Only the graphics context is released; the returned image stays usable.
        g2d.dispose();
        return image;
    }
    
    /**
     * Draw.
     * @param g the Graphics.
     */
    public void draw(Graphics g) {
        // The rectangle part is painted before the translate and the children, so the children
        // appear on top of it.
        super.draw(g);
        Graphics2D g2d = (Graphics2D) g;
        // The current antialiasing hint is saved so the caller's setting can be put back once the
        // children are drawn.
        Object obj = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);

        // Children are laid out and drawn in chart-local coordinates; with bounds at (20, 10), a
        // child at (0, 0) lands at (20, 10) on the target.
        g2d.translate(getBounds().getX(), getBounds().getY());
        // Layout runs on every draw, so changes to bounds or children take effect on the next
        // paint without a separate call.
        this.doLayout();

        if (plotGlyph != null) {
            plotGlyph.draw(g2d);
        }

        if (legendGlyph != null) {
            legendGlyph.draw(g2d);
        }
        
        if(titleGlyph != null) {
        	titleGlyph.draw(g2d);
        }

        // Mirrors the earlier translate so the caller's transform is returned unchanged.
        g2d.translate(-getBounds().getX(), -getBounds().getY());
        
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, obj);
    }

    public void doLayout() {
        // A fresh layout object is made on each call and given the chart's current bounds before
        // it positions this glyph's children.
        ChartGlyphLayout layout = new ChartGlyphLayout();
        layout.setLayoutBounds(getBounds());

        layout.doLayout(this);
    }

    /**
     * Read the Object ChartGlyph from the xml file.
     * @param reader is the XMLableReader.
     */
    public void readXML(XMLableReader reader) {
    	// The superclass handles its own nodes first; the tag checks below then pick out the nodes
    	// that belong to this class.
    	super.readXML(reader);
    	
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if ("LegendGlyph".equals(tagName)) {
                this.legendGlyph
                        = (LegendGlyph) reader.readXMLObject(new LegendGlyph());
            }

            if ("PlotGlyph".equals(tagName)) {
                // The plot is not built here as a fresh instance like the legend and title;
                // ReportXMLUtils.readXMLable supplies it, pairing with writeXMLable in writeXML.
                this.plotGlyph = (PlotGlyph) ReportXMLUtils.readXMLable(reader);
            }

            if("TextGlyph".equals(tagName)) {
            	this.titleGlyph = (TextGlyph) reader.readXMLObject(new TextGlyph());
            }
            
            // Any of these three tag names fills the hyperlink group, and a later match replaces
            // an earlier one.
            if("NameJavaScriptGroup".equals(tagName)
            		|| "NameHyperlinks".equals(tagName)
            		|| "HyperlinkMap".equals(tagName)){
            	this.nameHyperlinkGroup = (NameJavaScriptGroup)reader.readXMLObject(new NameJavaScriptGroup());
            }
            
            if("ChartGlyphAttr".equals(tagName)){
                // A missing attribute leaves the flag as it is; Boolean.valueOf turns any value
                // other than "true" (ignoring case) into false.
                String isJSDraw = reader.getAttr("isJSDraw");
                if(isJSDraw != null) {
                    setJSDraw(Boolean.valueOf(isJSDraw));
                }
            }
        }
    }


    public void writeXML(XMLPrintWriter writer) {
        // The superclass output, the ChartGlyphAttr element (written even when the flag is false)
        // and the non-null children all nest inside one ChartGlyph element.
        writer.startTAG(XML_TAG);

        super.writeXML(writer);
        writer.startTAG("ChartGlyphAttr")
            .attr("isJSDraw", isJSDraw)
            .end();
        if (plotGlyph != null) {
            ReportXMLUtils.writeXMLable(writer, plotGlyph, "PlotGlyph");
        }
        if (legendGlyph != null) {
            legendGlyph.writeXML(writer);
        }
        
        if(titleGlyph != null) {
        	titleGlyph.writeXML(writer);
        }
        
        if(nameHyperlinkGroup != null) {
        	nameHyperlinkGroup.writeXML(writer);
        }

        writer.end();
    }

    /**
     * the given Object whether is equals to the current.
     * @param o the given object
     * @return true if equals, otherwise false
     */
    public boolean equals(Object o) {
    	// instanceof also rejects null.
    	if(!(o instanceof ChartGlyph)) {
    		return false;
    	}
    	ChartGlyph oChartGlyph = (ChartGlyph) o;
    	// Superclass state is compared first, then each child and the hyperlink group through
    	// Equals.equals, and finally the flag.
    	if(!super.equals(oChartGlyph)) {
    		return false;
    	}
    	if(!Equals.equals(oChartGlyph.getPlotGlyph(), this.getPlotGlyph())) {
    		return false;
    	}
    	
    	if(!Equals.equals(oChartGlyph.getTitleGlyph(), this.getTitleGlyph())) {
    		return false;
    	}
    	
    	if(!Equals.equals(oChartGlyph.getLegendGlyph(), this.getLegendGlyph())) {
    		return false;
    	}
    	
    	if(!Equals.equals(oChartGlyph.getHotHyperlink(), this.getHotHyperlink())){
    		return false;
    	}
    	if(oChartGlyph.isJSDraw != this.isJSDraw){
    	    return false;
    	}
    	return true;
    }
    
    
    /**
     * Clone.
     * @return clone chartGlyph
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone gives a shallow copy; each non-null child is then replaced by its own clone,
        // so the copy shares no child glyphs with this one.
        ChartGlyph chartGlyph = (ChartGlyph) super.clone();
        if(legendGlyph != null) {
            chartGlyph.legendGlyph = (LegendGlyph) legendGlyph.clone();
        }
        if(titleGlyph != null) {
            chartGlyph.titleGlyph = (TextGlyph) titleGlyph.clone();

        }
        if(plotGlyph != null) {
            chartGlyph.plotGlyph = (PlotGlyph) plotGlyph.clone();

        }
        if(nameHyperlinkGroup != null){
        	chartGlyph.nameHyperlinkGroup = (NameJavaScriptGroup) nameHyperlinkGroup.clone();
        }
        return chartGlyph;
    }

    /**
     * 转为JSONObject
     */
    public JSONObject toJSONObject() throws JSONException {
        // plotType is stored beside the plot's own JSON so a reader can tell which kind of plot it
        // holds; for CustomPlotGlyph it is its XML_TAG. Only the plot, legend and title are added
        // here.
        JSONObject jo = super.toJSONObject();
        if (plotGlyph != null) {
            jo.put("plotType", plotGlyph.getPlotGlyphType());
            jo.put("plotGlyph", plotGlyph.toJSONObject());
        }
        if (legendGlyph != null) {
            jo.put("legendGlyph", legendGlyph.toJSONObject());
        }
        if(titleGlyph != null) {
            jo.put("titleGlyph", titleGlyph.toJSONObject());
        }
        if (nameHyperlinkGroup != null) {
        }
        return jo;
    }
}
