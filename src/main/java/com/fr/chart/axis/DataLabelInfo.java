/*
 * Builds the data labels drawn next to chart data points, keeping label content, position and
 * style in three condition holders plus a legend flag. The holders can be registered on a
 * SeriesAttr or replaced by the ones a SeriesCollection holds for one series. At draw time
 * createDataLabel renders the label template against a point's category, series, value and
 * percent, wraps the text in a TextGlyph and places it by a position code around the point's
 * shape. The settings round-trip through a DataLabel XML element, and older files that carry
 * boolean flags are turned into a template on read.
 */
package com.fr.chart.axis;

import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.GlyphCondition;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.SeriesAttr;
import com.fr.chart.plot.SeriesCollection;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.util.Utils;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.Format;

/**
 * 数据标签信息。
 */
public class DataLabelInfo implements XMLable,GlyphCondition{
	
	private static final long serialVersionUID = 1945411573328281811L;
	public static final String XML_TAG ="DataLabel";//"图表数据标签";
	
	public static final String valuePara="${Value}";//显示数据值;
	public static final String categoryPara="${Category}";//显示分类名称;
	public static final String seriesPara="${Series}";//显示系列名称;
	public static final String percentPara="${Percent}";//显示百分比数据;
			
	/**
	 * The delegating getters and setters below act on whichever holder instances are current, so
	 * after a holder is swapped by a setter or by dealCondition they reach the new one.
	 */
	private SeriesAttrContents seriesLabelContents = new SeriesAttrContents();//相关数据标签属性，如分类名称，分类值，系列值，是否显示等；
    private SeriesAttrPosition seriesLabelPosition = new SeriesAttrPosition();//系列标签相对序列的位置；
    private SeriesAttrStyle seriesLabelStyle = new SeriesAttrStyle();//分隔符，文字属性，如字体和格式；
    /**
     * Kept outside the three holders, so add2SeriesAttr and dealCondition leave it as it is, and
     * equals ignores it.
     */
    private boolean showLegendItem = false;//是否显示序列图例；
    
         
    public void setSeriesLabelContents(SeriesAttrContents slc){
    	this.seriesLabelContents=slc;
    }
    
    public SeriesAttrContents getSeriesLabelContents(){
    	return this.seriesLabelContents;
    }
    
    public void setSeriesLabel(String sl){
    	this.seriesLabelContents.setSeriesLabel(sl);
    }
    
    public String getSeriesLabel(){
    	return this.seriesLabelContents.getSeriesLabel();
    }
    
    public void setSeriesLabelPosition(SeriesAttrPosition slp){
    	this.seriesLabelPosition=slp;
    }
    
    public SeriesAttrPosition getSeriesLabelPosition(){
    	return this.seriesLabelPosition;
    }
    
    public void setPosition(int p){
    	this.seriesLabelPosition.setPosition(p);
    }
    
    public int getPosition(){
        return this.seriesLabelPosition.getPosition();
    }
    
    public void setSeriesLabelStyle(SeriesAttrStyle sls){
    	this.seriesLabelStyle=sls;
    }
    
    public SeriesAttrStyle getSeriesLabelStyle(){
    	return this.seriesLabelStyle;
    }
    
    public void setSeparation(String separation){
    	this.seriesLabelStyle.setSeparation(separation);
    }
    
    public String getSeparation(){
    	return this.seriesLabelStyle.getSeparation();
    }
      
    public void setTextAttr(TextAttr textAttr){
    	this.seriesLabelStyle.setTextAttr(textAttr);
    }
    
    public TextAttr getTextAttr(){
    	return this.seriesLabelStyle.getTextAttr();
    }
    
    public void setFormat(Format format){
    	this.seriesLabelStyle.setFormat(format);
    }
    
    public Format getFormat(){
    	return this.seriesLabelStyle.getFormat();
    }
    
    //设置是否显示序列图例；
    public void setShowLegendItem(boolean b){
    	this.showLegendItem=b;
    }
    
    //是否显示序列图例；
    public boolean isShowLegendItem(){
    	return this.showLegendItem;
    }
    
    /**
     * 设置是否显示引导线
     * @param isShow
     */
    public void setShowGuidLine(boolean isShow){
    	this.seriesLabelContents.setShowGuidLine(isShow);
    }
    
    /**
     * 判断是否显示引导线
     * @return
     */
    public boolean isShowGuidLine(){
    	return this.seriesLabelContents.isShowGuidLine();
    }
    
    //把数据标签加入到SeriesAttr中。
    public void add2SeriesAttr(SeriesAttr sa){
    	sa.addCondition(getSeriesLabelContents());
    	sa.addCondition(getSeriesLabelPosition());
    	sa.addCondition(getSeriesLabelStyle());
    }
    
    /**
     * 创建数据标签。
     * @param dp 数据点信息。
     * @return 数据标签的Shape。
     */
    public Glyph createDataLabel(DataPoint dp){
    	// The text comes first because the bounds are computed from the preferred dimension of the
    	// glyph built with this text and the style's text attributes.
    	String txt = createLabelText(dp);
    	Glyph glyph = new TextGlyph(txt,this.getSeriesLabelStyle().getTextAttr());
    	((TextGlyph)glyph).setBounds(preferredLabelBounds((TextGlyph)glyph,dp,this.getSeriesLabelPosition().getPosition()));
    	return glyph;
    }
    
    /**
     * Returns an empty string when no template is set, and also when any rendering step throws,
     * since the exception is swallowed and txt keeps its initial value.
     */
    public String createLabelText(DataPoint dp){
    	String txt = "";
    	if(this.getSeriesLabelContents().getSeriesLabel()!=null){
    		try{
	    		Calculator c = Calculator.createCalculator();
	    		DecimalFormat df = new DecimalFormat("00%");
	    		// The 00% pattern multiplies by 100, rounds to a whole number and pads to two
	    		// digits: 0.256 gives "26%", 0.05 gives "05%".
	    		String percent =df.format(Double.valueOf(Utils.doubleToString(dp.getPercentValue())));
	    		
	    		//转换Format
	    		Object value;
	    		// With a Format the value parameter is the formatted string; without one the raw
	    		// Double is turned into text by Utils.objectToString.
	    		if(this.getSeriesLabelStyle().getFormat() != null)
	    			value =this.getSeriesLabelStyle().getFormat().format(new Double(dp.getValue()));
	    		else
	    			value =new Double(dp.getValue());
	    		
	    		//压入数据和格式化后的参数    		
	    		c.pushNameSpace(ParameterMapNameSpace.create(new Parameter[]{
	    				new Parameter("CATEGORY",this.getSeriesLabelStyle().getSeparation()+dp.getCategoryName()),
	    				new Parameter("SERIES",this.getSeriesLabelStyle().getSeparation()+dp.getSeriesName()),   
	    				new Parameter("VALUE",this.getSeriesLabelStyle().getSeparation()+Utils.objectToString(value)),
	    				new Parameter("PERCENT",this.getSeriesLabelStyle().getSeparation()+percent),
	    		}));
	    		// Every parameter carries the separation as a prefix, so each rendered item,
	    		// including the first, is preceded by it.
	    		txt = c.renderTpl(this.getSeriesLabelContents().getSeriesLabel());
    		}catch(Exception ex){
    			
    		}
    		// substring(1) drops exactly one character: with separation "," a rendered ",A,S"
    		// becomes "A,S".
    		if(StringUtils.isNotEmpty(this.getSeriesLabelStyle().getSeparation()) && txt.startsWith(this.getSeriesLabelStyle().getSeparation())){
    			txt = txt.substring(1);
    		}
    	}
    	return txt;
    }
   
	 /**
     * 计算首选尺寸和位置, 
     * @param textGlyph 数据标签
     * @param dp 数据点信息。
     * @param position 位置代码。
     * @return 数据标签的Shape。
     */
	 public static Rectangle2D preferredLabelBounds(TextGlyph textGlyph,DataPoint dp,int position) {
		 Rectangle2D bounds;
	     // Every branch gives the label the text's preferred height and its width plus 4; only the
	     // origin depends on the position code and the bounds of the point's shape.
	     Dimension2D dim = textGlyph.preferredDimension();
	     Rectangle2D pointBounds = dp.getShape().getBounds2D();
	     
	     // Code 4 puts the label just past the right edge, centred vertically: for point bounds
	     // (10, 20, 30, 40) and a 12 x 8 text the box is (40, 36, 16, 8).
	     if(position == 4){
	    	 bounds = new Rectangle2D.Double(
	                    pointBounds.getX() + pointBounds.getWidth(),
	                    pointBounds.getY() + (pointBounds.getHeight() - dim.getHeight()) / 2.0,
	                    dim.getWidth() + 4,
	                    dim.getHeight());
	     }else if(position == 1){
	    	 // Code 1 centres the label horizontally with its bottom on the top edge; the same
	    	 // inputs give (19, 12, 16, 8).
	    	 bounds = new Rectangle2D.Double(
	                    pointBounds.getX() + (pointBounds.getWidth() - dim.getWidth()) / 2.0,
	                    pointBounds.getY() - dim.getHeight() ,
	                    dim.getWidth() + 4,
	                    dim.getHeight());
	     }else if(position == 2){
	    	 // Code 2 ends the text at the left edge, so the extra 4 of width reaches over the
	    	 // shape.
	    	 bounds = new Rectangle2D.Double(
	                    pointBounds.getX() - dim.getWidth(),
	                    pointBounds.getY() + (pointBounds.getHeight() - dim.getHeight()) / 2.0,
	                    dim.getWidth() + 4,
	                    dim.getHeight());
	     }else if(position == 3){
	    	 bounds = new Rectangle2D.Double(
	                    pointBounds.getX() + (pointBounds.getWidth() - dim.getWidth()) / 2.0,
	                    pointBounds.getY() +pointBounds.getHeight(),
	                    dim.getWidth() + 4,
	                    dim.getHeight());
	     }else if(position == 0){
	    	 bounds = new Rectangle2D.Double(
	                    pointBounds.getX() + (pointBounds.getWidth() - dim.getWidth()) / 2.0,
	                    pointBounds.getY() + (pointBounds.getHeight() - dim.getHeight()) / 2.0,
	                    dim.getWidth() + 4,
	                    dim.getHeight());
	     }else if(position == 7){
	    	 // Code 7 keeps the label inside the shape with its bottom on the shape's bottom edge;
	    	 // code 5 below does the same against the top edge.
	    	 bounds = new Rectangle2D.Double(
	                    pointBounds.getX() + (pointBounds.getWidth() - dim.getWidth()) / 2.0,
	                    pointBounds.getY() +pointBounds.getHeight()-dim.getHeight(),
	                    dim.getWidth() + 4,
	                    dim.getHeight());
	     }else if(position == 5){
	    	 bounds = new Rectangle2D.Double(
	                    pointBounds.getX() + (pointBounds.getWidth() - dim.getWidth()) / 2.0,
	                    pointBounds.getY() ,
	                    dim.getWidth() + 4,
	                    dim.getHeight());
	     }else if(position == 6){
	    	 // Code 6 and any unknown code fall back to the same box as code 1.
	    	 bounds = new Rectangle2D.Double(
	                    pointBounds.getX() + (pointBounds.getWidth() - dim.getWidth()) / 2.0,
	                    pointBounds.getY() - dim.getHeight() ,
	                    dim.getWidth() + 4,
	                    dim.getHeight());
	     }else {
	    	 bounds = new Rectangle2D.Double(
	                    pointBounds.getX() + (pointBounds.getWidth() - dim.getWidth()) / 2.0,
	                    pointBounds.getY() - dim.getHeight() ,
	                    dim.getWidth() + 4,
	                    dim.getHeight());
	     }
	     
	     return bounds;
	 }
	
	/**
	 * Handles the Attr, Separation, TextAttr and Format children of a DataLabel element; any other
	 * child is ignored.
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName =reader.getTagName();
			if(tagName.equals("Attr")){
				// The template starts from the current value, and the legacy flags below build on
				// it in the fixed order category, series, value, percent.
				String seriesLabel = getSeriesLabel();  //old
				
				String cateName, seriesName; //category和series是否显示name，true显示name，false不显示
				String showValue, pieShowPercent, showItem; //是否显示value, pie是否显示百分比，是否显示图例
				String position;

				//读 是否显示category
				if((cateName = reader.getAttr("cateName")) != null){
					if(Boolean.valueOf(cateName).booleanValue()){
						// A true cateName replaces the starting template instead of appending, so
						// with cateName and showValue true the result is "${Category}${Value}".
						seriesLabel = DataLabelInfo.categoryPara;
					}
				}
				//读 是否显示series
				if((seriesName = reader.getAttr("seriesName")) != null){
					if(Boolean.valueOf(seriesName).booleanValue()){
						if(seriesLabel != null)
							seriesLabel = seriesLabel+DataLabelInfo.seriesPara;
						else
							seriesLabel = DataLabelInfo.seriesPara;
					}
				}
				//读 是否显示value
				if((showValue = reader.getAttr("showValue")) != null){
					if (Boolean.valueOf(showValue).booleanValue()) {
						if(seriesLabel != null)
							seriesLabel = seriesLabel+DataLabelInfo.valuePara;
						else
							seriesLabel = DataLabelInfo.valuePara;
					}
				}
				//读 pie是否显示百分比
				if ((pieShowPercent = reader.getAttr("piePercent")) != null) {
					if (Boolean.valueOf(pieShowPercent).booleanValue()) {
						if(seriesLabel != null)
							seriesLabel = seriesLabel+DataLabelInfo.percentPara;
						else{
							seriesLabel = DataLabelInfo.percentPara;
						}
					}
				}
				//读 是否显示图例
				if((showItem=reader.getAttr("showItem"))!=null){
					this.showLegendItem =Boolean.valueOf(showItem).booleanValue();
				}
				//读 标签相对标示的位置
				if((position=reader.getAttr("position"))!=null){
					// Byte.parseByte throws NumberFormatException for text that is not an integer
					// from -128 to 127, and nothing here catches it.
					this.getSeriesLabelPosition().setPosition(Byte.parseByte(position));
				}
				this.getSeriesLabelContents().setSeriesLabel(seriesLabel);
				//读 标签内容
				String labels;
				// An explicit seriesLabel attribute overrides whatever the legacy flags built.
				if((labels=reader.getAttr("seriesLabel"))!=null){
					this.getSeriesLabelContents().setSeriesLabel(labels);
				}
				
				//读 是否显示引导线
				String guidLine;
				if((guidLine = reader.getAttr("guidLine")) != null){
				    this.getSeriesLabelContents().setShowGuidLine(Boolean.valueOf(guidLine).booleanValue());
				}
			}else if("Separation".equals(tagName)){
				this.seriesLabelStyle.setSeparation(reader.getElementValue());
			}else if("TextAttr".equals(tagName)){
				this.seriesLabelStyle.setTextAttr((TextAttr)reader.readXMLObject(new TextAttr()));
			}else if("Format".equals(tagName)){
				this.seriesLabelStyle.setFormat(ReportXMLUtils.readFormat(reader));
			}
		}
	}

	/**
	 * Only position, showItem, guidLine and seriesLabel are written on Attr, never the legacy
	 * flags, so its output is read back through the seriesLabel attribute.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(DataLabelInfo.XML_TAG);
		writer.startTAG("Attr").attr("position", this.getPosition()).attr("showItem",this.showLegendItem).attr("guidLine", this.isShowGuidLine());
		if(this.getSeriesLabel()!=null){
			writer.attr("seriesLabel", this.getSeriesLabel());
		}
		// Attr is closed before the remaining elements, so Separation, TextAttr and Format become
		// its siblings inside DataLabel, which is what readXML expects.
		writer.end();
		//分隔符
		if(StringUtils.isNotEmpty(this.getSeparation())){
			writer.startTAG("Separation").textNode(this.getSeparation()).end();
		}
		//文字
		if(this.getTextAttr()!=null){
			this.getTextAttr().writeXML(writer);
		}
		//Format
		if(this.getFormat()!=null){
			ReportXMLUtils.writeFormat(writer, this.getFormat());
		}
		writer.end();
	}
	
	/**
	 * The holders from super.clone are replaced with new instances and only label, guide line,
	 * position, separation, text attributes and format are copied in; anything else those holders
	 * keep takes the value a new instance starts with.
	 */
	public Object clone()throws CloneNotSupportedException {
		DataLabelInfo ai=(DataLabelInfo)super.clone();
		ai.setSeriesLabelContents(new SeriesAttrContents());
		ai.setSeriesLabel(this.getSeriesLabel());
		ai.setShowGuidLine(this.isShowGuidLine());
		ai.setSeriesLabelPosition(new SeriesAttrPosition());
		ai.setPosition(this.getPosition());
		ai.setSeriesLabelStyle(new SeriesAttrStyle());
		ai.setSeparation(this.getSeparation());
		ai.setTextAttr(this.getTextAttr());
		ai.setFormat(this.getFormat());
		// Text attributes and format are first set as shared references, then replaced by clones
		// when non-null.
		if(this.getTextAttr()!=null){
			ai.setTextAttr((TextAttr)this.getTextAttr().clone());
		}
		if(this.getFormat()!=null){
			ai.setFormat((Format)this.getFormat().clone());
		}
		return ai;
	}
	
	/**
	 * Compares template, position, format, separation and text attributes; the legend flag and
	 * guide line flag are not compared.
	 */
	public boolean equals(Object obj){
		if (!(obj instanceof DataLabelInfo))
			return false;
		DataLabelInfo ai=(DataLabelInfo)obj;
		if(!Equals.equals(ai.getSeriesLabel(), this.getSeriesLabel()))
			return false;
		if(ai.getPosition()!=this.getPosition())
			return false;
		if(!Equals.equals(ai.getFormat(), this.getFormat()))
			return false;
		if(!Equals.equals(ai.getSeparation(), this.getSeparation()))
			return false;
		if(!Equals.equals(ai.getTextAttr(), this.getTextAttr()))
			return false;
		return true;
	}
	
	/**
	 * Takes all three holders from the collection for seriesIndex, passing a new default instance
	 * of each type and casting the result back to that type.
	 */
	public void dealCondition(SeriesCollection conds,int seriesIndex) {
		this.setSeriesLabelContents((SeriesAttrContents)conds.getSeriesCondition(new SeriesAttrContents(),seriesIndex));
       	this.setSeriesLabelPosition((SeriesAttrPosition)conds.getSeriesCondition(new SeriesAttrPosition(), seriesIndex));
       	this.setSeriesLabelStyle((SeriesAttrStyle)conds.getSeriesCondition(new SeriesAttrStyle(), seriesIndex));
	}
}
