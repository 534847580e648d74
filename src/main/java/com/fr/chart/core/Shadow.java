/*
 * Paints a soft dark outline around a shape by stroking it several times, from a stroke width of
 * twice shadowWidth down to 2, with each pass darker and more opaque than the one before. setShape
 * must be called before paint, because paint draws nothing while the shape is null.
 */
package com.fr.chart.core;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.io.Serializable;

/**
 * This class handles shape's shadow.
 */
public class Shadow implements Cloneable, Serializable{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 316720726448090470L;
	/**
	 * shadowWidth - Shadow Width
	 */
	private int    	shadowWidth = 6;
	private Shape  	shape;

  
    public Shadow() {
        super();
    }
    
    /**
     * Paint.
     *
     * @param g the <code>Graphics</code> object to paint on
     */
    public void paint(Graphics g) {
    	if(shape == null) {
    		return;
    	}
        Graphics2D g2 = (Graphics2D) g;

        // With the default shadowWidth of 6, alphaStroke is 12, so the loop draws 6 passes with
        // stroke widths 12, 10, … 2. The ratio is (12 - s) / 11, which rises from 0 (white, fully
        // transparent) to 10/11 (mostly black, mostly opaque).
        int alphaStroke = shadowWidth*2;
        for(int shadowStroke = alphaStroke; shadowStroke >= 2; shadowStroke-=2){
            float ratio = (float) (alphaStroke - shadowStroke) / (alphaStroke - 1);

            g2.setPaint(getMixedColor(Color.BLACK, ratio, Color.WHITE, 1-ratio));
            // SRC_ATOP paints only where the destination already has content, using the ratio as
            // extra alpha, so the narrower passes drawn later darken the earlier wide ones.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, ratio));
            g2.setStroke(new BasicStroke(shadowStroke));
            g2.draw(shape);
        }
    }
    /**
     * Set shape
     * 
     * @param shape the indicated shape
     */
    public void setShape(Shape shape) {
        this.shape = shape;
    }
    /**
     * Get shape
     * 
     * @return shape 
     */
    public Shape getShape() {
    	return this.shape;
    }
    
    /**
     * Blends each of the four RGBA components separately. For black and white the alpha is ratio +
     * (1 - ratio) = 1, and a ratio of 0.5 gives a mid gray.
     */
    private Color getMixedColor(Color c1, float pct1, Color c2, float pct2) {
        float[] clr1 = c1.getComponents(null);
        float[] clr2 = c2.getComponents(null);
        for (int i = 0; i < clr1.length; i++) {
            clr1[i] = (clr1[i] * pct1) + (clr2[i] * pct2);
        }
        return new Color(clr1[0], clr1[1], clr1[2], clr1[3]);
    }

	@Override
	public boolean equals(Object obj) {
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return null;
	}
}
