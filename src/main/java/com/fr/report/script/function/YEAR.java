/*
 * Returns the calendar year of a date as an Integer. The whole argument array goes to
 * TODATE.arguments2Date, which interprets the date value and any optional pattern argument, as in
 * the help examples; this class only reads the year field.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class YEAR extends NormalFunction {

	public YEAR() {
	}
	
	public Object run(Object[] args) {
		Date date = TODATE.arguments2Date(args);
		GregorianCalendar calendar = new GregorianCalendar();
		// The year is read in the JVM's default time zone, so an instant close to a year boundary
		// can give a different year on servers in different zones.
		calendar.setTime(date);
		return new Integer(calendar.get(Calendar.YEAR));
	}

	/**
	 * The help text shows both the one-argument form and the two-argument form, which takes a
	 * pattern such as yyyy-MM-dd.
	 */
	public String getCN() {
		return "YEAR:(serial_number)返回日期中的年。Year是介于1900和9999之间的一个数。\n" + "Serial_number:含有所求的年的日期.\n" + "备注:\nFineReport将日期保存为系列数，一个系列数代表一个与之匹配的日期，以方便用户对日期进行数值式计算。\n"
                + "在1900年日期系统中，FineReport电子表格将1900年1月1日保存为系列数2，将1900年1月2日保存为系列数3，\n"
				+ "将1900年1月3日保存为系列数4……依此类推。如在1900年日期系统，1998年1月1日存为系列数35796。\n" + "示例:\nYEAR(\"2000/1/1\")等于2000。\n" + "YEAR(\"2006/05/05\")等于2006。\n"
				+ "YEAR(\"1997/04/20\")等于1997。\n" + "YEAR(\"2000-1-1\", \"yyyy-MM-dd\")等于2000。\n" + "YEAR(\"2006-05-05\", \"yyyy-MM-dd\")等于2006。\n"
				+ "YEAR(\"1997-04-20\", \"yyyy-MM-dd\")等于1997。\n" + "YEAR(35796)等于1998。";
	}

	public String getEN() {
		return "YEAR:(serial_number): Returns the year corresponding to a date. The year is returned as an integer in the range 1900-9999.\n"
				+ "Serial_number is the date of the year you want to find.\n\n"
				+ "Remarks:\n"
                + "FineReport stores dates as sequential serial numbers so they can be used in calculations.\n"
                + "FineReport stores January 1, 1900 as serial number 2，January 2, 1900 as 3，\n"
				+ "January 3, 1900 as 4, and so on, so January 1, 1998 as serial number 35796.\n\n" + "Example:\n"
				+ "   YEAR(\"2000/1/1\") = 2000\n" + "   YEAR(\"2006/05/05\") = 2006\n" + "   YEAR(\"1997/04/20\") = 1997\n"
				+ "   YEAR(\"2000-1-1\", \"yyyy-MM-dd\") = 2000\n" + "   YEAR(\"2006-05-05\", \"yyyy-MM-dd\") = 2006\n" + "   YEAR(\"1997-04-20\", \"yyyy-MM-dd\") = 1997\n"
				+ "   YEAR(35796) = 1998";
	}

}
