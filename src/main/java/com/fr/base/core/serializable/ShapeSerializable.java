package com.fr.base.core.serializable;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Carries a shape through Java serialization. A serializable shape, such as a
 * Rectangle2D.Double, comes back as the same kind of shape; any other comes back as a
 * general path of the same outline.
 */
public class ShapeSerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient Shape shape;

	public ShapeSerializable(Shape shape) {
		this.shape = shape;
	}

	public Shape getShape() {
		return shape;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Null and serializable shapes are written as they are, so they read back as the same
		// class.
		if (shape == null || shape instanceof Serializable) {
			out.writeObject(shape);
		} else {
			// Any other shape is written as a GeneralPath copy of its outline.
			out.writeObject(new GeneralPath(shape));
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Gives back whatever class was written.
		shape = (Shape) in.readObject();
	}
}
