/*
 * Holds one slanted-line segment as a start and end point plus the horizontal width between them,
 * which BiasLine uses as the room for one line of text; the points are wrapped in
 * Point2DSerializable when the object is serialized.
 */
package com.fr.report.painter;

import com.fr.base.core.serializable.Point2DSerializable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * biasLine间 隔span
 *
 */
class BiasLineSpan implements Cloneable, Serializable {
    private Point2D startPoint;

    /**
     * lineWidth is endX - startX, e.g. 80 for points (10, 5) and (90, 25); it is set only here, so
     * the point setters leave it unchanged.
     */
    BiasLineSpan(Point2D startPoint, Point2D endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.setLineWidth(endPoint.getX() - startPoint.getX());
    }

    private Point2D endPoint;
    private double lineWidth;

    public Point2D getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Point2D startPoint) {
        this.startPoint = startPoint;
    }

    public Point2D getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Point2D endPoint) {
        this.endPoint = endPoint;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
        ois.defaultReadObject();

        Object start = ois.readObject();
        // A null point is written as a null object, so each point is read back from its own slot.
        if (start != null) {
            this.startPoint = ((Point2DSerializable) start).getPoint2D();
        }

        Object end = ois.readObject();
        if (end != null) {
            this.endPoint = ((Point2DSerializable) end).getPoint2D();
        }
    }

    /**
     * Writes the start point before the end point, each wrapped or null, the same order readObject
     * reads them back in.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();

        if (startPoint != null) {
            oos.writeObject(new Point2DSerializable(startPoint));
        } else {
            oos.writeObject(null);
        }

        if (endPoint != null) {
            oos.writeObject(new Point2DSerializable(endPoint));
        } else {
            oos.writeObject(null);
        }
    }


}
