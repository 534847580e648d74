/*
 * The point is transient, so writeObject appends a flag for whether there is one, then its x and y
 * as doubles. readObject reads these back in that order and always rebuilds a Point2D.Double,
 * whatever subclass was written.
 */
package com.fr.base.core.serializable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Carries a point through Java serialization, stored as its two coordinates.
 */
public class Point2DSerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient Point2D point2D;

	public Point2DSerializable(Point2D point2D) {
		this.point2D = point2D;
	}

	public Point2D getPoint2D() {
		return point2D;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeBoolean(point2D != null);
		if (point2D != null) {
			out.writeDouble(point2D.getX());
			out.writeDouble(point2D.getY());
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (in.readBoolean()) {
			// Java evaluates arguments left to right, so x is read before y, matching the write
			// order.
			point2D = new Point2D.Double(in.readDouble(), in.readDouble());
		} else {
			point2D = null;
		}
	}
}
