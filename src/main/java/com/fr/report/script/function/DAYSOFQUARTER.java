/*
 * Returns the number of days in the calendar quarter that contains a date, and 0 when no argument
 * is given.
 */
package com.fr.report.script.function;

import com.fr.base.core.DateUtils;
import com.fr.report.script.NormalFunction;

import java.util.Date;

/**
 * 返回从1900年1月后某年某季度的天数
 */
public class DAYSOFQUARTER extends NormalFunction {

    public Object run(Object[] ob) {
        if (ob.length == 0) {
            return new Integer(0);
        }
        Date a = null;
        if (ob.length == 0) {
            a = new Date();
        } else {
            a = DateUtils.object2Date(ob[0], false);
        }
        // Date.getMonth() is zero-based; the checks below use months 1-12
        int month = a.getMonth() + 1;
        // Only the first quarter depends on the year, so it is measured as the days from January
        // to April on the same day. For example 2009-02-01 gives 90, and a leap year gives 91.
        if (month == 1 || month == 2 || month == 3) {
            Date b1 = new Date(a.getYear(), 3, a.getDate());
            Date b2 = new Date(a.getYear(), 0, a.getDate());
            long mu = DateUtils.subtractDate(b1, b2, "d");
            return new Integer((int) mu);
        } else if (month == 4 || month == 5 || month == 6) {
            // April to June is 30+31+30 days in every year.
            return new Integer(91);
        } else if (month == 7 || month == 8 || month == 9) {
            // July to September is 31+31+30 days.
            return new Integer(92);
        } else if (month == 10 || month == 11 || month == 12) {
            // October to December is 31+30+31 days.
            return new Integer(92);
        }
        return null;
    }

    public String getCN() {
        return "DAYSOFQUARTER(date): 返回从1900年1月后某年某季度的天数。\n示例：\nDAYSOFQUARTER(\"2009-02-01\")等于90。\nDAYSOFQUARTER(\"2009/05/05\")等于91。";
    }

    public String getEN() {
        return "DAYSOFQUARTER(date):return the days of one day in a quarter.\n"
                + "Example:\n" + "DAYSOFQUARTER(\"2009-02-01\") = 90.\n"
                + "DAYSOFQUARTER(\"2009/05/05\") = 91.";
    }

}
