package com.fr.report.io.core;

import com.fr.base.core.GraphHelper;
import com.fr.report.WorkBook;
import com.fr.report.io.TemplateImporter;

import java.io.InputStream;

/**
 * Small helpers of the exporters and importers: border widths of the line styles, and reading
 * a workbook template from a stream.
 */
public class IOHelper {

	/**
	 * Holds only static helpers.
	 */
	private IOHelper() {
	}

	/**
	 * The width in pixels of a border of the given line style (0 for none).
	 */
	public static int getBorderWidth(int lineStyle) {
		return GraphHelper.getLineStyleSize(lineStyle);
	}

	/**
	 * Reads a .cpt template (the XML of a workbook) from the stream in the given encoding, as
	 * TemplateImporter does, styles and report settings included.
	 */
	public static WorkBook generateTemplate(InputStream in, String encoding) throws Exception {
		// A null stream gives null.
		return new TemplateImporter().generate(in, encoding);
	}
}
