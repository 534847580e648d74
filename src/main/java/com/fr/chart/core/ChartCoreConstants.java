/*
 * Gathers static defaults shared by chart drawing code: a series color palette, three marker
 * sequences, spacing values, fixed colors, a true/false choice list and five general style
 * presets. Everything is built when the class is first loaded and read directly through static
 * fields, as the class has no methods.
 */
package com.fr.chart.core;

import com.fr.base.background.ColorBackground;
import com.fr.chart.GeneralInfo;
import com.fr.chart.marker.CircleFilledMarker;
import com.fr.chart.marker.CircleMarker;
import com.fr.chart.marker.CrossMarker;
import com.fr.chart.marker.DiamondFilledMarker;
import com.fr.chart.marker.DiamondMarker;
import com.fr.chart.marker.DowJonesMarker;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.MinusSignMarker;
import com.fr.chart.marker.NullMarker;
import com.fr.chart.marker.PlusSignMarker;
import com.fr.chart.marker.SquareFilledMarker;
import com.fr.chart.marker.SquareMarker;
import com.fr.chart.marker.StarMarker;
import com.fr.chart.marker.TriangleFilledMarker;
import com.fr.chart.marker.TriangleMarker;
import com.fr.chart.marker.XMarker;

import java.awt.Color;
import java.io.Serializable;

/**
 * 系统常量集
 */

public class ChartCoreConstants implements Serializable {

	private static final long serialVersionUID = -8388673215884086387L;
	public static final int ELEMENT_GAP = 4;
	
	public static final int TEXT_WIDTH_GAP = 1;
	
	/**
	 * Not final, so an assignment anywhere changes the value for every reader in the same class
	 * loader.
	 */
	public static double addForDateStart = 8640.0;
	/**
	 * Thirty-nine colors in a fixed order, so valid indexes run from 0 to 38 and code picking a
	 * color per series must keep its index inside that range or get
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final Color []CHART_COLOR_ARRAY ={
		new java.awt.Color(225,88,42 ), new java.awt.Color(250,188,91),
		new java.awt.Color(90,154,242), new java.awt.Color(191,191,191),
		new java.awt.Color(20,114,157), new java.awt.Color(192,116,26),
		new java.awt.Color(33, 191,111), new java.awt.Color(28,163,191),
		new java.awt.Color(119,186,13), new java.awt.Color(182,203,4),
		new java.awt.Color(150,80,80),  new java.awt.Color(156,156,219),
		new java.awt.Color(77,85,133),  new java.awt.Color(203,219,156),
		new java.awt.Color(100,120,58), new java.awt.Color(227,203,148),
		new java.awt.Color(227,186,84), new java.awt.Color(140,109,52),
		new java.awt.Color(227,148,155),new java.awt.Color(212,99,107),
		new java.awt.Color(171,75,75),	new java.awt.Color(133,60,60),
		new java.awt.Color(219,156,212),new java.awt.Color(204,108,108),
		new java.awt.Color(125,67,116), new java.awt.Color(80,77,133),
		new java.awt.Color(191,219,156),new java.awt.Color(123,163,83),
		new java.awt.Color(163,83,131),	new java.awt.Color(153,0,137),
		new java.awt.Color(58,153,34), 	new java.awt.Color(158,53,53),
		new java.awt.Color(180,204,106),new java.awt.Color(139,163,83),
		new java.awt.Color(100,120,58), new java.awt.Color(227,203,148),
		new java.awt.Color(156,156,219),new java.awt.Color(116,116,181),
		new java.awt.Color(77,85,133)
	};
	
	/**
	 * Thirteen markers; the next array holds the same thirteen in the same order behind a leading
	 * NullMarker, so entry i here matches entry i+1 there, for example StarMarker at 1 here and 2
	 * there. Each array builds its own marker instances.
	 */
	public static final Marker[] LINE_MARKER_ARRAY = {
		new DiamondFilledMarker(), new StarMarker(),
		new SquareFilledMarker(),  new XMarker(),
		new TriangleFilledMarker(),new CrossMarker(), 
		new PlusSignMarker(),new CircleFilledMarker(),
		new MinusSignMarker(), 
		new DiamondMarker(), new SquareMarker(),
		new TriangleMarker(), new CircleMarker(),  
	};
	

	//同上，首项为不画marker的风格
	public static final Marker[] LINE_MARKER_ARRAY2 = {
		new NullMarker(),
		new DiamondFilledMarker(), new StarMarker(),
		new SquareFilledMarker(),  new XMarker(),
		new TriangleFilledMarker(),new CrossMarker(), 
		new PlusSignMarker(),new CircleFilledMarker(),
		new MinusSignMarker(), 
		new DiamondMarker(), new SquareMarker(),
		new TriangleMarker(), new CircleMarker(),
		
	};
	
    public static final String TextAttributes_Tag = "TextAttributes";
    
    /**
     * Fifteen markers: NullMarker first, then the rest in alphabetical class-name order, including
     * DowJonesMarker, which neither line array has, so an index here does not select the same
     * marker as in those arrays.
     */
    public static final Marker[] MarkerArray = { 
			new NullMarker(), new CircleFilledMarker(),
			new CircleMarker(), new CrossMarker(), new DiamondFilledMarker(), new DiamondMarker(),
			new DowJonesMarker(), new MinusSignMarker(),new PlusSignMarker(),
			new SquareFilledMarker(), new SquareMarker(), new StarMarker(), new TriangleFilledMarker(),
			new TriangleMarker(), new XMarker(), 
		};
    	

	 public static final Color CHART_SHALLOW_COLOR = Color.BLACK;
	 
	 public static final Color CHART_DEFAUT_3D_COLOR = Color.LIGHT_GRAY;
	 
	 public static final Color BG_COLOR = new Color(171,222,239);
	 public static final Color BG_BORDER_COLOR = new Color(82,185,219);
	 
	 public static final Color ALERTATION_COLOR = Color.RED;
	 
	 //兩個bar之间的间隙
	 public final static double DISTANCE_BETWEEN_BAR_AND_BAR = 1.0;
	 //兩個bar和tickMark間的距離
	 public final static double DISTANCE_BETWEEN_BAR_AND_TICKMARK = 4.0;
	 
	 
	 /**
	  * new Boolean makes fresh objects, so entries must be tested with equals or booleanValue
	  * rather than == against Boolean.TRUE; index 0 holds true and index 1 false.
	  */
	 public static final Boolean[] booleans = {new Boolean(true),new Boolean(false)};
	 
	 
	 /**
	  * Five presets, each built from a solid ColorBackground, a second color, an int and a float,
	  * with the floats rising from 0.1 to 0.6 across the entries.
	  */
	 public static final GeneralInfo[] infos = 
		 {	
		 		new GeneralInfo(ColorBackground.getInstance(Color.WHITE), Color.black,3, (float)0.1),
		 		new GeneralInfo(ColorBackground.getInstance(Color.GRAY), Color.ORANGE,7, (float)0.2),
		 		new GeneralInfo(ColorBackground.getInstance(Color.green), Color.yellow,6, (float)0.3),
		 		new GeneralInfo(ColorBackground.getInstance(Color.black), Color.cyan,4, (float)0.5),
		 		new GeneralInfo(ColorBackground.getInstance(Color.LIGHT_GRAY), Color.WHITE,1, (float)0.6),	 
		 };
	 
}
