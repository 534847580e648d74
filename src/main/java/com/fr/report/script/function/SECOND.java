/*
 * Formula function that converts its first argument to a date and returns the seconds part of that
 * time, 0 to 59, as an Integer; only the first argument is read.
 */
package com.fr.report.script.function;

import com.fr.base.core.DateUtils;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SECOND extends NormalFunction {
	public Object run(Object[] v) {
		// With no arguments the name error is returned instead of a value.
		if (v.length < 1) {
			return Primitive.ERROR_NAME;
		}
		// The Date is read through a calendar in the JVM default time zone and locale.
		Date dd = DateUtils.object2Date(v[0], false);
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(dd);
		// Calendar.SECOND reads only the seconds within the minute, so the hour and minute parts
		// are dropped.
		return new Integer(calendar.get(Calendar.SECOND));
	}

	public String getCN() {
		return "MINUTE(serial_number):返回某一指定时间的秒数，其值是介于0与59之间的一个整数。\nSerial_number:包含所求秒数的时间。\n示例:\nSECOND(\"15:36:25\")等于25。\nSECOND(\"15:36:25\", \"HH:mm:ss\")等于25。";
	}

	public String getEN() {
		return "MINUTE(serial_number): Returns the seconds of a time value. The second is given as an integer in the range 0 (zero) to 59.\n"
				+ "Serial_number is the time that contains the seconds you want to find.\n"
				+ "Example:\n"
				+ "   SECOND(\"15:36:25\") = 25\n"
				+ "   SECOND(\"15:36:25\", \"HH:mm:ss\") = 25   ";
	}
}
