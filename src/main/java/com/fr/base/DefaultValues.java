package com.fr.base;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The defaults that new report parts take: the font, and the formats of dates and of date-times.
 * FRContext holds one instance; it can be replaced to change the defaults.
 */
public class DefaultValues {
	/**
	 * The patterns have no setters; to change them, FRContext's instance is replaced.
	 */
	private FRFont frFont = FRFont.getInstance();
	private String datePattern = "yyyy-MM-dd";
	private String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

	public DefaultValues() {
	}

	public FRFont getFRFont() {
		return frFont;
	}

	public void setFRFont(FRFont frFont) {
		// A null font resets the value to FRFont.getInstance().
		this.frFont = frFont == null ? FRFont.getInstance() : frFont;
	}

	/**
	 * A new format on each call, as date formats may not be shared between threads.
	 */
	public DateFormat getDateFormat() {
		return new SimpleDateFormat(datePattern);
	}

	public DateFormat getDateTimeFormat() {
		return new SimpleDateFormat(dateTimePattern);
	}
}
