/*
 * Returns the sine of the first numeric argument, taken in radians, skipping any non-numeric
 * arguments before it; the raw double is handed to FunctionHelper.parsePrimitiveDouble for the
 * returned value.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

/**
 * Excel reserved function.
 */
public class SIN extends NormalFunction {

    /**
     * set the parameters and valuate it.
     * @param  v  the parameters array of the function 
     * @return the sine of the first numeric parameter
     */
    public Object run(Object v[]) {
        // An empty argument list is the only case that returns an error.
        if (v.length < 1) {
            return Primitive.ERROR_NAME;
        }
        // Stays 0.0 when no argument is a number, so SIN("a") yields the converted 0.0 rather than
        // an error.
        double result = 0.0;
        Object finalobj = null;
        for (int i = 0; i < v.length; i++) {
            finalobj = v[i];
            if (finalobj instanceof Number) {
                double number = ((Number) finalobj).doubleValue();
                // Math.sin takes radians: SIN(10) is about -0.544, and SIN(45*PI()/180) is about
                // 0.707.
                result = Math.sin(number);
                // Only the first number counts; later arguments are ignored.
                break;
            }
        }
        return FunctionHelper.parsePrimitiveDouble(result);
    }

    public String getCN() {
        return "SIN(number): 计算给定角度的正弦值。\nNumber:待求正弦值的以弧度表示的角度。\n备注:\n    如果参数的单位是度，将其乘以PI()/180即可转换成弧度。\n示例:\nSIN(10)等于-0.544021111。\nSIN(45*PI()/180)等于0.707106781。";
    }

    public String getEN() {
        return "SIN(number): Returns the sine of the given angle.\n"
                + "Number is the angle in radians for which you want the sine.\n\n"
                + "Remarks:\n"
                + "    If your argument is in degrees, multiply it by PI()/180 or use the RADIANS function to convert it to radians.\n\n"
                + "Example:\n" + "   SIN(10) = -0.544021111\n"
                + "   SIN(45*PI()/180) = 0.707106781";
    }
}
