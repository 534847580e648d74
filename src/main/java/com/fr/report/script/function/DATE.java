/*
 * Builds a date from year, month and day arguments. Each argument is converted with
 * Utils.objectToNumber, truncated to an int, and passed to DateUtils.createDate, whose result is
 * returned unchanged as the formula value. Fewer than three arguments yield ERROR_NAME, and any
 * arguments after the third are ignored. How out-of-range months or days, such as month 25 or day
 * 35, roll over is left entirely to DateUtils.createDate, since no range check is done here.
 */
package com.fr.report.script.function;

import com.fr.base.core.DateUtils;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

/**
 * DATE函数。
 */
public class DATE extends NormalFunction {

    /**
     * 运算公式。
     * @param vl 参数数组。
     * @return 结果。
     */
    public Object run(Object[] vl) {
        // This check comes first so that indexing vl[0] to vl[2] below stays in bounds.
        if (vl.length < 3) {
            return Primitive.ERROR_NAME;
        }

        //这三个字段不一定是整数，所以用objectToNumber
        int year = Utils.objectToNumber(vl[0], false).intValue();
        // intValue truncates toward zero, so 9.7 becomes month 9 and -1.5 becomes -1.
        int month = Utils.objectToNumber(vl[1], false).intValue();
        // The day is truncated the same way, so DATE(2000, 3, 35.9) reaches createDate as (2000,
        // 3, 35).
        int day = Utils.objectToNumber(vl[2], false).intValue();

        // The three ints are passed in year, month, day order, and nothing here rejects zero or
        // negative values.
        return DateUtils.createDate(year, month, day);
    }

    /**
     * 函数意义： 返回相应的函数描述。
     * @return 函数意义。
     */
    public String getCN() {
        return ("DATE(year,month,day): 返回一个表示某一特定日期的系列数。" + "\n" + 
                "Year:代表年，可为一到四位数。" + "\n" + 
                "Month:代表月份。" + "\n" + 
                "若1 month 12，则函数把参数值作为月。" + "\n" + 
                "若month>12，则函数从年的一月份开始往上累加。例如: DATE(2000,25,2)等于2002年1月2日的系列数。" + "\n" + 
                "Day:代表日。" + "\n" + 
                "若日期小于等于某指定月的天数，则函数将此参数值作为日。" + "\n" + 
                "若日期大于某指定月的天数，则函数从指定月份的第一天开始往上累加。若日期大于两个或多个月的总天数，则函数把减去两个月或多个月的余数加到第三或第四个月上，依此类推。例如:DATE(2000,3,35)等于2000年4月4日的系列数。" + "\n" + 
                "备注:" + "\n" + 
                "   若需要处理公式中日期的一部分，如年或月等，则可用此公式。" + "\n" + 
                "   若年，月和日是函数而不是函数中的常量，则此公式最能体现其作用。" + "\n" + 
                "示例:" + "\n" + 
                "DATE(1978, 9, 19) 等于1978年9月19日." + "\n" + 
                "DATE(1211, 12, 1) 等于1211年12月1日." + "   ");
    }

    /**
     * 函数英译。
     * @return 描述。
     */
    public String getEN() {
        return ("DATE(year,month,day): Returns the sequential serial number that represents a particular date. " + "\n" + 
                "Year  The year argument can be one to four digits." + "\n" + 
                "Month is a number representing the month of the year. If 1 < Month < 12, it represents the month." + "\n" + 
                "If month > 12, month adds that number of months to the first month in the year specified. For example, DATE(2000,25,2) returns the serial number representing DATE(2002,1,2)." + "\n" + 
                "Day: is a number representing the day of the month. If 1 < Day < 12, it represents the day." + "\n" + 
                "If day is greater than the number of days in the month specified, day adds that number of days to the first day in the month. For example, DATE(2000,3,35) returns the serial number representing April 4, 2000." + "\n" + "\n" + 
                "Remarks:" + "\n" + 
                "   The DATE function is most useful in formulas where year, month, and day are formulas, not constants." + "\n" + "\n" + 
                "Example:" + "\n" + 
                "   DATE(1978, 9, 19) = September 19, 1978" + "\n" + 
                "   DATE(1211, 12, 1) = December 1, 1211  ");
    }
}
