package com.fr.report.script.function;

import com.fr.base.core.DateUtils;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.util.Date;
import java.util.TimeZone;

/**
 * 返回1900年至 date日期所经历的天数
 */
public class DAYVALUE extends NormalFunction {

    /**
     * Converts a date to its serial day number. The integer division by a day's milliseconds drops
     * the time of day.
     */
    public Object run(Object[] ob) {
        if (ob.length < 1) {
            return Primitive.ERROR_NAME;
        }
        Date a = DateUtils.object2Date(ob[0], false);
        int temp = (int) ((a.getTime() + TimeZone.getDefault().getOffset(a.getTime())) / (1000 * 24 * 60 * 60));
        // The offset 25569 is the same as the one used in DAYS360: the local day 1970-01-01 maps
        // to serial 25569.
        return new Integer(temp + 25569);
    }

    public String getCN() {
        return "DAYVALUE(date):返回1900年至 date日期所经历的天数。\n示例：\nDAYVALUE(\"2008/08/08\")等于39668。";
    }

    public String getEN() {
        return "";
    }

}
