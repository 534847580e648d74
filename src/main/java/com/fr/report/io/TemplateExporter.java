package com.fr.report.io;

import java.io.OutputStream;

import com.fr.base.Style;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.report.WorkBook;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.io.xml.SynchronizedVersion;

/**
 * Writes a workbook as a template file (.cpt, UTF-8 XML): a WorkBook element with the xml
 * version and version, the workbook's own XML, and the list of the styles its elements name
 * by index. The stream is flushed, not closed.
 */
public class TemplateExporter extends AbstractExporter {

	public TemplateExporter() {
	}

	/**
	 * Writes a WorkBook element: the xml version, the version, the workbook's own XML, then the
	 * StyleList.
	 */
	public void export(OutputStream out, WorkBook book) throws Exception {
		Thread thread = Thread.currentThread();
		// Clears the style list this thread kept, so no styles from an earlier export on the same
		// thread get in.
		SynchronizedStyleList.removeSynchronizedStyleList(thread);
		try {
			XMLPrintWriter writer = XMLPrintWriter.create(out);
			writer.startTAG("WorkBook");
			writer.startTAG("XMLVersion").textNode(SynchronizedVersion.CURRENT_XML_VERSION).end();
			writer.startTAG("Version").textNode(String.valueOf(SynchronizedVersion.CURRENT_VERSION)).end();
			book.writeXML(writer);

			// The style list is filled while book.writeXML writes style indexes, so it must be
			// written after the workbook.
			SynchronizedStyleList styleList = SynchronizedStyleList.getSynchronizedStyleList(thread);
			writer.startTAG("StyleList");
			for (int i = 0; i < styleList.getStyleCount(); i++) {
				Style style = styleList.getStyle(i);
				// A null entry is written as the default style, so later styles keep the index
				// they were written under.
				ReportXMLUtils.writeStyle(writer, style == null ? Style.DEFAULT_STYLE : style);
			}
			writer.end();

			writer.end();
			// The caller owns the stream, so it is flushed and left open.
			writer.flush();
		} finally {
			// Runs on failure as well, so the thread never keeps the list.
			SynchronizedStyleList.removeSynchronizedStyleList(thread);
		}
	}
}
