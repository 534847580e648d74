package com.fr.report.io.xml;

import java.util.Map;
import java.util.WeakHashMap;

import com.fr.report.AbstractWorkBookTemplate;
import com.fr.report.ReportSettings;

/**
 * Report settings that an older template keeps for the whole workbook. They are held here
 * while the workbook is read, then given to each report that has no settings of its own.
 */
public class SynchronizedReportSettings {

	/**
	 * Weak keys let an entry go once its template is otherwise unreachable, so settings that are
	 * never removed do not keep the workbook alive. WeakHashMap is not thread-safe, hence every
	 * access locks it.
	 */
	private static Map templateSettingsMap = new WeakHashMap();

	private SynchronizedReportSettings() {
	}

	public static void putSynchronizedReportSettings(AbstractWorkBookTemplate template, ReportSettings settings) {
		synchronized (templateSettingsMap) {
			templateSettingsMap.put(template, settings);
		}
	}

	public static ReportSettings getSynchronizedReportSettings(AbstractWorkBookTemplate template) {
		synchronized (templateSettingsMap) {
			return (ReportSettings) templateSettingsMap.get(template);
		}
	}

	/**
	 * Removes and returns the settings held for the template.
	 */
	public static ReportSettings removeSynchronizedReportSettings(AbstractWorkBookTemplate template) {
		synchronized (templateSettingsMap) {
			return (ReportSettings) templateSettingsMap.remove(template);
		}
	}
}
