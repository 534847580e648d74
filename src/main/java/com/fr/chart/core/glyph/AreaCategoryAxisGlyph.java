package com.fr.chart.core.glyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.CategoryAxis;

import java.awt.Graphics;

/**
 * Glyph for area category axis. 
 */
public class AreaCategoryAxisGlyph extends CategoryAxisGlyph {

	private static final long serialVersionUID = -5058587220446667986L;
	
	public AreaCategoryAxisGlyph(CategoryAxis peerAxis){
        super(peerAxis);
    }

    /**
     * With n labels the count is n-1 when n > 1, so 3 labels give 2. A count of 0 or 1 stays as it
     * is.
     */
    public int getCategoryCount() {
        int ct = this.categoryLabelList.size();
        if(ct > 1) {
            ct--;
        }
        return ct;
    }
    
    /**
     * Forwards to the four-argument drawLabel, always with 0 as the third argument.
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

	public static final String XML_TAG = "AreaCategoryAxisGlyph";

	/**
	 * Whether is equal with the object.
	 * 
	 * @param object	indicated object
	 * @return	if equal return true, else return false
	 */
	@Override
	public boolean equals(Object object) {
		// Only the type check is added here. All compared state lives in the superclass.
		if (!(object instanceof AreaCategoryAxisGlyph)) {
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
