/*
 * Solid-color fill with one shared instance per Color: getInstance hands it out from a static map,
 * and deserialization maps a read instance back to the cached one. A null color is allowed and
 * gets its own cached instance, which paints nothing and exports an empty JSON object. paint fills
 * the shape with the color. paint3DSimulation fakes depth on rectangles with two gradient bands
 * between the color and its brighter shade.
 */
package com.fr.base.background;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.chart.core.ChartUtils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.InvalidObjectException;
import java.util.HashMap;
import java.util.Map;

/**
 *  the color background
 */
public class ColorBackground extends AbstractBackground {

    private static final long serialVersionUID = -6930147321476711514L;
    /**
     * Keyed by Color, including a null key for the no-color instance; read and written only under
     * the class lock.
     */
    private static Map initializeCBG= new HashMap();
    private Color colorBackground;

    /**
     * 取得一个无颜色的ColorBackground
     * @return 无颜色的ColorBackground
     */
    public static ColorBackground getInstance(){
    	// Uses the cache entry for a null color, so repeated calls return the same no-color
    	// object.
    	return getInstance(null);
    }

    /**
     * Synchronized so that a color is never cached twice; equal Color values map to one instance.
     */
    public static synchronized ColorBackground getInstance(Color color){
    	Object obj = initializeCBG.get(color);
    	if(obj != null){
    		return (ColorBackground)obj;
    	}

    	ColorBackground cbg = new ColorBackground(color);
    	initializeCBG.put(color,cbg);
    	return cbg;//返回需要的获取数据
    }

    /**
     * 构造函数
     */
    private ColorBackground(Color color) {
        colorBackground = color;
    }

    /**
     * 返回颜色
     */
    public Color getColor() {
        return colorBackground;
    }

    /**
     * 画这个颜色背景
     * @param g   图形设备
     */
    public void paint(Graphics g, Shape path) {
        Color c = getColor();
        if(c==null){
            return;
        }
        Graphics2D g2d = (Graphics2D)g;
        // Saves and restores the caller's paint so this fill does not leak into later drawing on
        // the same Graphics.
        Paint p2ts = g2d.getPaint();
        g2d.setPaint(c);
        g2d.fill(path);
        g2d.setPaint(p2ts);
    }
    
    /**
     * 画3D效果
     */
    public void paint3DSimulation(Graphics g, Shape s, boolean isFillX) {
    	if(getColor()==null){
            return;
        }
        //利用渐变色来简单画个3D效果
        Graphics2D g2d = (Graphics2D)g;
        Paint oldPaint = g2d.getPaint();
        // Only rectangles get the effect; for any other shape nothing is drawn and the paint is
        // simply restored.
        if(s instanceof Rectangle2D){
        	Rectangle2D rect = (Rectangle2D)s;
        	double x = rect.getX();
        	double y = rect.getY();
        	double width = rect.getWidth();
        	double height = rect.getHeight();
        	Color brighterColor = getColor().brighter();
        	// With the flag set, the bands stack along y. The first third, plus one pixel of
        	// overlap, blends from the color to its brighter shade, and the remaining two thirds
        	// blend back. For y=0 and height=30, the first band covers 0 to 11 and the second 10
        	// to 30. Without the flag, the same split runs along x.
        	if(isFillX){
            	g2d.setPaint(new GradientPaint((float)x, (float)y, getColor(), (float)x, (float)(y+height/3D+1D), 
						(Color)brighterColor));
            	GraphHelper.fillRect(g2d, x, y, width, height/3D+1D);

            	g2d.setPaint(new GradientPaint((float)x, (float)(y+height/3D), (Color)brighterColor, (float)x, (float)(y+height), getColor()));
            	GraphHelper.fillRect(g2d, x, y+height/3D, width, height*2D/3D);
            }
            else {
            	g2d.setPaint(new GradientPaint((float)x, (float)y, getColor(), (float)(x+width/3D+1D), (float)y, 
						(Color)brighterColor));
            	GraphHelper.fillRect(g2d, x, y, width/3D+1D, height);

            	g2d.setPaint(new GradientPaint((float)(x+width/3D), (float)y, (Color)brighterColor, (float)(x+width), (float)y, getColor()));
            	GraphHelper.fillRect(g2d, x+width/3D, y, width*2D/3D, height);
            }
        }

        g2d.setPaint(oldPaint);
    }


    /**
     * 是否一样
     * @param a  对象
     * @return  布尔值
     */
    public boolean equals(Object a) {
        // Equal only when the other object is a ColorBackground whose color ComparatorUtils.equals
        // judges the same.
        return (a instanceof ColorBackground)
                    && ComparatorUtils.equals(((ColorBackground)a).getColor(), this.getColor());
    }

    /**
     * clone
     * @return  返回ColorBackground的拷贝
     */
    public Object clone() throws CloneNotSupportedException {
        return (ColorBackground)super.clone();
    }

    /**
     * 读取对象流
     * @return ColorBackground
     */
    protected Object readResolve() throws InvalidObjectException {
        // Keeps one instance per color after deserialization: an instance already cached for the
        // color replaces the one just read, otherwise the read one is cached. A subclass gets an
        // InvalidObjectException.
        Class clazz = ColorBackground.class;
        if (this.getClass() != clazz) {
            throw new InvalidObjectException("subclass didn't correctly implement readResolve");
        }
        synchronized (ColorBackground.class) {
            Object obj = initializeCBG.get(this.colorBackground);
            if(obj ==null){
            	obj = this;
            	initializeCBG.put(this.colorBackground,obj);
            }
            return obj;
        }
    }

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		
    	// The color key is omitted for a null color, so the no-color instance exports an empty
    	// object.
    	if(this.colorBackground != null){
    		jo.put("color", ChartUtils.color2JS(this.colorBackground));
    	}
    	
		return jo;
	}

	@Override
	public String getBackgroundType() {
		return "ColorBackground";
	}

}
