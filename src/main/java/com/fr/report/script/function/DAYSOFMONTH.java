/*
 * Returns how many days are in the month of a given date, or of the current date when called with
 * no argument.
 */
package com.fr.report.script.function;

import com.fr.base.core.DateUtils;
import com.fr.report.script.NormalFunction;

import java.util.Date;

/**
 * 返回从1900年1月后某年某月包含的天数
 */
public class DAYSOFMONTH extends NormalFunction {

    public Object run(Object[] ob) {
        Date a = null;
        if (ob.length == 0) {
            a = new Date();
        } else {
            a = DateUtils.object2Date(ob[0], false);
        }
        // The same day one month later is built with the Date constructor, which rolls month 12
        // into January of the next year and an overflowing day into the following month. The day
        // difference therefore stays the month's length: 2008/04/04 to 2008/05/04 gives 30.
        Date b1 = new Date(a.getYear(), a.getMonth() + 1, a.getDate());
        Date b2 = new Date(a.getYear(), a.getMonth(), a.getDate());
        long anu = DateUtils.subtractDate(b1, b2, "d");
        return new Integer((int) anu);
    }

    public String getCN() {
        return "DAYSOFMONTH(date):返回从1900年1月后某年某月包含的天数。\n示例：\nDAYSOFMONTH(\"1900-02-01\")等于28。\nDAYSOFMONTH(\"2008/04/04\")等于30。";
    }

    public String getEN() {
        return "";
    }

}
