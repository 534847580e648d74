/*
 * Computes the hyperbolic cosine of the first argument with the formula (e^-v + e^v) / 2 and wraps
 * the double through FunctionHelper.parsePrimitiveDouble. Extra arguments are ignored, and a
 * missing or non-Number argument gives ERROR_NAME.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

/** 返回一个数值的双曲线余弦值
 */
public class COSH extends NormalFunction {
    /**
     * 运算公式。
     * @param vl 参数数组。
     * @return 结果。
     */
    public Object run(Object[] vl) {
        if (vl.length < 1) {
            return Primitive.ERROR_NAME;
        }

        Object a = vl[0];
        if (a instanceof Number) {
            // Worked value for v = 3: e^-3 is about 0.0498 and e^3 is about 20.0855, so the sum is
            // about 20.1353 and half of it is about 10.0677.
            double v = ((Number)a).doubleValue();
            // The formula is symmetric, so COSH(-v) equals COSH(v). For |v| above about 709.78,
            // Math.pow overflows to Infinity.
            return FunctionHelper.parsePrimitiveDouble((Math.pow(Math.E, -v)
                    + Math.pow(Math.E, v))
                    / 2.0);
        }

        return Primitive.ERROR_NAME;
    }

    /**
     * 函数意义： 返回相应的函数描述。
     * @return 函数意义。
     */
    public String getCN() {
        return ("COSH(number): 返回一个数值的双曲线余弦值。" + "\n" + 
                "Number:需要求其双曲线余弦值的一个实数。" + "\n" + 
                "备注:" + "\n" + 
                "   双曲线余弦值计算公式为: ，其中e是自然对数的底，e=2.71828182845904。" + "\n" + 
                "示例:" + "\n" + 
                "COSH(3)等于10.06766200。" + "\n" + 
                "COSH(5)等于74.20994852。" + "\n" + 
                "COSH(6)等于201.7156361。");
    }

    /**
     * 函数英译。
     * @return 描述。
     */
    public String getEN() {
        return ("COSH(number): Returns the hyperbolic cosine of a number." + "\n" + 
                "Number is any real number for which you want to find the hyperbolic cosine." + "\n" + "\n" + 
                "Example:" + "\n" + 
                "   COSH(3)=10.06766200" + "\n" + 
                "   COSH(5)=74.20994852" + "\n" + 
                "   COSH(6)=201.7156361");
    }
}
