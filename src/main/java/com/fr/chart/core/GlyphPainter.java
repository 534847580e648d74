package com.fr.chart.core;

import com.fr.base.Style;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.painter.AbstractPainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * 图表的Painter。
 */
public class GlyphPainter extends AbstractPainter {
	private Glyph glyph;

	public GlyphPainter(Glyph g) {
		glyph = g;
	}

	/**
	 * 设置选择组件的 glyph
	 * @param g glyph 图标组件
	 */
	public void setGlyph(Glyph g) {
		glyph = g;
	}

	/**
	 * 返回选择组件
	 * @return g glyph 图标组件
	 */
	public Glyph getGlyph() {
		return glyph;
	}

	/**
	 * paint
	 * @param androidGraphics 画笔
	 * @param w 宽
	 * @param h 高
	 * @param cs 样式
	 */
	public void paint(Graphics androidGraphics, int w, int h, Style cs) {
		// A null glyph paints nothing.
		if (glyph == null) {
			return;
		}

		Graphics2D g2d = (Graphics2D) androidGraphics;

		// The bounds must have nonzero width and height, or the scale below is not finite.
		Rectangle2D r = glyph.getShape().getBounds();

		// 按比例缩放到给定大小内
		double s = Math.min(w / r.getWidth(), h / r.getHeight());

		g2d.scale(s, s);
		glyph.draw(g2d);
		// Undoes the scale by its inverse instead of restoring a saved transform.
		g2d.scale(1 / s, 1 / s);
	}

	/**
	 * Read the Object from the stream.
	 * @param reader 输入流
	 */
	public void readXML(XMLableReader reader) {

	}

	/**
	 * 写
	 * @param writer 输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
	}

	/**
	 * 拷贝
	 * @return 拷贝的对象
	 * @throws CloneNotSupportedException 不支持拷贝
	 */
	public Object clone() throws CloneNotSupportedException {
		// The glyph is cloned too, so the copy does not share it.
		GlyphPainter pp = (GlyphPainter) super.clone();

		if (glyph != null) {
			pp.setGlyph((Glyph) glyph.clone());
		}

		return pp;
	}
}
