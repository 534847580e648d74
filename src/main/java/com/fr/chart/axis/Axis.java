/*
 * Holds the look of a chart axis (tick marks, axis line, grid lines, label text, number format,
 * title and placement codes) and converts it to and from XML and JSON. readXML handles one child
 * element per call and maps its attributes onto the setters. writeXML emits the same element names
 * and attributes that readXML recognises. equals, clone, writeXML and toJSONObject each walk the
 * same group of fields, so a new field has to be added to each of them. calculateIncrement is a
 * standalone static helper that picks a rounded step for a value range.
 */
package com.fr.chart.axis;

import com.fr.base.XMLable;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.Title;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.text.Format;

@SuppressWarnings("serial")
public abstract class Axis implements XMLable {

	private static final long serialVersionUID = 3591400366172688862L;

	public static final String XML_TAG = "Axis";
	
	/**
	 * Tick mark types act as bit flags: inside is 1 and outside is 2, so cross combines both as 1
	 * | 2 = 3.
	 */
	public static final int TICK_MARK_NONE   = 0;
    public static final int TICK_MARK_INSIDE = 1;
    public static final int TICK_MARK_OUTSIDE = 2;
    public static final int TICK_MARK_CROSS  = TICK_MARK_INSIDE
                                             | TICK_MARK_OUTSIDE;
    
     /**
      * Main ticks default to outside with length 8. The secondary pair below defaults to inside
      * with length 0, and each tick kind carries its own stroke width.
      */
     protected int tickMarkType = TICK_MARK_OUTSIDE;
    private int tickLength = 8;
    
    
    private int secTickMarkType = TICK_MARK_INSIDE;
    private int  secTickLength = 0;
    private float mainStroke = 1;
    private float secStroke = 1;
    
    /**
     * Public spacing constants for the gap from the axis line to its labels and from the labels to
     * the title.
     */
    public static  final  int LINE_LABEL_GAP = 4;
    public static final int LABEL_TITLE_GAP = 1;

    protected int position = 3;
    private Title  title;
    /**
     * Grid styles default to 0 and grid colors to null. A null color is written with no color
     * attribute, and readXML turns a missing color attribute back into null.
     */
    private int mainGridStyle = 0;
    private Color mainGridColor = null;
    private int secondGridStyle = 0;
    private Color secondGridColor = null;

    /**
     * The axis line defaults to gray with style 1. Reading an AxisLine element without a color
     * attribute replaces this gray with null.
     */
    protected Color lineColor = Color.gray;
    protected int lineStyle = 1;
    private TextAttr textAttr = new TextAttr();
    private Format format ;
    private boolean isStagger = false;
    
    /**
     * labelNumber and axisLabelPosition are plain ints that this class only stores, compares and
     * serializes. It gives no meaning to their defaults of -1 and 3.
     */
    private int labelNumber = -1;
    private int axisLabelPosition = 3;  
 
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    
    public void setAxisLabelPosition(int axisLabelPosition) {
    	this.axisLabelPosition = axisLabelPosition;
    }
    
    public int getAxisLabelPosition() {
    	return axisLabelPosition;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

  public void setMainGridStyle(int mainGridStyle) {
      this.mainGridStyle = mainGridStyle;
  }

  public int getMainGridStyle() {
      return mainGridStyle;
  }

  public void setMainGridColor(Color mainGridColor) {
      this.mainGridColor = mainGridColor;
  }

  public Color getMainGridColor() {
      return mainGridColor;
  }

  public void setSecondGridStyle(int secondGridStyle) {
	this.secondGridStyle = secondGridStyle;
  }

  public int getSecondGridStyle() {
	return secondGridStyle;
  }

  public void setSecondGridColor(Color secondGridColor) {
	this.secondGridColor = secondGridColor;
  }

  public Color getSecondGridColor() {
	return secondGridColor;
  }

    public void setLabelNumber(int labelNumber) {
        this.labelNumber = labelNumber;

    }

    public int getLabelNumber() {
        return labelNumber;
    }    
    
    public void setFormat(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return format;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }
    public TextAttr getTextAttr() {
        return this.textAttr;
    }
    
    
    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getLineStyle() {
        return lineStyle;
    }    
    

    public int getTickMarkType() {
        return tickMarkType;
    }

    public void setTickMarkType(int tickMarkType) {
        this.tickMarkType = tickMarkType;
    }


    public void setTickLength(int length) {
        tickLength = length;
    }
    public int getTickLength() {
        return tickLength;
    }

	public void setSecTickMarkType(int secTickMarkType) {
		this.secTickMarkType = secTickMarkType;
	}

	public void setMainStroke(float mainStroke) {
		this.mainStroke = mainStroke;
	}

	public float getMainStroke() {
		return mainStroke;
	}


	public void setSecStroke(float secStroke) {
		this.secStroke = secStroke;
	}

	public float getSecStroke() {
		return secStroke;
	}


	public int getSecTickMarkType() {
		return secTickMarkType;
	}
	public void setSecTickLength(int secTickLength) {
		this.secTickLength = secTickLength;
	}
	public int getSecTickLength() {
		return secTickLength;
	}

	public void setIsStagger(boolean isStagger) {
	  this.isStagger = isStagger;
	}

	public boolean isStagger() {
	  return isStagger;
	}
    
	
	/**
	 * Starts from a field-by-field super.clone, then replaces the title, text attributes and
	 * format with their own clones so the copy shares none of these mutable objects. Colors are
	 * java.awt.Color, which is immutable, so sharing them is harmless.
	 */
	public Object clone() throws CloneNotSupportedException{
	  Axis axis = (Axis) super.clone();
	  if( getTitle() !=null ){
	    axis.setTitle((Title) getTitle().clone());
	  }
	  if( getTextAttr() != null){
	      axis.setTextAttr((TextAttr)getTextAttr().clone());
	  }
	  if( getFormat() != null){
	      axis.setFormat( (Format) getFormat().clone());
	  }		
	  return axis;
	}	
	/**
	 * Divides the range into about three steps, scales the raw step into the range 1 to 10, snaps
	 * it to 1, 2 or 4 and scales it back. Example: min 0 and max 0.9 give a raw step of 0.3, which
	 * is scaled by 10 to 3, snapped to 2 and returned as 0.2. Min 0 and max 300 give 100, which is
	 * scaled to 10, snapped to 4 and returned as 40.
	 */
	public static double calculateIncrement(double min,double max) {
	    double inc = (max - min)/3;
	    double magicNum = 1.0;
	    // For steps up to 1, magicNum becomes the power of ten that lifts the step to at least 1;
	    // it is then inverted so the final multiply undoes the scaling. When min equals max the
	    // step is 0, so 1/0 is infinite and the scaled step becomes NaN. NaN passes none of the
	    // checks below, so NaN is returned.
	    if (inc <= 1.0) {
    	    magicNum = Math.pow(10,Math.ceil(Math.log(1.0/inc)/Math.log(10)));
    	    inc = inc * magicNum;
    	    magicNum = 1.0/magicNum;

    	}
	    // For steps above 10, divides by 10 to the power one less than the digit count. For
	    // example, 15 is divided by 10 to give 1.5. The first branch leaves steps at most 10, so
	    // at most one of the two scaling branches changes inc.
	    if (inc > 10.0) {
	        magicNum = Math.pow(10,Math.ceil(Math.log(inc)/Math.log(10)) - 1.0);
    	    inc = inc/magicNum;
    	    
	    }	    
	    // The 5 and 10 bands both snap to 4, so a scaled step in (4, 10] becomes 4.
	    if (inc <= 2.0) {
	        inc = 1.0;
	    }else if (inc <= 4.0) {
	        inc = 2.0;
	    }else if (inc <= 5.0) {
	        inc = 4.0;
	    }else if (inc <= 10.0) {
	        inc = 4.0;
	    }	 
	    return (inc  * magicNum);
	    
	}	
	
    /**
     * Called with the reader placed on one node. Each recognised child tag sets only the fields
     * for the attributes it carries, and unknown tags are ignored. Numeric attributes go through
     * Integer.parseInt or Float.valueOf, which throw NumberFormatException on malformed text.
     */
    @Override
    public void readXML(XMLableReader reader) {
        // Only child nodes are handled. The axis element's own attributes, such as the class
        // attribute a subclass writes, are not read here.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if(tagName.equals("Title")) {
            	Title title = new Title();
            	reader.readXMLObject(title);
            	this.setTitle(title);
            }else if("TickLine".equals(tagName)){
            	String tickMarkType = reader.getAttr("type");
                if(tickMarkType!=null){
                    this.setTickMarkType(Integer.parseInt(tickMarkType));
                }  
                String tickLength = reader.getAttr("len");
                if(tickLength!=null){
                    this.setTickLength(Integer.parseInt(tickLength));
                } 
                
                String mainStroke = reader.getAttr("mainStroke");
                if(mainStroke!=null){
                    this.setMainStroke(Float.valueOf(mainStroke));
                }	                  
                
                String secTickMarkType = reader.getAttr("secType");
                if(secTickMarkType!=null){
                    this.setSecTickMarkType(Integer.parseInt(secTickMarkType));
                }  
                String secTickLength = reader.getAttr("secLen");
                if(secTickLength!=null){
                    this.setSecTickLength(Integer.parseInt(secTickLength));
                }                 
                String secStroke = reader.getAttr("secStroke");
                if(secStroke!=null){
                    this.setSecStroke(Float.valueOf(secStroke));
                }
                	
            }else if(tagName.equals("AxisLabelCount")){
                String axisLabelCount = reader.getAttr("value");
                if(axisLabelCount!=null){
                    this.setLabelNumber(Integer.parseInt(axisLabelCount));
                }
          }else if("AxisLine".equals(tagName)){
            	String lineStyle = reader.getAttr("style");
            	if(lineStyle!=null){
                    this.setLineStyle(Integer.parseInt(lineStyle));
                }
            	// Colors are stored as the ARGB int from getRGB. Parsing them with hasalpha set to
            	// true keeps the alpha byte that writeXML wrote.
            	String lineColor = reader.getAttr("color");
            	if(lineColor!=null){
                    this.setLineColor(new Color(Integer.parseInt(lineColor), true));
                }else{
                    this.setLineColor(null);
                }            	
            }else if("MainGridLine".equals(tagName)){
            	String mainGridStyle = reader.getAttr("style");
            	if(mainGridStyle!=null){
            		this.setMainGridStyle(Integer.parseInt(mainGridStyle));
                }
            	String mainGridColor = reader.getAttr("color");
            	if(mainGridColor!=null){
            		this.setMainGridColor(new Color(Integer.parseInt(mainGridColor), true));
                }else{
            		this.setMainGridColor(null);
                }            	
            }else if("SecGridLine".equals(tagName)){
            	String secondGridStyle = reader.getAttr("style");
            	if(secondGridStyle!=null){
            		this.setSecondGridStyle(Integer.parseInt(secondGridStyle));
                }
            	String secondGridColor = reader.getAttr("color");
            	if(secondGridColor!=null){
            		this.setSecondGridColor(new Color(Integer.parseInt(secondGridColor), true));
                }else{
            		this.setSecondGridColor(null);
                }            	
                
            }else if("TextAttr".equals(tagName)){
                // Replaces the current TextAttr with a freshly read one rather than merging into
                // the existing object.
                this.setTextAttr((TextAttr)reader.readXMLObject(new TextAttr()));
            
            }else if(tagName.equals("Format")){
                this.setFormat(ReportXMLUtils.readFormat(reader));
            }else if(tagName.equals("Stagger")){
                String isStagger = reader.getAttr("value");
                if(isStagger!=null){
                    this.setIsStagger(Boolean.valueOf(isStagger));
                }
            }else if(tagName.equals("AxisPosition")){
                String axisPosition = reader.getAttr("value");
                if(axisPosition!=null){
                    // Integer.valueOf returns a boxed value that is unboxed into the int
                    // parameter; a missing attribute leaves the position unchanged.
                    this.setPosition(Integer.valueOf(axisPosition));
                }
            }else if(tagName.equals("AxisLabelPosition")){
            	String axisLabelPosition = reader.getAttr("value");
            	if (axisLabelPosition!=null){
            		this.setAxisLabelPosition(Integer.valueOf(axisLabelPosition));
            	}
            }
           
        }        
    }
  
    /**
     * Writes the title first, then one element per setting group, and finally the text attributes
     * and the format. The enclosing element is left to the subclass. Null title, text attributes
     * or format are skipped entirely, and null colors only drop their color attribute.
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
    	if(this.getTitle()!=null){
    		this.getTitle().writeXML(writer);
    	}
        writer.startTAG("AxisLine")
	             .attr("style", this.getLineStyle());
		// The color attribute must be added before end() closes the AxisLine tag. The same pattern
		// holds for the two grid-line elements below.
		if(this.getLineColor()!=null){        
	    	writer.attr("color", this.getLineColor().getRGB());
	    }
	    writer.end();
            writer.startTAG("AxisPosition")
            .attr("value", this.getPosition())
            .end();
        writer.startTAG("AxisLabelPosition")
        .attr("value", this.getAxisLabelPosition())
        .end();
        writer.startTAG("MainGridLine")
	             .attr("style", this.getMainGridStyle());
		if(this.getMainGridColor()!=null){        
	    	writer.attr("color", this.getMainGridColor().getRGB());
	    }
	    writer.end();
		writer.startTAG("SecGridLine")
	             .attr("style", this.getSecondGridStyle());
		if(this.getSecondGridColor()!=null){        
	    	writer.attr("color", this.getSecondGridColor().getRGB());
	    }
	    writer.end();
        writer.startTAG("AxisLabelCount")
        	.attr("value", this.getLabelNumber())
        	.end();
		// Both tick sets share one TickLine element, matching the single branch in readXML that
		// reads all six attributes.
		writer.startTAG("TickLine")
	        .attr("type", this.getTickMarkType())
	        .attr("mainStroke", this.getMainStroke())	        
	        .attr("len", this.getTickLength())
	        .attr("secType", this.getSecTickMarkType())
	        .attr("secStroke", this.getSecStroke())
	        .attr("secLen", this.getSecTickLength())
            .end(); 
		writer.startTAG("Stagger")
	        .attr("value", this.isStagger())
	        .end();
		if(this.getTextAttr()!=null){
		  this.getTextAttr().writeXML(writer);
		}
		if(this.getFormat()!=null) {
	        ReportXMLUtils.writeFormat(writer, this.getFormat());
	    }  
    }
    
    /**
     * Compares every field that writeXML persists. Primitives are compared with != and object
     * fields go through Equals.equals. The check uses instanceof Axis, so two different subclasses
     * with the same settings compare equal here unless a subclass narrows the check.
     */
    public boolean equals(Object obj){
        if(!(obj instanceof Axis)){
        	return false;
        }
        Axis axis = ( Axis )obj;
        if(axis.getTickMarkType() != this.getTickMarkType()){
        	return false;
        }
        if(axis.getTickLength() != this.getTickLength()){
        	return false;
        }
        if(axis.getMainStroke() != this.getMainStroke()){
        	return false;
        }
        if(axis.getSecTickMarkType() != this.getSecTickMarkType()){
        	return false;
        }
        if(axis.getSecTickLength() != this.getSecTickLength()){
        	return false;
        }
        if(axis.getSecStroke() != this.getSecStroke()){
        	return false;
        }     
        if(axis.getPosition() != this.getPosition()){
        	return false;
        }        
        if(axis.getMainGridStyle() != this.getMainGridStyle()){
        	return false;
        }         
        if(axis.getSecondGridStyle() != this.getSecondGridStyle()){
        	return false;
        }  
        if(!Equals.equals(axis.getMainGridColor(), this.getMainGridColor())){
        	return false;
        }
        if(!Equals.equals(axis.getSecondGridColor(), this.getSecondGridColor())){
        	return false;
        }        
        if(axis.getLineStyle() != this.getLineStyle()){
        	return false;
        }
        if(!Equals.equals(axis.getLineColor(), this.getLineColor())){
        	return false;
        }
        if(!Equals.equals(axis.getTextAttr(), this.getTextAttr())){
           return false;
        }  
        if(!Equals.equals(axis.getFormat(), this.getFormat())){
            return false;
        }  
        if(axis.isStagger() != this.isStagger()){
        	return false;
        }
        if(axis.getLabelNumber() != this.getLabelNumber()){
        	return false;
        }          

        if(axis.getAxisLabelPosition() != this.getAxisLabelPosition()){
        	return false;
        }          
        if(!Equals.equals(axis.getTitle(), this.getTitle())){
        	return false;        
        }
        return true;
    }
    
   	/**
   	 * Always puts the int, boolean and stroke fields. Object fields that are null are left out of
   	 * the JSON instead of being written as JSON null. Colors and the format are converted through
   	 * ChartUtils, and the title and text attributes through their own toJSONObject.
   	 */
   	public JSONObject toJSONObject() throws JSONException {
   		JSONObject jo = new JSONObject();
   		
   		jo.put("axisLabelPosition", this.axisLabelPosition);
		jo.put("isStagger", this.isStagger);

		jo.put("labelNumber", this.labelNumber);
		jo.put("lineStyle", this.lineStyle);
		jo.put("mainGridStyle", this.mainGridStyle);
		jo.put("position", this.position);
		jo.put("secondGridStyle", this.secondGridStyle);
		jo.put("secTickLength", this.secTickLength);
		jo.put("secTickMarkType", this.secTickMarkType);
		jo.put("tickLength", this.tickLength);
		jo.put("tickMarkType", this.tickMarkType);

		if (this.format != null) {
			jo.put("format", ChartUtils.format2JS(format));
		}

		if (this.lineColor != null) {
			jo.put("lineColor", ChartUtils.color2JS(this.lineColor));
		}

		if (this.mainGridColor != null) {
			jo.put("mainGridColor", ChartUtils.color2JS(this.mainGridColor));
		}

		jo.put("mainStroke", this.mainStroke);

		if (this.secondGridColor != null) {
			jo.put("secondGridColor", ChartUtils.color2JS(this.secondGridColor));
		}

		jo.put("secStroke", this.secStroke);

		if (this.textAttr != null) {
			jo.put("textAttr", this.textAttr.toJSONObject());
		}

		if (this.title != null) {
			jo.put("title", this.title.toJSONObject());
		}
		
		return jo;
	}

}
