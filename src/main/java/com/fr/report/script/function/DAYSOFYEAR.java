/*
 * Returns 366 or 365 for a year given as a number or taken from a Date.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.util.Date;

/**
 * 返回某年包含的天数
 */
public class DAYSOFYEAR extends NormalFunction {

    public Object run(Object[] ob) {
        if (ob.length < 1) {
            return Primitive.ERROR_NAME;
        }
        int d;
        Object oby = ob[0];
        if (oby instanceof Date) {
            // Date.getYear() counts from 1900
            d = ((Date) oby).getYear() + 1900;
        } else if (oby instanceof Number) {
            // intValue truncates a fractional number, so 2008.9 is read as 2008.
            d = ((Number) oby).intValue();
        } else {
            // Strings and all other types are rejected with the name error.
            return Primitive.ERROR_NAME;
        }
        // Gregorian leap rule: 2000 and 2008 give 366, while 1900 and 2009 give 365.
        return (d % 400 == 0 || (d % 4 == 0 && d % 100 != 0)) ? new Integer(366) : new Integer(365);

    }

    public String getCN() {
        return "DAYSOFYEAR(year):返回某年包含的天数。\n示例：\nDAYSOFYEAR(2008)等于365，"
                + "等价于DAYSOFYEAR(\"2008-01-01\")。";
    }

    public String getEN() {
        return "";
    }

}
