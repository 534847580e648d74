/*
 * A solo glyph for a polyline held in a GeneralPath and painted with a LineStyleInfo. The path is
 * its shape, and equality compares both the path and the line style. XML holds only the path
 * inside a FoldLine tag, while JSON adds the line style. A FoldLine read back from XML therefore
 * keeps the default LineStyleInfo.
 */
package com.fr.chart.core;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.LineStyleInfo;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class FoldLine extends SoloGlyph {

	private static final long serialVersionUID = -1373367876731556523L;
	public static final String XML_TAG = "FoldLine";

	private GeneralPath generalPath;
	/**
	 * Starts with a default style, so a FoldLine built with only a path can still draw.
	 */
	private LineStyleInfo lineStyleInfo = new LineStyleInfo();

	public FoldLine() {

	}

	public FoldLine(GeneralPath generalPath) {
		setGeneralPath(generalPath);
	}

	public void draw(Graphics androidGraphics) {
		lineStyleInfo.paint(androidGraphics, getGeneralPath());
	}

	public Shape getShape() {
		return getGeneralPath();
	}

	public void setGeneralPath(GeneralPath generalPath) {
		this.generalPath = generalPath;
	}

	public GeneralPath getGeneralPath() {
		return generalPath;
	}

	public void setLineStyleInfo(LineStyleInfo l) {
		lineStyleInfo = l;
	}

	public LineStyleInfo getLineStyleInfo() {
		return lineStyleInfo;
	}

	/**
	 * Read the Object from the stream.
	 *
	 * @param reader
	 *            the given XML reader.
	 */
	public void readXML(XMLableReader reader) {
        // The reader calls this per child node; only a GeneralPath child is used and other tags
        // are ignored.
        if (reader.isChildNode() && reader.getTagName().equals("GeneralPath")) {
			setGeneralPath(ReportXMLUtils.readGeneralPath(reader));
        }
	}

    /**
	 * Write the Object to the stream.
	 *
	 * @param writer
	 *            the given XMLPrintWriter.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

		// A null path writes an empty FoldLine tag.
		if (getGeneralPath() != null) {
			ReportXMLUtils.writeGeneralPath(writer, getGeneralPath());
		}

		writer.end();
	}

	/**
	* 比较路径和线型是否相同
	* @param obj
	 *            obj
	* @return 是否
	*/
	public boolean equals(Object obj) {
		if (!(obj instanceof FoldLine)) {
			return false;
		}

		FoldLine fl = (FoldLine) obj;

		// Shapes are compared through Equals.euqalsShape rather than GeneralPath's own equals.
		if (!Equals.euqalsShape(getGeneralPath(), fl.getGeneralPath())) {
			return false;
		}

		if (!Equals.equals(fl.lineStyleInfo, lineStyleInfo)) {
			return false;
		}

		return true;
	}

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();

        if(generalPath != null) {
            // The GeneralPath object itself is put into the JSON, whereas the style is turned into
            // a nested JSONObject.
            jo.put("generalPath", generalPath);
        }
        if(lineStyleInfo != null) {
            jo.put("lineStyleInfo", lineStyleInfo.toJSONObject());
        }

        return jo;
    }
}
