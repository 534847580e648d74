package com.fr.base.core;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers: the common date formats, reading dates from text and serial day numbers,
 * building dates and measuring the time between two dates.
 */
public class DateUtils {

	/** Date with slashes, such as 2008/08/08, which browsers read as a date. */
	public static final DateFormat DATEFORMAT1 = new SimpleDateFormat("yyyy/MM/dd");
	/** Date with hyphens, such as 2008-08-08. */
	public static final DateFormat DATEFORMAT2 = new SimpleDateFormat("yyyy-MM-dd");
	/** Date and time with hyphens, such as 2008-08-08 14:30:00. */
	public static final DateFormat DATETIMEFORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** Time of day, such as 14:30:00. */
	public static final DateFormat TIMEFORMAT = new SimpleDateFormat("HH:mm:ss");

	/** Serial day number of 1970-01-01, days counted as spreadsheets count them. */
	private static final long EPOCH_SERIAL_DAY = 25569;
	/**
	 * A fixed 24-hour day; daylight saving is handled where local days matter.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** Patterns tried in turn when reading a date from text; each must match the whole text. */
	private static final String[] PATTERNS = {
		"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
		"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
		"yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd",
		"yyyyMMddHHmmss", "yyyyMMdd",
		"yyyy-MM-dd'T'HH:mm:ss", "EEE MMM dd HH:mm:ss zzz yyyy",
		"HH:mm:ss", "HH:mm", "yyyy-MM", "yyyy/MM"
	};

	private DateUtils() {
	}

	/**
	 * The value as a date: a date itself, text in one of the common date forms, or (unless
	 * textOnly) a number read as a serial day count where 25569 is 1970-01-01. Anything else is null.
	 */
	public static Date object2Date(Object obj, boolean textOnly) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof Date) {
			return (Date) obj;
		}
		if (obj instanceof Calendar) {
			return ((Calendar) obj).getTime();
		}
		if (obj instanceof Number) {
			return textOnly ? null : serial2Date(((Number) obj).doubleValue());
		}
		return string2Date(obj.toString(), textOnly);
	}

	/**
	 * Reads a date from text in one of the common date and time forms; when none matches and
	 * the text is a number, it is read as a serial day count unless textOnly. Null when unreadable.
	 */
	public static Date string2Date(String str, boolean textOnly) {
		if (str == null) {
			return null;
		}
		str = str.trim();
		if (str.length() == 0) {
			return null;
		}
		for (int i = 0; i < PATTERNS.length; i++) {
			// A new format is made each time, so no parse state is shared between calls. Locale.US
			// matches the English day and month names that Date.toString writes for the EEE MMM
			// pattern.
			SimpleDateFormat format = new SimpleDateFormat(PATTERNS[i], Locale.US);
			// Non-lenient, so 2008-13-01 is refused instead of rolling into the next year.
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = format.parse(str, pos);
			// The whole text must be consumed, so "2008-08-08abc" is not read as a date.
			if (date != null && pos.getIndex() == str.length()) {
				return date;
			}
		}
		if (!textOnly) {
			try {
				// Only text that no pattern matched reaches here. For example "25570.5" is
				// 1970-01-02 at noon, local time.
				return serial2Date(Double.parseDouble(str));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	private static Date serial2Date(double serial) {
		// The fraction is the time of day, rounded to the millisecond: 0.25 is 06:00.
		long t = Math.round((serial - EPOCH_SERIAL_DAY) * DAY_MILLIS);
		// A serial counts local days: UTC midnight moves to local midnight.
		return new Date(t - TimeZone.getDefault().getOffset(t));
	}

	/**
	 * The date at midnight of the year, month (1 to 12) and day; months and days beyond their
	 * range roll over, so month 13 is January of the next year.
	 */
	public static Date createDate(int year, int month, int day) {
		// GregorianCalendar counts months from 0 and is lenient by default, which gives the
		// rollover.
		Calendar calendar = new GregorianCalendar(year, month - 1, day);
		return calendar.getTime();
	}

	/**
	 * The time from d2 to d1 (d1 - d2), truncated to whole units: "d" days, "h" hours,
	 * "m" minutes, "s" seconds or "ms" milliseconds. Days are counted on the local clock,
	 * so a daylight saving change does not lose a day.
	 */
	public static long subtractDate(Date d1, Date d2, String unit) {
		TimeZone zone = TimeZone.getDefault();
		long t1 = d1.getTime();
		long t2 = d2.getTime();
		long diff = t1 - t2;
		if ("d".equals(unit)) {
			// Each date gets its own zone offset, so across a spring-forward night the 23 real
			// hours between two midnights still count as one day. Division truncates toward zero,
			// so -1.5 days gives -1.
			return ((t1 + zone.getOffset(t1)) - (t2 + zone.getOffset(t2))) / DAY_MILLIS;
		} else if ("h".equals(unit)) {
			return diff / (60L * 60 * 1000);
		} else if ("m".equals(unit)) {
			return diff / (60L * 1000);
		} else if ("s".equals(unit)) {
			return diff / 1000;
		} else if ("ms".equals(unit)) {
			return diff;
		}
		throw new IllegalArgumentException("Unknown date unit: " + unit);
	}

	/**
	 * The year of a date value (a date, or text that reads as one) as an Integer; other values
	 * are returned unchanged.
	 */
	public static Object date2Year(Object value) {
		// textOnly, so a number such as 2008 is returned unchanged instead of being read as a
		// serial day.
		Date date = object2Date(value, true);
		if (date == null) {
			return value;
		}
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return Integer.valueOf(calendar.get(Calendar.YEAR));
	}
}
