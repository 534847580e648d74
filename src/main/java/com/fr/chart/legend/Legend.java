/*
 * Holds a chart legend's settings (position, font, a cap on how many items appear, and visibility)
 * and turns a list of legend items into a LegendGlyph carrying those settings and the module's
 * info. Settings are persisted as attributes of an Attr child element plus a font element. readXML
 * also accepts the position and the cap as attributes on the legend element itself.
 */
package com.fr.chart.legend;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ChartModule;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.LegendGlyph;

/**
 * 图表的legend相关. 不提供设置图例宽度，默认自适应.
 */
public class Legend extends ChartModule {

	private static final long serialVersionUID = 1L;

	public static final String XML_TAG = "Legend";
    
    /**
     * Stored and persisted as a plain integer code and handed to LegendGlyph unchanged.
     */
    private int position = 4; //legend的Position
    
    private FRFont frFont; //legend的字体

    /**
     * A negative value means no cap: createLegendGlyph trims only for 0 or more, and readXML turns
     * negative or unparsable input into -1.
     */
    private int maxShowLegendNumber = 10; //最多可显示图例的个数
    
    private boolean legendVisible = true; //Legend的可视情况

    /**
     * 构造.
     */
    public Legend() {
        super();
        
        //legend默认字体取自默认值
        frFont = FRContext.getDefaultValues().getFRFont();
    }

    
    /**
     * 获取position.
     * @return position.
     */
    public int getPosition() {
        return position;
    }

    
    /**
     * 设置position.
     * @param position 位置.
     * 
     */
    public void setPosition(int position) {
        this.position = position;
    }

    
    /**
     * 得到字体.
     * @return 字体.
     * 
     */
    public FRFont getFRFont() {
        return frFont;
    }

    
    /**
     * 设置字体.
     * @param frFont 字体.
     * 
     */
    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }
    

    /**
     * 设置最多显示的Legend图例个数
     * @param number 显示图例的最多个数
     */
    public void setMaxShowLegendNumber(int number){
    	this.maxShowLegendNumber = number;
    }
    
    
    /**
     * 得到最多显示图例的个数
     * @return 返回最多可显示的图例个数
     */
    public int getMaxShowLegendNumber(){
    	return maxShowLegendNumber;
    }

    /**
     * 设置Legend的可视情况
     * @param legendVisible Legend的可视性
     */
    public void setLegendVisible(boolean legendVisible){
    	this.legendVisible = legendVisible;
    }


    /**
     * 返回Legend的可视情况
     * @return Legend的可视性boolean值
     */
    public boolean isLegendVisible(){
    	return this.legendVisible;
    }

    /**
     * 具体生成LegendGlyph.
     * @param legendItems 显示的legendItems列表
     * @return LegendGlyph图表Glyph结点.
     * 
     */
    public LegendGlyph createLegendGlyph(LegendItem[] legendItems) {
    	// A hidden legend yields null, so callers must handle a missing glyph.
    	if (!isLegendVisible()) {
    		return null;
    	}
        LegendGlyph legendGlyph;
    	// Keeps only the first maxShowLegendNumber items when there are more. A cap of 10 with 15
    	// items passes items 0 to 9, and a cap of 0 gives an empty item array. A cap of -1, or of
    	// 15 or more, passes all 15.
    	if (this.maxShowLegendNumber >= 0 && this.maxShowLegendNumber < legendItems.length){
    		LegendItem[] newLegendItems = new LegendItem[this.maxShowLegendNumber];
    		for(int i = 0; i < this.maxShowLegendNumber; i ++){
    			newLegendItems[i] = legendItems[i];
    		}
            legendGlyph = new LegendGlyph(newLegendItems);            
    	}else{
            legendGlyph = new LegendGlyph(legendItems);
    	}
        legendGlyph.setFont(this.frFont); //legend需要处理字体
        legendGlyph.setInfo(this.getInfo()); //legend也处理背景和边框属性
        legendGlyph.setPosition(position); //处理位置
        return legendGlyph;
    }
    
    
    /**
     * 深度克隆.
     * @return 深度克隆.
     * @throws CloneNotSupportedException 
     * 
     */
    public Object clone() throws CloneNotSupportedException{
    	// The font is cloned so changes to the copy's font leave this legend's font intact.
    	Legend legend = (Legend) super.clone();
    	if (this.getFRFont() != null){
    		legend.setFRFont((FRFont) this.getFRFont().clone());
    	}
    	return legend;
    }
    
    
    /**
     * 从xml中 读入Legend对象.
     * 
     * @param reader
     *            xml的reader
     *            
     */
	public void readXML(XMLableReader reader){
	    super.readXML(reader);
        // Reads attributes on the legend element itself. The position must parse as an integer or
        // parseInt throws, while a bad legendNum falls back to -1.
        if(reader.isAttr()){
        	String position = reader.getAttr("position");
        	if (position != null){
        		this.setPosition(Integer.parseInt(position));
        	}
            
            //LegendNum
            String legendNum = reader.getAttr("legendNum");
            if (legendNum != null){
                int num = -1;
                try {
                    num = Integer.parseInt(legendNum);
                    if (num < 0) {
                        num = -1;
                    }
                } catch(NumberFormatException nfe) {                    
                }
                this.setMaxShowLegendNumber(num);
            }
        }
        
        // The Attr child carries what writeXML writes. Visibility is read only here and is left
        // unchanged when the attribute is absent.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            
            if (BaseXMLUtils.isFRFontTagName(tagName)){
                this.setFRFont(BaseXMLUtils.readFRFont(reader));
            }
            
			if ("Attr".equals(tagName)) {
				String position = reader.getAttr("position");
				if (position != null) {
					this.setPosition(Integer.parseInt(position));
				} 

				 //LegendNum
	            String legendNum = reader.getAttr("legendNum");
	            if (legendNum != null){
	                int num = -1;
	                try {
	                    num = Integer.parseInt(legendNum);
	                    if (num < 0) {
	                        num = -1;
	                    }
	                } catch(NumberFormatException nfe) {                    
	                }
	                this.setMaxShowLegendNumber(num);
	            }
	            
	            String legendVisible = reader.getAttr("visible");
				if (legendVisible != null) {
					// Boolean.valueOf yields false for anything other than "true", ignoring case.
					this.setLegendVisible(Boolean.valueOf(legendVisible).booleanValue());
				}
			}
        } 
    }
	
	
	/**
	 * 将Legend对象写入到xml中.
	 * 
	 * @param writer
	 *            xml writer
	 *            
	 */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Legend");
        
        super.writeXML(writer);
        
        // Every setting goes into one Attr element; the font, when set, follows as its own
        // element.
        writer.startTAG("Attr")
        	.attr("position", this.getPosition())
        	.attr("legendNum", this.getMaxShowLegendNumber())
        	.attr("visible", this.legendVisible)
        	.end();
        
        if (this.getFRFont() != null){
            BaseXMLUtils.writeFRFont(writer, this.getFRFont());
        }
        
        writer.end();
    }

    /**
     * 判断是否与给定的Legend相等
     * 
     * @param lg 要比较的对象
     * @return 相等返回true
     */
    public boolean equals(Object lg){
        
        // Compares the superclass state, visibility, item cap, position and font.
        if (!(lg instanceof Legend)){
            return false;
        }
        
        Legend legend = (Legend)lg;
        
        if(!super.equals(legend)){
            return false;
        }
        
        if (legend.legendVisible != this.legendVisible) {
            return false;
        }
        
        if (legend.maxShowLegendNumber != this.maxShowLegendNumber){
            return false;
        }
        
        if (legend.getPosition() != this.getPosition()){
            return false;
        }
        
        if (!Equals.equals(legend.frFont, this.frFont)){
            return false;
        }
        
        return true;
    }
}
