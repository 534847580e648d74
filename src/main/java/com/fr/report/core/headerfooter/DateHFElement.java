package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

import java.text.DateFormat;
import java.util.Date;

/**
 * Today's date, in the given format, at the moment the header or footer is painted.
 */
public class DateHFElement extends TextHFElement {
	private DateFormat format;

	public DateHFElement() {
		this(FRFont.getInstance(), DateFormat.getDateInstance());
	}

	public DateHFElement(FRFont frFont, DateFormat format) {
		super("", frFont);
		setFormat(format);
	}

	public DateFormat getFormat() {
		return format;
	}

	/**
	 * A null format is taken as the locale's default date format.
	 */
	public void setFormat(DateFormat format) {
		this.format = format == null ? DateFormat.getDateInstance() : format;
	}

	public String getText() {
		// Reads the clock on every call, so two paints may show different dates.
		return format.format(new Date());
	}

	public Object clone() throws CloneNotSupportedException {
		DateHFElement cloned = (DateHFElement) super.clone();
		// DateFormat is mutable and not thread-safe; the clone gets its own format rather than
		// sharing the original's.
		cloned.format = (DateFormat) format.clone();
		return cloned;
	}
}
