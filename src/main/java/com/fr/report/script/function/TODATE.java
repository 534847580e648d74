package com.fr.report.script.function;

import com.fr.base.core.DateUtils;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * TODATE: turns a date text, a serial day number or a date into a date; the date functions read
 * their arguments through arguments2Date.
 */
public class TODATE extends NormalFunction {
	private static final long serialVersionUID = 1L;

	/**
	 * The date of the arguments: none gives now; a Date stays; a number is a serial day (1 is
	 * 1900-01-01, as in spreadsheets); a text is parsed with the pattern of the second argument
	 * when one is given, else in any of the usual date forms. Null when it is no date.
	 */
	public static Date arguments2Date(Object[] args) {
		// A null or empty array gives the current date and time.
		if (args == null || args.length == 0) {
			return new Date();
		}
		Object value = args[0];
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Number) {
			// Counting starts at 1899-12-30 at local midnight, so 2 gives 1900-01-01.
			Calendar calendar = new GregorianCalendar(1899, Calendar.DECEMBER, 30);
			// intValue drops any fraction: 2.75 counts as day 2 and the time of day is lost.
			calendar.add(Calendar.DATE, ((Number) value).intValue());
			return calendar.getTime();
		}
		// The pattern is used only when both arguments are text; otherwise the second argument is
		// ignored.
		if (value instanceof String && args.length > 1 && args[1] instanceof String) {
			try {
				// parse reads from the start of the text and may leave trailing characters unread;
				// a malformed pattern throws IllegalArgumentException.
				return new SimpleDateFormat((String) args[1]).parse((String) value);
			} catch (ParseException e) {
				return null;
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return DateUtils.object2Date(value, false);
	}

	public Object run(Object[] args) {
		// TODATE() with no argument is a name error here, although arguments2Date would give the
		// current date for none.
		if (args.length < 1) {
			return Primitive.ERROR_NAME;
		}
		Date date = arguments2Date(args);
		// Text that is no date gives ERROR_VALUE rather than null.
		return date == null ? Primitive.ERROR_VALUE : date;
	}

	public String getCN() {
		return "TODATE(date, format): 将日期文本、日期序列数或日期转换成日期。\n"
				+ "format: 可选, 日期文本的格式, 如\"yyyy-MM-dd\"。\n"
				+ "示例:\nTODATE(\"2008-08-08\")等于2008年8月8日。\nTODATE(\"08/08/2008\", \"MM/dd/yyyy\")等于2008年8月8日。";
	}

	public String getEN() {
		return "TODATE(date, format): Converts a date text, a serial day number or a date into a date.\n"
				+ "format: optional, the pattern of the date text, such as \"yyyy-MM-dd\".\n"
				+ "Example:\nTODATE(\"2008-08-08\") returns August 8, 2008.";
	}
}
