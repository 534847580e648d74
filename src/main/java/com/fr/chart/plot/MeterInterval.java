/*
 * Describes one value range of a gauge, with a label and the fill color, outline color and outline
 * width used when Meter paints its band. It defaults to a black fill, a white outline and width 5.
 * All fields are saved as attributes of a single MeterInterval XML element and read back from it,
 * exported to JSON and compared field by field in equals.
 */
package com.fr.chart.plot;

import com.fr.base.XMLable;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartUtils;

import java.awt.Color;
import java.io.Serializable;

public class MeterInterval implements Serializable,XMLable {

    public static final String XML_TAG = "MeterInterval";
	private static final long serialVersionUID = 1530982090622488257L;
	private String label;
	private double beginValue;
	private double endValue;

	private Color backgroundColor = Color.BLACK;
	private Color outlineColor = Color.WHITE;
	private float outlineSize = 5;

    public MeterInterval() {
        
    }

	/**
	 * This constructor rejects a null label and a begin value above the end value; the setters and
	 * readXML do not check either rule.
	 */
	public MeterInterval(String label, double beginValue, double endValue) {
		if (label == null) {
			throw new IllegalArgumentException("Null 'label' argument.");
		}
		if (beginValue > endValue) {
			throw new IllegalArgumentException("Null 'range' argument.");
		}
		this.label = label;
		this.beginValue = beginValue;
		this.endValue = endValue;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * A null label is stored as an empty string, though the no-argument constructor leaves the
	 * label null.
	 */
	public void setLabel(String label) {
		if (label == null) {
			this.label = "";
		} else {
			this.label = label;
		}
	}

	public double getBeginValue() {
		return beginValue;
	}

	public void setBeginValue(double value) {
		beginValue = value;
	}
	
	public double getEndValue() {
		return endValue;
	}

	public void setEndValue(double value) {
		endValue = value;
	}

	public void setOutlineSize(float size) {
		outlineSize = size;
	}
	
	public float getOutlineSize() {
		return outlineSize;
	}

	public void setOutlineColor(Color outlineColor) {
		this.outlineColor = outlineColor;
	}

	public Color getOutlineColor() {
		return outlineColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

    /**
     * Colors are written as ARGB integers from getRGB, so both colors must be non-null; the
     * attribute name backgroudColor has to match the one readXML looks up.
     */
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG(XML_TAG)
    	.attr("label", getLabel())
    	.attr("beginValue", getBeginValue())
    	.attr("endValue", getEndValue())
    	.attr("backgroudColor", getBackgroundColor().getRGB())
    	.attr("outlineColor", getOutlineColor().getRGB())
    	.attr("outlineSize", getOutlineSize()).end();
    }

    /**
     * Acts only when the current tag is MeterInterval; any missing attribute leaves the field's
     * current value, and malformed numbers make the parse calls throw.
     */
    public void readXML(XMLableReader reader) {
    	if (XML_TAG.equals(reader.getTagName())) {
    		String name;
    		if ((name = reader.getAttr("label")) != null) {
    			setLabel(name);
    		}
    		String beginValue;
    		if ((beginValue = reader.getAttr("beginValue")) != null) {
    			setBeginValue(Double.parseDouble(beginValue));
    		}
    		String endValue;
    		if ((endValue = reader.getAttr("endValue")) != null) {
    			setEndValue(Double.parseDouble(endValue));
    		}
    		String backgroudColor;
    		if ((backgroudColor = reader.getAttr("backgroudColor")) != null) {
    			// Color(int, true) keeps the alpha byte, so the ARGB value written by getRGB is
    			// read back unchanged.
    			setBackgroundColor(new Color(Integer.parseInt(backgroudColor), true));
    		}
    		String outlineColor;
    		if ((outlineColor = reader.getAttr("outlineColor")) != null) {
    			setOutlineColor(new Color(Integer.parseInt(outlineColor), true));
    		}
    		String outlineSize;
    		if ((outlineSize = reader.getAttr("outlineSize")) != null) {
    			setOutlineSize(Float.parseFloat(outlineSize));
    		}
    	}
    }

	public Object clone() throws CloneNotSupportedException {
		return null;
	}

    /**
     * Numeric fields are compared by exact equality, colors and label through Equals.equals.
     */
    public boolean equals(Object obj) {
    	if (!(obj instanceof MeterInterval)) return false;
        MeterInterval mi = (MeterInterval)obj;
        if (!Equals.equals(mi.backgroundColor, backgroundColor)) return false;
        if (mi.getBeginValue() != this.getBeginValue()) return false;
        if (mi.getEndValue() != this.getEndValue()) return false;
        if (!Equals.equals(mi.label, label)) return false;
        if (!Equals.equals(mi.outlineColor, outlineColor)) return false;
        if (mi.getOutlineSize() != this.getOutlineSize()) return false;

    	return true;
    }

	/**
	 * The label is left out when null; both colors pass through ChartUtils.color2JS.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("beginValue", beginValue);
		jo.put("endValue", endValue);

		if (label != null) {
			jo.put("label", label);
		}
        
		jo.put("outlineSize", outlineSize);

		jo.put("outlineColor", ChartUtils.color2JS(outlineColor));
		jo.put("backgroundColor", ChartUtils.color2JS(backgroundColor));
		
		return jo;
	}
}
