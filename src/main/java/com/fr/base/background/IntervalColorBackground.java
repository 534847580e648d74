/*
 * Paints a rectangle with alternating bands of one color, leaving every other band unpainted so
 * whatever lies below shows through. The position value picks the direction: 2 or 4 stack bands
 * upward from the bottom edge, and any other value lays them left to right. The band size comes
 * from intervalLength, which must be set before painting. Shapes that are not Rectangle2D get
 * nothing painted, and the caller's paint is put back afterwards.
 */
package com.fr.base.background;

import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * 区间颜色背景.
 *
 */
public class IntervalColorBackground extends AbstractBackground {

	private static final long serialVersionUID = -3686146578900215327L;
    
	/**
	 * Defaults to 2, so a background built with the no-argument constructor stacks its bands along
	 * the height.
	 */
	private int position = 2;
	private Color bgColor;
	private double intervalLength;
	// 如果Position是2或4则代表区间颜色沿高度方向的循环长
	// 如果Position是其他则代表区间颜色的循环宽	
	public IntervalColorBackground(){
		
	}
	public IntervalColorBackground(Color bgColor, int position){
		this.bgColor = bgColor;
		this.position = position;
	}
	  /**
     * 立体阴影 
     * <p>
     * @param g 印刷对象
     * @param rectangle 印刷区域
     */
    public void paint3DSimulation(Graphics g, Shape rectangle,boolean pain3DOriginal) {
    	
    }
	/**
	 * 对制定的存储区域按区间交替填充背景颜色.
	 * <p>
	 * @param g 印刷对象
	 * @param rectangle 印刷区域
	 */
	public void paint(Graphics g, Shape rectangle) {
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		double intervalLength = getIntervalLength();
		
		if (!(rectangle instanceof Rectangle2D)) {
			/*
			 * 非矩形区域
			 */
			return;
		}
		Rectangle2D rect = (Rectangle2D)rectangle;
		double width = rect.getWidth();
		double height = rect.getHeight();
		double startx = rect.getX();
		// Bands are measured from the bottom edge upward, so the first filled band (r = 0) touches
		// the bottom of the rectangle.
		double starty = rect.getY() + height;
		
		// Counts whole bands only; for height 110 and interval 25, count is 4, bands 0 and 2 are
		// filled, and 10 units remain at the top.
		int count = (int)(height/intervalLength);    //区间颜色的循环次数
		int count1 = (int)(width/intervalLength);
		if(this.getPosition() == 2 || this.getPosition() == 4 ){
			for (int r = 0; r < count; r++) {
				if (r % 2 == 0){
					g2d.setPaint(bgColor);
					GraphHelper.fillRect(g2d, startx, starty - (r+1)*intervalLength, width, intervalLength);
				}
			}
			// The leftover strip continues the alternation. With an even count it is the next
			// filled band, so in the 110/25 example the top 10 units are filled. With an odd count
			// the last whole band was already filled, so the strip is left empty.
			if(count%2 == 0){
				g2d.setPaint(bgColor);
				GraphHelper.fillRect(g2d, startx, rect.getY(), width, height - count*intervalLength);
			}

		}else{			
			for (int r = 0; r < count1; r++) {				
					if (r % 2 == 0){
						g2d.setPaint(bgColor);
						GraphHelper.fillRect(g2d, startx + r*intervalLength, rect.getY(), intervalLength, height);
				}
			}
			if(count1%2 == 0){
				g2d.setPaint(bgColor);
				GraphHelper.fillRect(g2d, startx + count1*intervalLength, rect.getY(), width - count1 * intervalLength, height );
			}

		}
		// Puts back the paint that was current on entry, so the bands' color does not leak into
		// later drawing.
		g2d.setPaint(oldPaint);
	}
	
	/**
	 * 设置背景底色
	 * <p>
	 * @param c 背景底色
	 */
	public void setColor(Color c){ 
		bgColor = c;
	}
		
	/**
	 * 得到填充颜色
	 * <p>
	 * @return 填充颜色
	 */
	public Color getColor(){
		return bgColor;
	}
	/**
	 * 区间的类型
	 * <p>
	 * @param position 区间颜色类型
	 */
	public void setPosition(int position){		
		this.position = position;
	}
	/**
	 * 得到区间颜色类型
	 * <p>
	 * @return 区间颜色类型
	 */
	public int getPosition(){
		return this.position;
	}
	public void setIntervalLength(double intervalLength){
		this.intervalLength = intervalLength;
	}
	public double getIntervalLength(){
		return intervalLength;
	}
	
	@Override
	public String getBackgroundType() {
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}
}
