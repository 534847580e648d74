/*
 * Shifts a date by a whole number of years, forward or back, and returns the new Date.
 */
package com.fr.report.script.function;

import com.fr.base.core.DateUtils;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class YEARDELTA extends NormalFunction {
	public YEARDELTA() {
	}

	public Object run(Object[] args) {
		if(args.length < 2){
			return Primitive.ERROR_NAME;
		}
		Object dateObj = args[0];
		int deltaYear = Utils.objectToNumber(args[1], false).intValue();
		// A Date argument is used as it is; any other value goes through DateUtils.object2Date.
		Date date = (dateObj instanceof Date) ? (Date) dateObj : DateUtils.object2Date(dateObj, false);
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Calendar.add clamps the day when the target month is shorter, so 2008-02-29 plus one
		// year gives 2009-02-28.
		calendar.add(Calendar.YEAR, deltaYear);
		return calendar.getTime();
	}

	public String getCN() {
		return "YEARDELTA(date, delta):返回指定日期后delta年的日期。\n"
				+ "示例：\nYEARDELTA(\"2008-10-10\",10)等于2018-10-10。";
	}

	public String getEN() {
		return "";
	}
}
