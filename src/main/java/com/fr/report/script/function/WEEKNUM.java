/*
 * Returns the week-of-year number of a date after converting the argument with
 * DateUtils.object2Date.
 */
package com.fr.report.script.function;

import com.fr.base.core.DateUtils;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WEEKNUM extends NormalFunction {
	public WEEKNUM() {
	}

	public Object run(Object[] args) {
		// A call with no argument returns the name-error primitive.
		if(args.length < 1){
			return Primitive.ERROR_NAME;
		}
		Date date = DateUtils.object2Date(args[0], false);
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// WEEK_OF_YEAR follows the default locale's first day of week and its minimum number of
		// days in the first week, so JVMs with different locales can give different numbers. With
		// a Sunday-start week in which week 1 holds January 1, the date 2005-01-06 is in week 2,
		// because a new week begins on Sunday January 2.
		return new Integer(calendar.get(Calendar.WEEK_OF_YEAR));
	}

	public String getCN() {
		return "WEEKNUM(serial_num):返回一个代表一年中的第几周的数字。\n"
				+ "Serial_num:表示输入的日期。\n"
				+ "备注:\nFineReport将日期保存为系列数，一个系列数代表一个与之匹配的日期，以方便用户对日期进行数值式计算。\n"
				+ "在1900年日期系统中，FineReport电子表格将1900年1月1日保存为系列数2，将1900年1月2日保存为系列数3，\n"
				+ "将1900年1月3日保存为系列数4……依此类推。如在1900年日期系统，1998年1月1日存为系列数35796。\n"
				+ "示例:\nWEEKNUM(\"2005/1/1\")等于1。\n" 
				+ "WEEKNUM(\"2005/1/6\")等于2。\n" 
				+ "WEEKNUM(35796)等于1。";
	}

	public String getEN() {
		return "WEEKNUM(serial_num): Returns the number of week, represented by serial_num, in the year. \n"
				+ "Serial_num is the sequence number of the week you are trying to find.\n\n"
				+ "Remarks:\n"
				+ "FineReport stores dates as sequential serial numbers so they can be used in calculations.\n"
                + "FineReport stores January 1, 1900 as serial number 2，January 2, 1900 as 3，\n"
                + "January 3, 1900 as 4, and so on, so January 1, 1998 as serial number 35796.\n\n"
                + "Example:\n"
                + "   WEEKNUM(\"2005/1/1\") = 1\n"
				+ "   WEEKNUM(\"2005/1/6\") = 2\n"
				+ "   WEEKNUM(35796) = 1";
	}
}
