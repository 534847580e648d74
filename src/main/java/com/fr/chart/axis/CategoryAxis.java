/*
 * Concrete axis for category data that adds no settings of its own. Its only job is wrapping the
 * inherited XML output in a CategoryAxis element and narrowing equality to category axes.
 */
package com.fr.chart.axis;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

@SuppressWarnings("serial")
public class CategoryAxis  extends Axis {

	private static final long serialVersionUID = 1L;
	public static final String XML_TAG = "CategoryAxis";

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
    }
  
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The class attribute records the runtime class name, and the inherited settings are
        // written as children of this element.
        writer.startTAG(XML_TAG)
    		.attr("class", this.getClass().getName());
        super.writeXML(writer);
        writer.end();
    }
    
    public boolean equals(Object obj){
        // Rejects other Axis subclasses before comparing the inherited settings.
        if(!(obj instanceof CategoryAxis)){
        	return false;
        }
        CategoryAxis axis = ( CategoryAxis )obj;
        if(!super.equals(axis)){
            return false;
        }
        return true;
    }
    
  
	public JSONObject toJSONObject() throws JSONException {
		return super.toJSONObject();
	}


}
