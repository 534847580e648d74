/*
 * Supplies a line across the w by h box, running from top-left to bottom-right by default, or from
 * bottom-left to top-right when isPositiveArrow is set. That flag is the painter's only state and
 * is saved and loaded through an Attributes XML element.
 */
package com.fr.report.painter.shape;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * Paints a straight line.
 */
public class LineShapePainter extends AbstractShapePainter {
	// true: line goes from bottom-left to top-right
	private boolean isPositiveArrow = false;
    
	public Shape getShape(double w, double h) {
		if (isPositiveArrow()) {
			return new Line2D.Double(0, h, w, 0);
		}
		
		return new Line2D.Double(0, 0, w, h);
	}
	
	public boolean isPositiveArrow() {
		return isPositiveArrow;
	}

	public void setPositiveArrow(boolean isPositiveArrow) {
		this.isPositiveArrow = isPositiveArrow;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		// The value is read only from an Attributes child node; if the attribute is missing, the
		// current value is kept.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attributes")) {
				String attr = null;
		        if ((attr = reader.getAttr("isPositiveArrow")) != null) {
		        	setPositiveArrow(Boolean.valueOf(attr).booleanValue());
		        }
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		writer.startTAG("Attributes").attr("isPositiveArrow", isPositiveArrow()).end();
	}
}
