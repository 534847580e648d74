/*
 * Fills an area with one color shaded to look raised. For a Rectangle2D, paint splits the area one
 * third to two thirds and fills both parts with gradients running from the base color to its
 * brighter version and back, so the brightest line sits a third of the way across. isHorizontal
 * picks whether that split runs down the height or along the width, and transparency picks whether
 * both parts are blended with the alpha value. Other shapes get a flat fill with the base color,
 * and the composite is saved on entry and restored at the end.
 */
package com.fr.base.background;

import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.chart.core.ChartCoreConstants;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 *  立体效果的背景.
 *
 */
public class Simulation3DBackground extends AbstractBackground {

    /**
     * 序列化ID
     */
	private static final long serialVersionUID = -4485273404009784524L;

	/**
	 * Base color. When it is null at paint time on a rectangle, paint stores the first chart
	 * palette color here, so that change persists after the call.
	 */
	private Color color;
    
    /**
     * 是否透明
     */
    private boolean transparency;
    
    /**
     * 是否水平
     */
    private boolean isHorizontal;
    
    /**
     * 透明比例
     */
	private float alpha = 0.7f;
    
    /**
     * Defaults give a horizontal, transparent look at alpha 0.7. The color stays null until it is
     * set or until the first rectangle paint fills it in.
     */
    public Simulation3DBackground() {
		setAlpha(0.7f); // 设置默认的透明比例
		setHorizontal(true); // 默认为水平
		setTransparency(true); // 默认为透明
    }
    
    /**
     * Alpha is not passed here and keeps its field value of 0.7f.
     */
    public Simulation3DBackground(Color color, boolean transparency, boolean isHorizontal) {
        setColor(color);
        setTransparency(transparency);
        setHorizontal(isHorizontal);
    } 
    
    /**
     * 得到哪种类型
     */
    public String getBackgroundType() {
        return null;
    }

    public void paint3DSimulation(Graphics g, Shape rectangle,
    		boolean pain3DOriginal) {
    }
	/**
	 * 对制定的存储区域填充一种颜色"模拟"立体效果.
	 * <p>
	 * @param g 印刷对象
	 * @param rectangle 印刷区域
	 */
	public void paint(Graphics g, Shape rectangle) {
		Graphics2D g2d = (Graphics2D)g;
		Composite oldComposite = g2d.getComposite();
		
		if (!(rectangle instanceof Rectangle2D)) {
			/*
			 * 非矩形区域
			 */
			Paint oldPaint = g2d.getPaint();
			// The null-color fallback below is only reached for rectangles, so this flat fill uses
			// whatever getColor returns.
			g2d.setPaint(getColor());
			g2d.fill(rectangle);
			g2d.setPaint(oldPaint);
		} else {
			Rectangle2D rect = (Rectangle2D)rectangle;
			double startx = rect.getX();
			double starty = rect.getY();
			double width = rect.getWidth();
			double height = rect.getHeight();
			
			if(getColor() == null){
				setColor(ChartCoreConstants.CHART_COLOR_ARRAY[0]);
			}
			//获得颜色的光亮部分+颜色的本色
			Color lightColor = getColor().brighter();
			// Horizontal means the gradient runs top to bottom: for height 90 the top 30 units go
			// from base to light and the lower 60 from light back to base.
			if (isHorizontal()) {
				if (isTransparency()) {
					//透明的立体效果
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
					g2d.setPaint(new GradientPaint((float)startx, (float)starty,
							getColor(),(float)startx, (float)(starty + height / 3.0),lightColor));
					GraphHelper.fillRect(g2d, startx, starty, width, height / 3.0);

					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
					g2d.setPaint(new GradientPaint((float)startx, (float)(starty + height / 3.0),
							lightColor, (float)startx,(float)(starty + height),getColor()));
					GraphHelper.fillRect(g2d, startx, starty + height / 3.0,width, height * 2.0 / 3.0);
				} else {
					//不透明的立体效果
					g2d.setPaint(new GradientPaint((float)startx, (float)starty,
							getColor(),(float)startx,(float)(starty + height / 3.0 + 1),lightColor));
					GraphHelper.fillRect(g2d, startx, starty, width, height / 3.0 + 1);

					// The single-argument form gives full opacity, so the second part covers the
					// overlap without blending.
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
					g2d.setPaint(new GradientPaint((float)startx, (float)(starty + height / 3.0),
							lightColor, (float)startx,(float)(starty + height),getColor()));
					GraphHelper.fillRect(g2d, startx, starty + height / 3.0,width, height * 2.0 / 3.0);
				}
			} else {
				// Vertical variant uses the same split and colors along the width; for example,
				// width 90 gives a 30-unit rising part on the left and a 60-unit falling part on
				// the right.
				if (isTransparency()) {
					//透明的立体效果
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
					g2d.setPaint(new GradientPaint((float)startx, (float)starty,
							getColor(),(float)(startx + width / 3.0),(float)starty,lightColor));
					GraphHelper.fillRect(g2d, startx, starty, width / 3.0, height);

					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
					g2d.setPaint(new GradientPaint((float)(startx + width / 3.0), (float)starty,
							lightColor, (float)(startx + width), (float)starty,getColor()));
					GraphHelper.fillRect(g2d, startx + width / 3.0, starty,width * 2.0 / 3.0, height);
				} else {
					//不透明的立体效果
					g2d.setPaint(new GradientPaint((float)startx, (float)starty,
							getColor(),(float)(startx + width / 3.0 + 1.0),(float)starty,lightColor));
					GraphHelper.fillRect(g2d, startx, starty, width / 3.0 + 1.0,height);

					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
					g2d.setPaint(new GradientPaint((float)(startx + width / 3.0), (float)starty,
							lightColor, (float)(startx + width),(float)starty,getColor()));
					GraphHelper.fillRect(g2d, startx + width / 3.0, starty,width * 2.0 / 3.0, height);
				}
			}
		}
		// Only the composite is put back here; in the rectangle branch the last gradient stays as
		// the current paint of g2d.
		g2d.setComposite(oldComposite);
	}
	
	/**
	 * 设置半透明度
	 * <p>
	 * @param alpha 透明度
	 */
	public void setAlpha(float alpha){
		//0.0f(透明); 1.0f(不透明).
		this.alpha = alpha;
	}
	public float getAlpha(){
		return alpha;
	}
	/**
	 * 设置背景底色
	 * <p>
	 * @param c 背景底色
	 */
	public void setColor(Color c){ 
		color = c;
	}
		
	/**
	 * 得到填充颜色
	 * <p>
	 * @return 返回颜色
	 */
	public Color getColor(){
		return color;
	}
	/**
	 * 设置是否立体是透明的
	 * <p>
	 * @param transparency 是否透明
	 */
	public void setTransparency(boolean transparency) {
        this.transparency = transparency;
	}
	/**
	 * 得到是否是透明的
	 * <p>
	 * @return 是否透明
	 */
	public boolean isTransparency(){
		return transparency;
	}
	/**
	 * 设置是否立体是水平的
	 * <p>
	 * @param isHorizontal 是否水平
	 */
	public void setHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
	}
	/**
	 * 得到是否是水平的立体
	 * <p>
	 * @return 水平
	 */
	public boolean isHorizontal(){
		return isHorizontal;
	}
	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}

}
