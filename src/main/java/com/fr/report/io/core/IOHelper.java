package com.fr.report.io.core;

import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLableReader;
import com.fr.report.WorkBook;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Small helpers of the exporters and importers: border widths of the line styles, and reading
 * a workbook template from a stream.
 */
public class IOHelper {

	private IOHelper() {
	}

	/**
	 * The width in pixels of a border of the given line style (0 for none).
	 */
	public static int getBorderWidth(int lineStyle) {
		return GraphHelper.getLineStyleSize(lineStyle);
	}

	/**
	 * Reads a .cpt template (the XML of a workbook) from the stream in the given encoding; null
	 * when the stream holds no XML element.
	 */
	public static WorkBook generateTemplate(InputStream in, String encoding) throws Exception {
		XMLableReader reader = XMLableReader.createXMLableReader(new InputStreamReader(in, encoding));
		if (reader == null) {
			return null;
		}
		WorkBook workBook = new WorkBook();
		reader.readXMLObject(workBook);
		return workBook;
	}
}
