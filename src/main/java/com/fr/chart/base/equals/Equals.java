/*
 * Static equality helpers that accept null on either side and first require both arguments to
 * share a class name: equals then defers to the objects' own equals, while euqalsShape compares
 * geometry for arcs, rectangles, cylinders and general paths, using equalsPath to walk paths
 * segment by segment.
 */
package com.fr.chart.base.equals;

import com.fr.chart.shape3d.Cylinder;

import java.awt.Shape;

public class Equals {
	//依赖名称的比较
	public static boolean equals(Object obj1, Object obj2) {
		
		if(obj1 != null){
			if(obj2 == null) return false;
			// Classes are matched by fully qualified name, so Integer 1 and Long 1 are unequal
			// here; two nulls count as equal.
			if(!obj1.getClass().getName().equals(obj2.getClass().getName())) return false;
			
			if(!obj1.equals(obj2)) return false;
		}else{
			if(obj2 != null) return false;
		}
		return true;
	}
	
	public static boolean euqalsShape(Shape obj1, Shape obj2){
		if(obj1 != null){
			if(obj2 == null) return false;
			if(!obj1.getClass().getName().equals(obj2.getClass().getName())) return false;
			
			// Each geometry block returns false only on a mismatch and otherwise falls through, so
			// for shape classes not listed only the class-name check applies.
			if(obj1 instanceof java.awt.geom.Arc2D && obj2 instanceof java.awt.geom.Arc2D){
				java.awt.geom.Arc2D arc1 = (java.awt.geom.Arc2D)obj1;
				java.awt.geom.Arc2D arc2 = (java.awt.geom.Arc2D)obj2;
				if(arc1.getAngleExtent() != arc2.getAngleExtent()) return false;
				if(arc1.getAngleStart() != arc2.getAngleStart()) return false;
				if(arc1.getArcType() != arc2.getArcType()) return false;
				if(arc1.getX() != arc2.getX()) return false;
				if(arc1.getY() != arc2.getY()) return false;
				if(arc1.getWidth() != arc2.getWidth()) return false;
				if(arc1.getHeight() != arc2.getHeight()) return false;
			}
			
			if(obj1 instanceof java.awt.geom.Rectangle2D && obj2 instanceof java.awt.geom.Rectangle2D){
				java.awt.geom.Rectangle2D rec1 = (java.awt.geom.Rectangle2D)obj1;
				java.awt.geom.Rectangle2D rec2 = (java.awt.geom.Rectangle2D)obj2;
				if(rec1.getX() != rec2.getX()) return false;
				if(rec1.getY() != rec2.getY()) return false;
				if(rec1.getWidth() != rec2.getWidth()) return false;
				if(rec1.getHeight() != rec2.getHeight()) return false;
			}
			
			if(obj1 instanceof Cylinder && obj2 instanceof Cylinder){
				Cylinder ang1 = (Cylinder)obj1;
				Cylinder ang2 = (Cylinder)obj2;
				
				// A Cylinder pair is decided entirely by Cylinder's own equals.
				return ang1.equals(ang2);
			}
			
			if(obj1 instanceof java.awt.geom.GeneralPath && obj2 instanceof java.awt.geom.GeneralPath){
				java.awt.geom.GeneralPath ang1 = (java.awt.geom.GeneralPath)obj1;
				java.awt.geom.GeneralPath ang2 = (java.awt.geom.GeneralPath)obj2;
				// Paths are compared by winding rule and then segment by segment.
				if(ang1.getWindingRule() != ang2.getWindingRule()) return false;
				if(!equalsPath(ang1, ang2)) return false;
			}			
		}else{
			if(obj2 != null) return false;
		}
		return true;
	}

	private static boolean equalsPath(java.awt.geom.GeneralPath p1, java.awt.geom.GeneralPath p2){
		java.awt.geom.PathIterator it1 = p1.getPathIterator(null);
		java.awt.geom.PathIterator it2 = p2.getPathIterator(null);
		double[] c1 = new double[6];
		double[] c2 = new double[6];
		while(!it1.isDone() && !it2.isDone()){
			// currentSegment writes only the coordinates its segment type uses (two for a move or
			// line, none for a close), so clearing both arrays keeps a previous segment's
			// leftovers out of the comparison.
			java.util.Arrays.fill(c1, 0);
			java.util.Arrays.fill(c2, 0);
			if(it1.currentSegment(c1) != it2.currentSegment(c2)) return false;
			if(!java.util.Arrays.equals(c1, c2)) return false;
			it1.next();
			it2.next();
		}
		// True only if both paths end together, so a path that is a prefix of the other is
		// unequal.
		return it1.isDone() && it2.isDone();
	}
}
