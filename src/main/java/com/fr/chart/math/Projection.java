/*
 * Maps 3D points and circular arcs to 2D drawing coordinates, using an elevation angle, a rotation
 * angle and a focus distance in one of three modes chosen by a byte code. The sines and cosines of
 * both angles are cached in transient fields. projectee and projecteeArc refresh that cache on
 * first use, and the elevation and rotation setters mark it stale. The four settings round-trip
 * through attributes of a Projection XML element, while toJSONObject also exports the cached
 * values and their flag.
 */
package com.fr.chart.math;

import com.fr.base.XMLable;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

/**
 * 投影。是三维向二维的转换
 *
 */
public final class Projection implements XMLable {
	
	private static final long serialVersionUID = 1L;
	public static final String XML_TAG = "Projection";

	/**
	 * Any byte other than the three constants below makes projectee ignore z and return (x, y)
	 * unchanged.
	 */
	private byte mode = RIGHT_ANGLE;//  投影方式
	
	public static final byte ORTHO = 0;//      正射投影
	public static final byte PERSPECTIVE = 1; //  透视投影
	public static final byte RIGHT_ANGLE = 2;// 直角投影

	/**
	 * Angles are in degrees; focus is the viewer distance used by perspective mode and by
	 * projecteeArc.
	 */
	private int elevation = 15;
	private int rotation = 20 ;
	private int focus = 800; 
	
	
	/**
	 * True while the four cached values below may not match elevation and rotation;
	 * calculateSINCOS clears it.
	 */
	private transient boolean need_cal = true;
	private transient double sin_theta_alpha ;
	private transient double cos_theta_alpha ;
	private transient double sin_theta_beta ;
	private transient double cos_theta_beta ;
	
	public Projection() {
	}
	
	public int getFocus() {
		return focus;
	}

	/**
	 * Focus is not part of the cached values, so no recalculation flag is set here.
	 */
	public void setFocus(int focus) {
		this.focus = focus ;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
		if (!need_cal){
			need_cal = true;
		}
	}

	public int getElevation() {
		return elevation;
	}

	public void setElevation(int elevation) {
		this.elevation = elevation;
		if (!need_cal){
			need_cal = true;
		}
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	
	public java.awt.geom.Point2D projectee(double x, double y, double z){
		// Refreshes the cache first, because each mode below reads the cached sines and cosines.
		calculateSINCOS();
		if (mode == ORTHO) {//  正射投影		    
		    return ortho_projectee(x, y, z);
				
		} else if (mode == PERSPECTIVE) { //透视投影
			return perspective_projectee(x, y, z);

		} else if (mode == RIGHT_ANGLE) { //直角投影
			return right_angle_projectee(x ,y ,z);
		}
		
		// Unknown mode: a plain pass-through that drops z.
		return new Point2D.Double(x, y);
	}
	
	
	public Arc2D projecteeArc(double offset, double rad, double start,double angle) {
		//offset : dx, dy
		// A(dx, dy, dz) project to A' （dx cos beta + dz sin beta, -dx sin alpha sin beta + dy cos alpha +  dz sin alpha cos beta）
		// O' = (0, offset cos alpha) 
		
		calculateSINCOS();
		
		// 按焦距缩放
		double scale = focus/(focus + offset * sin_theta_alpha);
		

		// The circle of radius rad, seen at the elevation, becomes an ellipse centred on x = 0:
		// its width is 2·rad·scale, its height is flattened by sin(elevation), it is shifted by
		// offset·cos(elevation)·scale, and its start angle is turned by rotation. Example with
		// elevation 15, focus 800, offset 100 and rad 50: scale = 800 / (800 + 100·0.2588) ≈
		// 0.969, so the box is about 96.9 wide and 25.1 high.
		Arc2D arc = new Arc2D.Double(
				-rad*scale, 
				-rad*scale*sin_theta_alpha + offset * cos_theta_alpha * scale, 
				2*rad*scale, 
				2*rad*scale*sin_theta_alpha, 
				start+rotation, 
				angle, Arc2D.Double.PIE);
		
		return arc;
	}
	
	private void calculateSINCOS() {
		// Returns early while the cache is current, so repeated projections make no trig calls.
		if (!need_cal) {
			return ;
		}
		
		
		//保存结果以优化速度
		//由于AWT中的坐标系下逆时针角度是负的，
		//所以将其转化为角度的正值
		sin_theta_alpha = Math.sin(Math.toRadians(elevation));
		cos_theta_alpha = Math.cos(Math.toRadians(elevation));
		// Because rotation is negated, sin_theta_beta has the opposite sign of sin(rotation); for
		// example, rotation 20 gives about -0.342.
		sin_theta_beta = Math.sin(Math.toRadians(-rotation));
		cos_theta_beta = Math.cos(Math.toRadians(-rotation));
		
		need_cal = false;
	}
	
	//====================================================================
	/** 
	* 透视投影 
	*   f(x/y/z)" = f(x/y/z)*\frac{focus}{z' + focus}
	 */
	private Point2D perspective_projectee(double x, double y, double z) {
	    double x_ = (x*cos_theta_beta + z*sin_theta_beta);
	    double y_ = (- x*sin_theta_alpha*sin_theta_beta + y*cos_theta_alpha + z*sin_theta_alpha*cos_theta_beta);
	    	
	    // The divisor is the point's depth along the view axis plus focus, so deeper points shrink
	    // toward the origin. A depth of exactly -focus makes the divisor zero and yields infinite
	    // or NaN coordinates.
	    double scale = focus/(x*cos_theta_alpha*sin_theta_beta + y*sin_theta_alpha - z*cos_theta_alpha*cos_theta_beta + focus);
	    return new Point2D.Float((float)(x_*scale), (float)(y_*scale));
	}
	//======================================================================
	
	//====================================================================
 	/**   
	* 正射投影。
	* 
	* 将三维坐标向 X-Y平面投影	*/
	private Point2D ortho_projectee(double x, double y, double z) {
	    // Rotates by the negated rotation about the vertical axis, then tilts by the elevation,
	    // and keeps x and y. Depth is discarded, so sizes do not change with distance.
	    double x_ = (x*cos_theta_beta + z*sin_theta_beta);
	    double y_ = (- x*sin_theta_alpha*sin_theta_beta + y*cos_theta_alpha + z*sin_theta_alpha*cos_theta_beta);
	    
	    return new Point2D.Float((float)x_, (float)y_);
	}
	//====================================================================
	
	//==============================================================
	/**
	 *  直角投影
	 */  
	private Point2D right_angle_projectee(double x, double y, double z) {   	
	    // Oblique projection: x and y are kept, and half of z is added along the two sine
	    // directions. With the defaults (elevation 15, rotation 20), the point (10, 0, 100) gives
	    // x_ = 10 + 50·(-0.342) ≈ -7.1 and y_ = 50·0.2588 ≈ 12.9.
	    double  x_ = x + 0.5*z*sin_theta_beta;
	    double  y_ = y + 0.5*z*sin_theta_alpha;
	    return new Point2D.Float((float)x_, (float)y_);

	}
	//==============================================================
	
	/**
	 * 读取
	 * @param reader XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		
		// Only attributes are read. Absent ones keep their current values, and malformed numbers
		// throw NumberFormatException. Values go through the setters so that the angle cache is
		// marked stale.
		if (reader.isAttr()){
			String mode_str = reader.getAttr("mode");
			if (mode_str != null) {
				setMode(Byte.parseByte(mode_str));
			}
			
			String ev_str = reader.getAttr("elevation");
			if (ev_str != null) {
				setElevation(Integer.parseInt(ev_str));
			}
			
			String rt_str = reader.getAttr("rotation");
			if (rt_str != null) {
				setRotation(Integer.parseInt(rt_str));
			}
			
			String focus_str = reader.getAttr("focus");
			if (focus_str != null) {
				setFocus(Integer.parseInt(focus_str));
			}
		}		
		
	}

	/**
	 * 输出
	 * @param writer XMLPrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Writes the same four attribute names that readXML reads, so a written projection reads
		// back equal.
		writer.startTAG(XML_TAG)
			  .attr("mode", mode)
			  .attr("elevation", elevation)
			  .attr("rotation", rotation)
			  .attr("focus", focus)
			  .end();
	}	
	
	/**
	 * 克隆对象
	 */
	public Object clone() throws CloneNotSupportedException{
		// Object.clone copies every field, including the cached values and need_cal, so the copy
		// does not have to recalculate.
		return (Projection)super.clone();
	}
	
	/**
	* equals方法
	* obj 属性比较
	*/
	public boolean equals(Object obj) {
		// Compares only the four settings; the cached fields derive from them and are ignored.
		if (!(obj instanceof Projection)) {
			return false;
		}
		
		Projection p = (Projection)obj;
		if (p.getElevation() != getElevation()){
			return false;
		} else if (p.getRotation() != getRotation()){
			return false;
		} else if (p.getFocus() != getFocus()){
			return false;
		} else if (p.getMode() != getMode()) {
			return false;
		}
		
		return true;
	}
	
	public JSONObject toJSONObject() throws JSONException{
		JSONObject jo = new JSONObject();		
		jo.put("mode", mode);
		jo.put("elevation", elevation);
		jo.put("focus", focus);
		jo.put("rotation", rotation);
		// The transient cache and its flag are exported too, so these values depend on whether a
		// projection has run since the last angle change.
		jo.put("need_cal", need_cal);
		jo.put("sin_theta_alpha", sin_theta_alpha);
		jo.put("sin_theta_beta", sin_theta_beta);
		jo.put("cos_theta_alpha", cos_theta_alpha);
		jo.put("cos_theta_beta", cos_theta_beta);		
		
		return jo;
	}
}
