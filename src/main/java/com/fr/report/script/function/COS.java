/*
 * Evaluates the cosine of a single numeric argument, taken as an angle in radians. The double from
 * Math.cos goes through FunctionHelper.parsePrimitiveDouble to become the formula result. A
 * missing argument or one that is not a Number yields ERROR_NAME.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

/**
 * 返回一个角度的余弦值
 */
public class COS extends NormalFunction {
    /**
     * 运算公式。COS(number)
     * @param vl 参数数组。
     * @return 结果。
     */
    public Object run(Object[] vl) {
        // Only the first argument is read; any further arguments are ignored.
        if (vl.length < 1) {
            return Primitive.ERROR_NAME;
        }

        Object a = vl[0];
        // Any Number subclass is accepted and widened to double. Text such as "0.5" is not
        // converted here and falls through to ERROR_NAME.
        if (a instanceof Number) {
            // For example, an input of 0.5 gives Math.cos(0.5), about 0.877582562, before the
            // result is wrapped.
            return FunctionHelper.parsePrimitiveDouble(Math.cos(
                    ((Number)a).doubleValue()));
        }

        return Primitive.ERROR_NAME;
    }

    /**
     * 函数意义： 返回相应的函数描述。
     * @return 函数意义。
     */
    public String getCN() {
        return ("COS(number): 返回一个角度的余弦值。" + "\n" + 
                "Number:以弧度表示的需要求余弦值的角度。" + "\n" + 
                "备注:" + "\n" + 
                "    要把一个角度转换成弧度值，将角度乘于PI()/180。" + "\n" + 
                "    COS(n*2*PI()+number)=COS(number)（其中n为整数，number从-pi到pi）。" + "\n" + 
                "示例:" + "\n" + 
                "COS(0.5)等于0.877582562。" + "\n" + 
                "COS(30*PI()/180)等于0.866025404。");
    }

    /**
     * 函数英译。
     * @return 描述。
     */
    public String getEN() {
        return ("COS(number): Returns the cosine of the given angle." + "\n" + 
                "Number is the angle in radians for which you want the cosine." + "\n" + "\n" + 
                "Remarks:" + "\n" + 
                "1. If the angle is in degrees, multiply it by PI()/180 or use the COS function to convert it to radians." + "\n" + 
                "2. COS(n*2*PI()+number)=COS(number), n is an integer, number is between -pi and pi." + "\n" + "\n" + 
                "Example:" + "\n" + 
                "   COS(0.5)=0.877582562" + "\n" + 
                "   COS(30*PI()/180)=0.866025404");
    }
}
