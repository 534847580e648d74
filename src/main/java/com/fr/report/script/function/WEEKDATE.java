/*
 * Computes the date of a given weekday in a given week of a month, where week 1 is the
 * Monday-to-Sunday week that contains the month's first day. run converts its four arguments to
 * ints and passes them to the static weekdate, which can also be called directly.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * weekdate(2014, 1, 3, 1)获取2014年1月3周的周一的日期
 */
public class WEEKDATE extends NormalFunction {
    public WEEKDATE() {
    }

    public Object run(Object[] args) {
        if (args.length < 4) {
            return Primitive.ERROR_NAME;
        } else {
            int year = Utils.objectToNumber(args[0], false).intValue();
            int month = Utils.objectToNumber(args[1], false).intValue();
            int weekOfMonth = Utils.objectToNumber(args[2], false).intValue();
            int dayOfWeek = Utils.objectToNumber(args[3], false).intValue();
            return weekdate(year, month, weekOfMonth, dayOfWeek);
        }
    }

    public static Date weekdate(int year, int month, int weekOfMonth, int dayOfWeek) {
        // The month argument is 1-based, and Calendar months are 0-based.
        Calendar calendar = new GregorianCalendar(year, month - 1, 1);
        int dow = calendar.get(Calendar.DAY_OF_WEEK);

        // Moves back to the Monday on or before the 1st: a Sunday (1) goes back six days, and any
        // other day moves by MONDAY minus its value, so a Thursday (5) moves -3 days.
        if(dow == Calendar.SUNDAY){
            calendar.add(Calendar.DAY_OF_MONTH, -6);
        } else {
            int daysToAdd = Calendar.MONDAY - dow;
            calendar.add(Calendar.DAY_OF_MONTH, daysToAdd);
        }
        // dayOfWeek runs from 1 (Monday) to 7 (Sunday), and -1 selects the week's last day. For
        // example, December 2009 begins on a Tuesday, so week 1 starts on Monday November 30, and
        // adding 6 days gives December 6.
        if(dayOfWeek == -1){
            calendar.add(Calendar.DATE, (weekOfMonth - 1) * 7 + 6);
        }else {
            calendar.add(Calendar.DATE, (weekOfMonth - 1) * 7 + dayOfWeek - 1);
        }
        return calendar.getTime();
    }

    public String getCN() {
        return "weekdate(year,month,weekOfMonth,dayOfWeek): 返回指定年月的指定周的周几的具体日期。\n"
                + "示例：\nweekdate(2009,10,2,1)\n返回的是2009年的10月的第二个周的第一天即星期一的日期，返回的是2009-10-05\n"
                + "最后一个参数dayOfWeek为-1时，表示这个周的最后一天\n"
                + "示例：\nweekdate(2009,12,1,-1)\n返回的是2009年的12月的第一个周的最后一天即星期天的日期，返回的是2009-12-06\n";
    }

    public String getEN() {
        return "";
    }
}
