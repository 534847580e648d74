package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.CategoryAxis;

import java.awt.Graphics;

/**
 * Glyph for 3D area category axis.
 */
public class AreaCategory3DAxisGlyph extends CategoryAxis3DGlyph {
    
    /**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -2029783849301415857L;

	public AreaCategory3DAxisGlyph(CategoryAxis peerAxis) {
        super(peerAxis);
    }

    /**
	 * Get the number of categories. 
	 * 
	 * @return	the number of categories 
	 */
	public int getCategoryCount() {
        // Once there are two or more labels, the count is one fewer than the label count, so 5
        // labels give 4. Zero or one label is returned unchanged.
        int ct = this.categoryLabelList.size();
        if(ct > 1) {
            ct--;
        }
        return ct;
    }
    
    /**
     * Both label overloads forward to the wider overload with 0 as the extra argument.
     */
    protected void drawLabel(Graphics g, double cate, String text) {
        drawLabel(g, cate, 0, text);
    }
    
    protected void drawBGLabel(Graphics g, double position, String text, int skipLabel) {
        drawBGLabel(g, position, 0, text, skipLabel);
    }
    
	/**
	 * Read axis glyph from XML file.
	 * 
	 * @param reader 	the indicated xml reader
	 */
	public void writeXML(XMLableReader reader) {
		super.readXML(reader);
	}

	/**
	 * Write axis glyph to xml file.
	 * 
	 * @param writer	the indicated xml writer
	 */
	public void readXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		
		super.writeXML(writer);
		
		writer.end();
	}

	public static final String XML_TAG = "AreaCategory3DAxisGlyph";

	/**
	 * Whether is equal with the object.
	 * 
	 * @param object	indicated object
	 * @return	if equal return true, else return false
	 */
	@Override
	public boolean equals(Object object) {
		// The class adds no state of its own, so after the type check equality is decided by the
		// superclass.
		if (!(object instanceof AreaCategory3DAxisGlyph)) {
			return false;
		}

		if(!super.equals(object)) {
			return false;
		}
		
		return true;
	}
	
	public JSONObject toJSONObject() throws JSONException {
		return super.toJSONObject();
	}

	public String getJSAxisType() {
		return XML_TAG;
	}

}
