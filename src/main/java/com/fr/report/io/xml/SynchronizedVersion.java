package com.fr.report.io.xml;

import java.util.Hashtable;
import java.util.Map;

/**
 * The version of the XML file a thread is reading. Readers set it from the Version and
 * XMLVersion tags and later parts of the same file read their older forms by it.
 */
public class SynchronizedVersion {

	/**
	 * The xml version from which reports keep their own web attributes instead of merging them
	 * into the workbook's.
	 */
	public static final String REPORT_REFECT_FOR65_XML_VERSION = "20090101";

	/**
	 * The xml version written with templates and configuration files.
	 */
	public static final String CURRENT_XML_VERSION = "20100101";

	/**
	 * The version written with templates.
	 */
	public static final double CURRENT_VERSION = 6.5;

	/**
	 * Keyed by thread so reads on different threads keep separate versions; an entry stays until
	 * removeSynchronizedVersion is called.
	 */
	private static Map threadVersionMap = new Hashtable();

	/**
	 * A file without a Version tag is read as the current version.
	 */
	private double version = CURRENT_VERSION;
	private String xmlVersion = null;

	/**
	 * The version of the thread, created with the current version on first use.
	 */
	public static SynchronizedVersion getSynchronizedVersion(Thread thread) {
		synchronized (threadVersionMap) {
			SynchronizedVersion sv = (SynchronizedVersion) threadVersionMap.get(thread);
			if (sv == null) {
				sv = new SynchronizedVersion();
				threadVersionMap.put(thread, sv);
			}
			return sv;
		}
	}

	/**
	 * Forgets the version of the thread, when it has finished reading.
	 */
	public static void removeSynchronizedVersion(Thread thread) {
		threadVersionMap.remove(thread);
	}

	/**
	 * Whether the current thread reads a file of the 6.5 report layout or later. A file that
	 * names no xml version is taken as current.
	 */
	public static boolean isAfterREPORT_REFECT_FOR65_XML_VERSION() {
		String xv = getSynchronizedVersion(Thread.currentThread()).getXmlVersion();
		if (xv == null) {
			return true;
		}
		// Compared as text, which orders correctly only while both are yyyyMMdd of the same
		// length.
		return xv.compareTo(REPORT_REFECT_FOR65_XML_VERSION) >= 0;
	}

	public double getVersion() {
		return version;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	public String getXmlVersion() {
		return xmlVersion;
	}

	/**
	 * Sets the xml version, a yyyyMMdd date text; surrounding blanks are dropped.
	 */
	public void setXmlVersionByString(String xmlVersion) {
		// Trimmed so blanks around the tag text do not change the comparison in
		// isAfterREPORT_REFECT_FOR65_XML_VERSION.
		this.xmlVersion = xmlVersion == null ? null : xmlVersion.trim();
	}
}
