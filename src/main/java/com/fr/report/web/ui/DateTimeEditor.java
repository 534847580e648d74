package com.fr.report.web.ui;

/**
 * A date field that also takes the time of day.
 */
public class DateTimeEditor extends DateEditor {

	public static final String DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public DateTimeEditor() {
		// Starts with seconds included. A pattern later set blank also falls back to this one
		// through defaultFormatText.
		setFormatText(DEFAULT_DATETIME_FORMAT);
	}

	public String getXType() {
		return "datetime";
	}

	protected String defaultFormatText() {
		return DEFAULT_DATETIME_FORMAT;
	}

	public boolean equals(Object obj) {
		return obj instanceof DateTimeEditor && super.equals(obj);
	}
}
