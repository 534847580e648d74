package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

import java.text.DateFormat;
import java.util.Date;

/**
 * The time of day, in the given format, at the moment the header or footer is painted.
 */
public class TimeHFElement extends TextHFElement {
	private DateFormat format;

	public TimeHFElement() {
		this(FRFont.getInstance(), DateFormat.getTimeInstance());
	}

	public TimeHFElement(FRFont frFont, DateFormat format) {
		super("", frFont);
		setFormat(format);
	}

	public DateFormat getFormat() {
		return format;
	}

	/**
	 * A null format is taken as the locale's default time format.
	 */
	public void setFormat(DateFormat format) {
		this.format = format == null ? DateFormat.getTimeInstance() : format;
	}

	public String getText() {
		// A new date on each call, so the measured size and the painted text may come from
		// different moments.
		return format.format(new Date());
	}

	public Object clone() throws CloneNotSupportedException {
		TimeHFElement cloned = (TimeHFElement) super.clone();
		// DateFormat is mutable and not thread-safe, so each clone gets its own copy.
		cloned.format = (DateFormat) format.clone();
		return cloned;
	}
}
