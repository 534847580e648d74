/*
 * Adds a depth accessor to Object3D for plots drawn with three-dimensional depth.
 */
package com.fr.chart.math;

/**
 * 具有三维深度的图.
 *
 */
public interface Plot3D extends Object3D{
	public int getDeep(); 

}
