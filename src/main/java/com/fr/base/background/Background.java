/*
 * Contract for a fill that paints itself into a given Shape, optionally with a 3D-style shading
 * flag, and exports itself as a JSON object plus a type-name string.
 */
package com.fr.base.background;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics;
import java.awt.Shape;
import java.io.Serializable;

public interface Background extends Cloneable, Serializable {
    public void paint(Graphics g, Shape s);
    public void paint3DSimulation(Graphics g, Shape s, boolean light);
    public boolean equals(Object a);
    public Object clone() throws CloneNotSupportedException;
    
    /**
     * 转化为json对象
     */
	public JSONObject toJSONObject() throws JSONException;
	
	/**
	 * 获取背景类型
	 */
	public String getBackgroundType();
}
