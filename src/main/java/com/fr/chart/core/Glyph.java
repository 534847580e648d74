package com.fr.chart.core;

import com.fr.base.XMLable;

import java.awt.Graphics;
import java.awt.Shape;
import java.util.Iterator;

/**
 * 图标列表图形组件接口。
 */
public interface Glyph extends XMLable {

	/**
	 * 绘制
	 * @param g 绘制的Graphics
	 */
	public void draw(Graphics g);

	/**
	 * 返回所有的可选择组件
	 * @return 可选择组件的iterator
	 */
	public Iterator selectableChildren();

	/**
	 * 返回图形
	 * @return  组件的形状
	 */
	public Shape getShape();

}
