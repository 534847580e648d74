package com.fr.report.io;

import java.io.InputStream;
import java.io.InputStreamReader;

import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.io.xml.SynchronizedReportSettings;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.io.xml.SynchronizedVersion;

/**
 * Reads a template file (.cpt, UTF-8 XML) into a workbook.
 * <p>
 * The reading thread keeps the file's version and style list while it reads; cells and float
 * elements name their style by index and get it once the whole file is read.
 */
public class TemplateImporter extends AbstractImporter {

	public TemplateImporter() {
	}

	/**
	 * The workbook of the template in the stream; null for no stream. A stream that holds no
	 * well-formed XML throws an IOException.
	 */
	public WorkBook generate(InputStream in) throws Exception {
		return generate(in, "UTF-8");
	}

	/**
	 * The workbook of the template in the stream, read in the given encoding.
	 */
	public WorkBook generate(InputStream in, String encoding) throws Exception {
		if (in == null) {
			return null;
		}
		Thread thread = Thread.currentThread();
		// Clears any version and style list this thread kept, so a failed or earlier read does not
		// leak into this one.
		SynchronizedVersion.removeSynchronizedVersion(thread);
		SynchronizedStyleList.removeSynchronizedStyleList(thread);
		try {
			XMLableReader reader = XMLableReader.createXMLableReader(new InputStreamReader(in, encoding));
			if (reader == null) {
				return null;
			}
			WorkBook workBook = new WorkBook();
			reader.readXMLObject(workBook);

			// Styles are applied only now, because the StyleList follows the elements that name
			// them by index.
			SynchronizedStyleList.getSynchronizedStyleList(thread).applyStyles();

			// older templates keep one report settings for the whole workbook
			ReportSettings settings = SynchronizedReportSettings.removeSynchronizedReportSettings(workBook);
			if (settings != null) {
				for (int i = 0; i < workBook.getReportCount(); i++) {
					Report report = workBook.getReport(i);
					if (report != null) {
						// Each report gets its own clone, so changing one report's settings leaves
						// the others alone.
						report.setReportSettings((ReportSettings) settings.clone());
					}
				}
			}
			return workBook;
		} finally {
			// Runs on failure as well, so the thread keeps no version or style list after the
			// read.
			SynchronizedVersion.removeSynchronizedVersion(thread);
			SynchronizedStyleList.removeSynchronizedStyleList(thread);
		}
	}
}
