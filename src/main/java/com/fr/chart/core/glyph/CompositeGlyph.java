package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.FoldLine;
import com.fr.chart.core.Glyph;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * a container of many glyph
 */
public class CompositeGlyph implements Glyph {
    
    private static final long serialVersionUID = -8132349394753019294L;
    public static final String  XML_TAG="CompositeGlyph";
    private List children = new ArrayList();
    
    public CompositeGlyph() {
    	super();
    }
    
    /**
     * Draw the graph of a Collection of Glyph objects for the Graphics.
     * @param g Graphics to draw 
     */
    public void draw(Graphics g)
    {
        // Children are drawn in list order, so later entries paint over earlier ones.
        for(int i=0;i<size();i++) {
            get(i).draw(g);
        }
    }

    /**
     * The outline of this Glyph.
     * @return the shape
     */
    public Shape getShape() {
        // The shape is the union of all child outlines. With no children the result is an empty
        // Area.
        Area a = new Area();
        for(int i=0;i<size();i++) {
            a.add(new Area(get(i).getShape()));
        }
        return a;
    }

    /**
     * The selectable chilren.
     */
    public Iterator selectableChildren() {
        return getChildren().iterator();
    }
    
    /**
     * Get the glyph at the i-th position.
     */
    public Glyph get(int i) {
        return (Glyph)getChildren().get(i);
    }
    
    
    /**
     * Add a Glyph object.
     */
    public void add(Glyph g) {
        getChildren().add(g);
    }
    
    /**
     * Remove the glyph at i-th position.
     */
    public Glyph remove(int i) {
        // Removes by index and shifts later children down. remove(Glyph) below removes by equality
        // instead.
        return (Glyph)getChildren().remove(i);
    }
    
    /**
     * Remove the given glyph from this Gluph collection.
     * @param g Glyph to remove
     */
    public boolean remove(Glyph g) {
        return getChildren().remove(g);
    }
    
    /**
     * Set a List of Glyph objects.
     * @param cs A List of Glyph objects
     */
    public void setChildren(List cs)
    {
        // The given list itself is kept, not a copy, so later add and remove calls change the
        // caller's list too.
        children = cs;
    }
    
    /**
     * Get a List of Glyph objects.
     */
    public List getChildren() {
        // Returns the live list, so changes made through it change this glyph.
        return children;
    }
    
    public int size()
    {
        return getChildren().size();
    }
    
    /**
     * Clone a glyph
     * @throws CloneNotSupportedException error
     * @return a cloned composite glyph
     */
    public Object clone() throws CloneNotSupportedException {
        CompositeGlyph cg= (CompositeGlyph)super.clone();
        if (children != null) {
            cg.children = new ArrayList(children);
        }
        return cg;
    }
    
    public void readXML(XMLableReader reader) {

        if (reader.isChildNode()) {

            String tagName = reader.getTagName();

            // Only FoldLine and ShapeGlyph children are restored, and any other tag is ignored.
            // Each recognised node adds one more child, so reading into a glyph that already has
            // children appends rather than replaces.
            if (tagName.equals("FoldLine")) {
                FoldLine foldline = (FoldLine)reader.readXMLObject(new FoldLine());
                add(foldline);
                return;
            }

            if (tagName.equals("ShapeGlyph")) {
                ShapeGlyph shapeGlyph = (ShapeGlyph)reader.readXMLObject(new ShapeGlyph());
                add(shapeGlyph);
            }             

        } 
        
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (children != null && getChildren().size() > 0) {
        	// Each child writes its own element. With no children, only an empty CompositeGlyph
        	// tag is written.
        	for(int i = 0,len = children.size(); i < len; i++){
            	Glyph g = (Glyph)children.get(i);
            	g.writeXML(writer);
            }
        }
        writer.end();
    }
    
    /**
     * the given Object whether is equals to the current.
     * @param o the given object
     * @return true if equals, otherwise false
     */
    public boolean equals(Object o) {
        if(!(o instanceof CompositeGlyph)) {
            return false;
        }

        CompositeGlyph compositeGlyph = (CompositeGlyph)o;

        if (compositeGlyph.getChildren() != null) {
            if (this.getChildren() != null) {
                if (compositeGlyph.getChildren().size() != this.getChildren()
                        .size()) {
                    return false;
                }

                // Children are compared position by position, so the same glyphs in a different
                // order are not equal.
                for(int i=0; i<compositeGlyph.getChildren().size(); i++) {    
                    if(!compositeGlyph.get(i).equals(this.get(i))) {
                        return false;
                    }
                }
            }
            
        } else if (this.getChildren() != null) {
            return false;
        }

        return true;
    }

    /**
     * 转为JSONObject
     */
	public JSONObject toJSONObject() throws JSONException {
		 return null;
	}

	
}
