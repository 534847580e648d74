/*
 * Per-series attribute for combined charts. It records which renderer draws a series (codes 1, 2
 * and 4, matching CustomPlot's BAR, LINE and AREA constants) and whether the series uses the left
 * or the right value axis. setRenderer(Plot) maps a plot type to its code, and both fields are
 * added to the parent's XML and JSON output.
 */
package com.fr.chart.plot;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

/**
 * 自定义图的属性.
 * 枚举每个系列的Plot, 根据Plot的类型决定Render的样式.
 */
public class CustomAttr extends SeriesAttr {
	  
	private static final long serialVersionUID = 1257022581265772235L;
	
    public CustomAttr(){
    }


    public CustomAttr(int renderer){
        setRenderer(renderer);
    }


    // 标签类型

    public static final String XML_TAG = "CustomAttr";
    // Render 类型 1:Bar 2:Line 4:Area
    private int renderer = 1;
    
    // 序列对应坐标轴的位置, 默认LEFT
    private String axisPosition = "LEFT";


    /**
     * Stores the code as given; CustomPlot compares it with LINE_RENDERER when it builds legend
     * icons.
     */
    public void setRenderer(int i){
        renderer = i;
    }


    public int getRenderer(){
        return renderer;
    }


    /*
     * 序列对应坐标轴的位置
     * */
    public void setAxisPosition(String axisPosition) {
		// CustomPlot compares this with "LEFT" and "RIGHT"; only "RIGHT" can put the series on the
		// second axis.
		this.axisPosition = axisPosition;
	}

	public String getAxisPosition() {
		return axisPosition;
	}

	/**
     *  Sets Renderer
     */
    public void setRenderer(Plot plot){
        // LinePlot and AreaPlot instances map to their codes; any other plot, including null,
        // falls back to BAR_RENDERER.
        if(plot instanceof LinePlot) {
            setRenderer(CustomPlot.LINE_RENDERER);
        }else if(plot instanceof AreaPlot) {
            this.setRenderer(CustomPlot.AREA_RENDERER);
        }else {
            setRenderer(CustomPlot.BAR_RENDERER);
        }
    }


    public void writeXML(XMLPrintWriter writer){
        // The parent's output sits inside a CustomAttr element, followed by a customattr child
        // holding both fields, which readXML picks up.
        writer.startTAG("CustomAttr");
        super.writeXML(writer);
        writer.startTAG("customattr").attr("renderer",renderer).attr("axisPosition", axisPosition).end();
        writer.end();
    }


    public void readXML(XMLableReader reader){
        super.readXML(reader);
        if(reader.isChildNode() ){
            if(reader.getTagName().equals("customattr")){
                String renderer = reader.getAttr("renderer");
                if(renderer != null){
                    // The text is parsed by Utils.string2Number and then truncated to an int.
                    this.renderer = Utils.string2Number(renderer).intValue();
                }
                String axisPosition = reader.getAttr("axisPosition");
                if(axisPosition != null){
                	this.axisPosition = axisPosition;
                }
            }
        }
    }


    /**
     * 返回序列属性的类型
     * */
    public String getSeriesAttrType(){
        return "CustomAttr";
    }


    public JSONObject toJSONObject() throws JSONException{
        JSONObject jo = super.toJSONObject();
        jo.put("renderer", renderer);
        jo.put("axisPosition", axisPosition);
        return jo;
    }

    public Object clone() throws CloneNotSupportedException {
        // Both fields are an int and an immutable String, so the parent's clone is enough.
        return (CustomAttr)super.clone();
    }
}
