/*
 * Shifts a date by a whole number of days. The first argument is used directly if it is already a
 * Date and otherwise converted with DateUtils.object2Date, and the second is truncated to an int
 * day count. A GregorianCalendar in the default time zone does the shift, so month and year
 * boundaries are handled by the calendar.
 */
package com.fr.report.script.function;

import com.fr.base.core.DateUtils;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DATEDELTA extends NormalFunction {

        public Object run(Object[] values) {
            if (values.length < 2) {
                return Primitive.ERROR_NAME;
            }
            Object date = values[0];          
            // The day count is truncated toward zero, so 2.9 shifts by 2 days and a negative value
            // shifts backwards.
            int delta = Utils.objectToNumber(values[1], false).intValue();
            Date d = null;           
            if (date instanceof Date) {
            	d = (Date)date;            	
            }
            else {
            	d = DateUtils.object2Date(date, false);
            }
            // setTime copies the instant into the calendar, so calendar.add does not modify the
            // caller's Date, and the time of day is carried over.
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(d);
            // Calendar.add carries into larger fields: 2008-08-08 with a delta of -10 gives
            // 2008-07-29.
            calendar.add(Calendar.DATE, delta);           
            return calendar.getTime();
        }
    
        /**
         * 函数意义： 返回相应的函数描述。
         * @return 函数意义。
         */
        public String getCN() {
            return ("DATEDELTA(date, deltadays):返回一个日期??date后deltadays的日期。"
                    + "\n" + "deltaDays可以为正值，负值，零。" + "\n" + "示例："
                    + "\n" + "DATEDELTA(\"2008-08-08\",  -10)等于2008-07-29。"
                    + "\n" + "DATEDELTA(\"2008-08-08\",   10)等于2008-08-18。");
        }
        
    
        public String getEN() {
            return ("");
        }
    }
