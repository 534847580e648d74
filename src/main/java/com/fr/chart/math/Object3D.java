/*
 * Declares how an object sets and gets the Projection that maps its 3D coordinates to 2D.
 */
package com.fr.chart.math;

/**
 * 可以被三维变换的对象.
 * 
 *
 */
public interface Object3D {
	public void setProjection(Projection projection) ;
	
	public Projection getProjection() ;

}
