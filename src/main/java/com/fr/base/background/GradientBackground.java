/*
 * Two-color linear gradient fill, configured through setters and painted with an AWT GradientPaint
 * running either left to right or top to bottom. The gradient endpoints come either from the
 * painted shape's bounding box or from the stored begin and finish coordinates. Painting is
 * skipped unless both colors are set. equals compares every setting, matching colors by packed RGB
 * value, and toJSONObject exports the same settings.
 */
package com.fr.base.background;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.chart.core.ChartUtils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * 编写一种渐变的背景，默认暂时不支持loopBack
 */
public class GradientBackground extends AbstractBackground {
	
	/**
	 * 渐变背景的类型
	 * LEFT2RIGHT 从左到右
	 * TOP2BOTTOM 从上到下
	 */
	public static int LEFT2RIGHT = 0;
	public static int TOP2BOTTOM = 1;
	
	/**
	 * Kept to LEFT2RIGHT or TOP2BOTTOM, because setDirection ignores any other value.
	 */
	private int direction = LEFT2RIGHT;//默认方向
	/**
	 * When true, the gradient spans the shape's bounds; when false, begin and finish are absolute
	 * coordinates along the gradient axis.
	 */
	private boolean useCell = true;
	/**
	 * Passed to GradientPaint: true repeats the color transition back and forth beyond the
	 * endpoints, false keeps the end colors past them.
	 */
	private boolean cyclic = false;
	private float begin=0;
	private float finish = 0;
	private Color color1;
	private Color color2;
	
	
	//setColor
	public void setColor1(Color c){
		this.color1 = c;
	}
	//getColor
	public Color getColor1(){
		return this.color1;
	}
	
	//setColor
	public void setColor2(Color c){
		this.color2 = c;
	}
	
	//getColor
	public Color getColor2(){
		return this.color2;
	}
	
	/**
	 * setDirection
	 * @param d 方向, LEFT2RIGHT 或 TOP2BOTTOM
	 */
	public void setDirection(int d){
		// Any other value leaves the current direction in place.
		if(d!=LEFT2RIGHT && d != TOP2BOTTOM){
			return;
		}
		
		this.direction = d;
	}
	
	/**
	 * getDirection
	 * @return 方向
	 */
	public int getDirection(){
		return this.direction;
	}
	
	/**
	 * use cell
	 * @return 是否使用单元格范围
	 */
	public boolean isUseCell() {
		return useCell;
	}
	
	/**
	 * set useCell
	 * @param useCell 是否使用单元格范围
	 */
	public void setUseCell(boolean useCell) {
		this.useCell = useCell;
	}
	
	/**
	 * get cyclic , default false
	 * @return 是否循环
	 */
	public boolean isCyclic() {
		return cyclic;
	}
	
	/**
	 * set cyclic ,means step back
	 * @param cyclic 是否循环
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setBeginPlace(float b) {
		this.begin = b;
	}
	
	public float getBeginPlace() {
		return this.begin;
	}

	public void setFinishPlace(float f) {
		this.finish = f;
	}
	
	public float getFinishPlace() {
		return this.finish;
	}

	
	public void paint(Graphics g, Shape s){
		Point2D.Float p1 = null;
		Point2D.Float p2 = null;
		// Example with bounds x=10, y=20, width=100, height=50 and LEFT2RIGHT: using the cell
		// gives p1 (10,20) and p2 (110,20). Otherwise begin 0 and finish 200 give p1 (0,20) and p2
		// (200,20), so the gradient can reach past or fall short of the shape.
		if(this.isUseCell()){
			p1 = new Point2D.Float(s.getBounds().x,s.getBounds().y);
			if(this.direction==LEFT2RIGHT){
				p2 = new Point2D.Float(s.getBounds().x + s.getBounds().width,s.getBounds().y);
			}else if(this.direction==TOP2BOTTOM){
				p2 = new Point2D.Float(s.getBounds().x,s.getBounds().y + s.getBounds().height);
			}
		}else{
			if(this.direction==LEFT2RIGHT){
				p1 = new Point2D.Float(this.begin,s.getBounds().y);
				p2 = new Point2D.Float(this.finish,s.getBounds().y);
			}else if(this.direction==TOP2BOTTOM){
				p1 = new Point2D.Float(s.getBounds().x,this.begin);
				p2 = new Point2D.Float(s.getBounds().x,this.finish);
			}
		}
		
		//画出渐变色的效果
		if(this.color1 != null && this.color2 != null){			
			GradientPaint grad = new GradientPaint(p1,this.color1,p2,this.color2,this.cyclic);
			if(grad==null){
				return ;
			}
			
			//画图
			Graphics2D g2d = (Graphics2D)g;
			Paint p2ts = g2d.getPaint();
			g2d.setPaint(grad);
			g2d.fill(s);
			g2d.setPaint(p2ts);
		}
		
	}
	
	
	public void toImage(){
		
	}
	
	
	public boolean equals(Object a){
		if(!(a instanceof GradientBackground)){
			return false;
		}
		
		GradientBackground bg = (GradientBackground)a;
		// Begin, finish, cyclic, useCell and direction must match exactly; colors go through
		// comparaColor.
		if(this.getBeginPlace()==bg.getBeginPlace()
				&& this.getFinishPlace()==bg.getFinishPlace()
				&& this.isCyclic()==bg.isCyclic()
				&& this.isUseCell()==bg.isUseCell()
				&& this.direction==bg.getDirection()
				&& comparaColor(this.getColor1(),bg.getColor1())
				&& comparaColor(this.getColor2(),bg.getColor2())){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 只比较颜色
	 * @param c1 颜色1
	 * @param c2 颜色2
	 * @return 颜色是否相同
	 */
	public boolean comparaColor(Color c1,Color c2){
		// Compares the packed values from getRGB, so two Color objects with the same components
		// match. Two nulls match, and null against a color does not.
		if(c1!=null && c2!=null){
			if(c1.getRGB()==c2.getRGB()){
				return true;
			}
			return false;
		}else if(c1==null && c2==null){
			return true;
		}else{
			return false;
		}
	}
	


	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		
		// Writes every setting, including both colors converted by ChartUtils.color2JS.
		jo.put("direction", this.direction);
		jo.put("beginColor", ChartUtils.color2JS(color1));
		jo.put("endColor", ChartUtils.color2JS(color2));
		jo.put("begin", this.begin);
		jo.put("finish", this.finish);
		jo.put("cyclic", this.cyclic);
		jo.put("useCell", this.useCell);
		
		return jo;
	}

	@Override
	public String getBackgroundType() {
		return "GradientBackground";
	}
	
	@Override
	public void paint3DSimulation(Graphics g, Shape s, boolean light) {	
	}
	
}
