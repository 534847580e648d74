package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

import java.math.BigDecimal;

/**
 * DECIMAL(number):返回number的大数类型，常用于精确计算。
 */
public class DECIMAL extends NormalFunction {

    /**
     * Wraps the value in a BigDecimal. The value first passes through a double, and the BigDecimal
     * holds the shortest decimal form of that double.
     */
    public Object run(Object[] ob) {
        if (ob.length < 1) {
            return Primitive.ERROR_NAME;
        }
        double d = Utils.objectToNumber(ob[0], false).doubleValue();
        // BigDecimal.valueOf(double) uses the double's canonical string form. For example, 0.1 becomes
        // 0.1, not 0.1000000000000000055511151231257827....
        return BigDecimal.valueOf(d);
    }

    public String getCN() {
        return "DECIMAL(number): 返回number的大数类型，常用于精确计算。\nYear:代表年，可为一到四位数。\n"
                + "Month:代表月份。\n"
                + "若1 month 12，则函数把参数值作为月。\n"
                + "若month>12，则函数从年的一月份开始往上累加。例如: DATE(2000,25,2)等于2002年1月2日的系列数。\n"
                + "Day:代表日。\n"
                + "若日期小于等于某指定月的天数，则函数将此参数值作为日。\n"
                + "若日期大于某指定月的天数，则函数从指定月份的第一天开始往上累加。若日期大于两个或多个月的总天数，则函数把减去两个月或多个月的余数加到第三或第四个月上，依此类推。例如:"
                + "DATE(2000,3,35)等于2000年4月4日的系列数。\n" + "备注:\n"
                + "   若需要处理公式中日期的一部分，如年或月等，则可用此公式。\n"
                + "   若年，月和日是函数而不是函数中的常量，则此公式最能体现其作用。\n" + "示例:\n"
                + "DATE(1978, 9, 19) 等于1978年9月19日.\n" + "DATE(1211, 12, 1) 等于1211年12月1日.   ";
    }

    public String getEN() {
        return "DECIMAL(number): Returns the BigDecimal type of number for precise calculate.\n";
    }

}
