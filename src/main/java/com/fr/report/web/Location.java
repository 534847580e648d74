package com.fr.report.web;

import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 * 预览工具栏部署在页面中的位置.
 */
public abstract class Location implements Serializable, Cloneable {
    /**
     * Constructor.
     */
    public Location() {
    }

    /**
     * Creates a location that is the top part of report and inline the report.
     * @return location
     */
    public static Location createTopEmbedLocation() {
        // 1 is the top position used by Embed.
        return new Embed(1);
    }

    /**
     * Creates a location that is the bottom part of report and inline the report.
     * @return location bottom location
     */
    public static Location createBottomEmbedLocation() {
        // 3 is the bottom position used by Embed.
        return new Embed(3);
    }

    /**
     * Creates a location embeds in report, and is top or bottom part.
     * @param position value. 1 for top, any other value for bottom.
     * @return location embed location
     */
    public static Location createEmbedLocation(int position) {
        // Any value other than 1 becomes 3, so for example 0 or 2 both produce a bottom toolbar.
        return new Embed(position);
    }

    /**
     * Creates a location that float along with the report.
     * @param top value of top location in pixel
     * @param bottom value of bottom location in pixel
     * @param left value of left location in pixel
     * @param right value of right location in pixel
     * @return location
     */
    public static Location createFloatLocation(int top, int bottom, int left, int right) {
        return new Float(top, bottom, left, right);
    }

    /**
     * Writes the location to XML.
     *
     * @param location the specific location;
     * @param writer XML writer.
     */
    public static void writeXML(Location location, XMLPrintWriter writer) {
        // A null location writes nothing, not even an empty Location tag.
        if (location != null) {
            writer.startTAG("Location");
            if (location instanceof Embed) {
                final Embed embed = (Embed) location;
                writer.startTAG("Embed")
                        .attr("position", embed.getPosition())
                        .end();
            } else if(location instanceof Float) {
                final Float float1 = (Float)location;
                writer.startTAG("Float")
                    .attr("left", float1.getLeft())
                    .attr("right", float1.getRight())
                    .attr("top", float1.getTop())
                    .attr("bottom", float1.getBottom())
                    .end();
            }
            // Closes the Location tag; a subclass other than Embed or Float produces an empty tag.
            writer.end();
        }
    }

    /**
     * Reads a location from XML.
     * @param reader XML reader
     * @return the location read, or null if none was found
     */
    public static Location readXML(XMLableReader reader) {
        // The anonymous reader stores the parsed location in obj; it stays null when no recognized
        // child is found.
        XMLObject xmlObject = new XMLObject(null) {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    final String tagName = reader.getTagName();
                    String position;
                    // An Embed tag without a position attribute yields no location.
                    if ("Embed".equals(tagName) && (position = reader.getAttr("position")) != null) {
                        // Throws NumberFormatException on a non-numeric position.
                        obj = Location.createEmbedLocation(Integer.parseInt(position));

                    } else if ("Float".equals(tagName)) {
                        // -1 marks a missing side; toJSONConfig omits any negative side.
                        int left = -1, right = -1, top = -1, bottom = -1;
                        String num;
                        if ((num = reader.getAttr("left")) != null) {
                            left = Integer.parseInt(num);
                        }

                        if ((num = reader.getAttr("right")) != null) {
                            right = Integer.parseInt(num);
                        }

                        if ((num = reader.getAttr("top")) != null) {
                            top = Integer.parseInt(num);
                        }

                        if ((num = reader.getAttr("bottom")) != null) {
                            bottom = Integer.parseInt(num);
                        }

                        // Argument order is top, bottom, left, right, which differs from the
                        // attribute order written to XML.
                        obj = Location.createFloatLocation(top, bottom, left, right);
                    }
                }
            }
        };

        reader.readXMLObject(xmlObject);
        return (Location) xmlObject.getObject();
    }


    /**
     * Embed location. The specified position relative to report.
     */
    public static final class Embed extends Location {

        // 1 is top, 3 is bottom
        private int position = 1;

        /**
         * Constructor.
         */
        public Embed() {
        }

        /**
         * Constructor.
         * @param embedPosition position of the embed location. 1 means top;
         * any other value means bottom.
         */
        public Embed(int embedPosition) {
            // Normalizes to 1 or 3 so only two positions exist after construction.
            this.position = (embedPosition == 1) ? 1 : 3;
        }

        /**
         * Returns the position.
         * @return position value.
         */
        public int getPosition() {
            return position;
        }

        /**
         * Sets position value.
         * @param position value. 1 for top or 3 for bottom.
         */
        public void setPosition(int position) {
            // Unlike the constructor, this stores the value without normalizing it.
            this.position = position;
        }
    }


    /**
     * Floating toolbar. The specified absolute location of toolbar.
     */
    public static final class Float extends Location {

        /**
         * A side below zero is treated as unset when the toolbar JSON is built.
         */
        private int top, bottom, left, right;

        /**
         * Constructor.
         */
        public Float() {

        }

        /**
         * Constructor.
         * @param top value in pixel
         * @param bottom value in pixel
         * @param left value in pixel
         * @param right value in pixel
         */
        public Float(int top, int bottom, int left, int right) {
            this.top = top;
            this.bottom = bottom;
            this.left = left;
            this.right = right;
        }

        /**
         * Returns the top value.
         * @return the top value in pixel
         */
        public int getTop() {
            return top;
        }

        /**
         * Sets the top value.
         * @param top the top value in pixel
         */
        public void setTop(int top) {
            this.top = top;
        }

        /**
         * Returns the bottom value.
         * @return the bottom value in pixel
         */
        public int getBottom() {
            return bottom;
        }

        /**
         * Sets the bottom value.
         * @param bottom the bottom value in pixel
         */
        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        /**
         * Returns the left value.
         * @return the left value in pixel
         */
        public int getLeft() {
            return left;
        }

        /**
         * Sets the left value.
         * @param left the left value in pixel
         */
        public void setLeft(int left) {
            this.left = left;
        }

        /**
         * Returns the right value.
         * @return the right value in pixel
         */
        public int getRight() {
            return right;
        }

        /**
         * Sets the right value.
         * @param right the right value in pixel
         */
        public void setRight(int right) {
            this.right = right;
        }
    }

}
