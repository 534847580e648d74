/*
 * Counts the days between two dates on a 360-day year, where every month counts as 30 days. run
 * first turns each date argument into a Date and a GregorianCalendar. It then moves a 31st to the
 * 30th or to the next month's 1st, as the method argument selects, and finally combines the year,
 * month and day differences of the two calendars. Each Date and its calendar are kept in step:
 * every day shift changes the Date and then resets the calendar from it, because the later rules
 * read the calendar fields.
 */
package com.fr.report.script.function;

import com.fr.base.core.DateUtils;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 按照一年 360 天的算法（每个月以 30 天计，一年共计 12 个月），
 * 返回两日期间相差的天数，这在会计计算中将会用到。如果财务系统是基于一年 12 个月，每月 30 天，
 * 可用此函数帮助计算支付款项。
 * 
 * DAYS360(start_date,end_date,method) 
 * Start_date 和 end_date 
 * :是用于计算期间天数的起止日期。 
 * Method : 它指定了在计算中是采用欧洲方法还是美国方法。 
 * Method 定义 :
 * FALSE或忽略 美国方法 (NASD)。如果起始日期是一个月的 31 号，则等于同月的 30 号。如果终止日期是一个月的
 * 31号，并且起始日期早于 30 号，则终止日期等于下一个月的 1 号，否则，终止日期等于本月的 30 号。 TRUE 欧洲方法。无论是起始日期还是终止日期为一个月的 31 号，都将等于本月的 30
 * 号。
 * 
 * 备注: FineReport将日期保存为系列数，一个系列数代表一个与之匹配的日期，以方便用户对日期进行数值式计算。
 * 在1900年日期系统中，FineReport电子表格将1900年1月1日保存为系列数2，将1900年1月2日保存为系列数3，
 * 将1900年1月3日保存为系列数4……依此类推。如在1900年日期系统，1998年1月1日存为系列数35796。
 * 
 * 示例: DAYS360("1998/1/30", "1998/2/1") 等于 1
 */
public class DAYS360 extends NormalFunction {
    /**
     * Takes start and end dates and an optional method value. Strings go through
     * DateUtils.object2Date, Dates are used as given and numbers are read as serial day counts.
     * Any other type keeps the current time.
     */
    public Object run(Object[] ob) {
        // Both dates are required; with fewer than two arguments the function returns the name
        // error.
        if (ob.length < 2) {
            return Primitive.ERROR_NAME;
        }
        // The third slot is filled only in the branch that receives a method argument.
        Object para[] = new Object[] { null, null, null};
        para[0] = ob[0];
        para[1] = ob[1];
        Date st = new Date();
        Date et = new Date();
        GregorianCalendar sd = new GregorianCalendar();
        GregorianCalendar ed = new GregorianCalendar();
        if (para[0] instanceof String) {
            st = DateUtils.object2Date(para[0], false);
        }
        if (para[1] instanceof String) {
            et = DateUtils.object2Date(para[1], false);
        }
        if (para[0] instanceof Date) {
            // A new Date is built from the argument's millis because the day shifts below call
            // setTime on st and et, which would otherwise change the caller's Date.
            st = new Date(((Date) para[0]).getTime());
        }
        if (para[1] instanceof Date) {
            et = new Date(((Date) para[1]).getTime());
        }
        if (para[0] instanceof Number) {
            long d1 = ((Number) para[0]).longValue();
            // A serial number counts days, with 25569 mapped to 1970-01-01 at midnight GMT; for
            // example 25570 gives 86,400,000 ms, midnight of 1970-01-02 GMT. longValue drops any
            // fraction of a day, and d1 is a long, so the product is computed in long arithmetic.
            st.setTime((d1 - 25569) * 1000 * 24 * 60 * 60);
            // The calendar reads its fields in GMT so the midnight instant above shows the
            // serial's own day; in a zone behind GMT it would show the previous local day.
            sd.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        if (para[1] instanceof Number) {
            long d1 = ((Number) para[1]).longValue();
            et.setTime((d1 - 25569) * 1000 * 24 * 60 * 60);
            ed.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        // The calendars are set only after all conversion, so each reads its final Date; a Number
        // argument uses GMT while a String or Date argument uses the default zone.
        sd.setTime(st);
        ed.setTime(et);
        // With no method argument the U.S. (NASD) rules apply, the same as an explicit FALSE.
        if (ob.length < 3) {
            // A start on the 31st moves back one day, to the 30th, before the end rules read it.
            if (sd.get(Calendar.DAY_OF_MONTH) == 31) {
                st.setTime(st.getTime() - 86400000L);
                sd.setTime(st);
            }
            // Example: a start of 1998/1/15 and an end of 1998/1/31 move the end to 2/1, giving
            // 30*1 + (1-15) = 16.
            if (ed.get(Calendar.DAY_OF_MONTH) == 31 && sd.get(Calendar.DAY_OF_MONTH) < 30) {
                et.setTime(et.getTime() + 86400000L);
                ed.setTime(et);
            }
            // This runs after the rule above, so an end already moved to a 1st is skipped, and a
            // start on the 31st has already become the 30th. Example: 1998/1/31 to 1998/3/31
            // becomes 1/30 to 3/30, giving 60.
            if (ed.get(Calendar.DAY_OF_MONTH) == 31 && sd.get(Calendar.DAY_OF_MONTH) == 30) {
                et.setTime(et.getTime() - 86400000L);
                ed.setTime(et);
            }
        } else {
            para[2] = ob[2];
            // The method matches a Boolean or the strings "FALSE" and "TRUE" in any case. Any
            // other value skips both branches, so no 31st adjustment is made.
            if ((para[2] instanceof String && para[2].toString().equalsIgnoreCase("FALSE"))
                    || Boolean.FALSE.equals(para[2])) {
                if (sd.get(Calendar.DAY_OF_MONTH) == 31) {
                    st.setTime(st.getTime() - 86400000L);
                    sd.setTime(st);
                }
                if (ed.get(Calendar.DAY_OF_MONTH) == 31 && sd.get(Calendar.DAY_OF_MONTH) < 30) {
                    et.setTime(et.getTime() + 86400000L);
                    ed.setTime(et);
                }
                if (ed.get(Calendar.DAY_OF_MONTH) == 31 && sd.get(Calendar.DAY_OF_MONTH) == 30) {
                    et.setTime(et.getTime() - 86400000L);
                    ed.setTime(et);
                }
            }
            // European rule: each 31st moves to the 30th on its own, whatever the other date is.
            if ((para[2] instanceof String && para[2].toString().equalsIgnoreCase("TRUE"))
                    || Boolean.TRUE.equals(para[2])) {
                if (sd.get(Calendar.DAY_OF_MONTH) == 31) {
                    st.setTime(st.getTime() - 86400000L);
                    sd.setTime(st);
                }
                if (ed.get(Calendar.DAY_OF_MONTH) == 31) {
                    et.setTime(et.getTime() - 86400000L);
                    ed.setTime(et);
                }
            }
        }
        // Calendar.MONTH is zero-based, but only differences are used, so the offset cancels.
        // Example: 1998/1/30 to 1998/2/1 gives 30*1 + (1-30) = 1; an end before the start gives a
        // negative count.
        int days = 360 * (ed.get(Calendar.YEAR) - sd.get(Calendar.YEAR)) + 30
                * (ed.get(Calendar.MONTH) - sd.get(Calendar.MONTH))
                + (ed.get(Calendar.DAY_OF_MONTH) - sd.get(Calendar.DAY_OF_MONTH));
        return new Integer(days);

    }

    /**
     * Chinese help text; the method rules it describes are the ones run applies.
     */
    public String getCN() {
        return "DAYS360(start_date,end_date,method)"
                + ":按照一年 360 天的算法（每个月以 30 天计，一年共计 12 个月），\n"
                + "返回两日期间相差的天数，这在会计计算中将会用到。如果财务系统是基于一年 12 个月，每月 30 天，\n"
                + "可用此函数帮助计算支付款项。\n"
                + "Start_date 和 end_date :是用于计算期间天数的起止日期。\n"
                + "Method : 它指定了在计算中是采用欧洲方法还是美国方法。\n"
                + "Method 定义 :\n"
                + "FALSE或忽略    美国方法 (NASD)。如果起始日期是一个月的 31 号，则等于同月的 30 号。如果终止日期是一个月的\n"
                + "31号，并且起始日期早于 30 号，则终止日期等于下一个月的 1 号，否则，终止日期等于本月的 30 号。\n"
                + "TRUE           欧洲方法。无论是起始日期还是终止日期为一个月的 31 号，都将等于本月的 30 号。\n"
                + "备注:\n"
                + "FineReport将日期保存为系列数，一个系列数代表一个与之匹配的日期，以方便用户对日期进行数值式计算。\n"
                + "在1900年日期系统中，FineReport电子表格将1900年1月1日保存为系列数2，将1900年1月2日保存为系列数3，\n"
                + "将1900年1月3日保存为系列数4……依此类推。如在1900年日期系统，1998年1月1日存为系列数35796。\n" + "示例:\n"
                + "DAYS360(\"1998/1/30\", \"1998/2/1\") 等于 1";
    }

    /**
     * English help text with the same rules and example.
     */
    public String getEN() {
        return "DAYS360(start_date,end_date,method): Returns the number of days between two dates based "
                + "on a 360-day year (twelve 30-day months), which is used in some accounting calculations. "
                + "Use this function to help compute payments if your accounting system is based on twelve "
                + "30-day months.\n"
                + "Start_date and end_date are the two dates between which you want to know the number of days.\n"
                + "Method is a logical value that specifies whether to use the U.S. or European method in the "
                + "calculation.\n"
                + "\n"
                + "Method Definition:\n"
                + "FALSE or omitted: U.S. (NASD) method. If the starting date is the 31st of a month, it "
                + "becomes equal to the 30th of the same month. If the ending date is the 31st of a month "
                + "and the starting date is earlier than the 30th of a month, the ending date becomes equal "
                + "to the 1st of the next month; otherwise the ending date becomes equal to the 30th of the "
                + "same month.\n"
                + "TRUE: European method. Starting dates and ending dates that occur on the 31st of a month "
                + "become equal to the 30th of the same month.\n"
                + "\n"
                + "Remarks:\n"
                + "   FineReport stores dates as sequential serial numbers so they can be used in calculations. "
                + "FineReport stores January 1, 1900 as serial number 2，January 2, 1900 as 3，\n"
                + "January 3, 1900 as 4, and so on, so January 1, 1998 as serial number 35796.\n"
                + "\n"
                + "Example:\n"
                + "   DAYS360(\"1998/1/30\", \"1998/2/1\") = 1";
    }

}
