package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

/**
 * Excel reserved function.
 */
public class SQRT extends NormalFunction {


    public SQRT() {
        super();
    }

    /**
     * set the parameters and valuate it. 
     * @param  v  the parameters array of the function
     * @return the square root of the first parameter
     */
    public Object run(Object v[]) {
        // Only the first argument is used; a non-number is reported as a name error.
        if (v.length < 1) {
            return Primitive.ERROR_NAME;
        }
        Object a = v[0];
        if (a instanceof Number)
            return new Double(Math.sqrt(((Number)a).doubleValue()));
        else
            return Primitive.ERROR_NAME;
    }
    
    public String getCN() {
    	return "SQRT(number): 返回一个正数的平方根。\nNumber:要求其平方根的任一正数。\n备注:\nNumber必须是一个正数，否则函数返回错误信息*NUM!。\n示例:\nSQRT(64)等于8。\nSQRT(-64)返回*NUM!。";
    }
    
    public String getEN() {
    	return "SQRT(number): Returns a positive square root.\n"
            + "Number is the number for which you want the square root.\n\n"
            + "Remarks:\n"
            + "   If number is negative, SQRT returns the #NUM! error value.\n\n"
            + "Example:\n"
            + "   SQRT(64) = 8\n"
            + "   SQRT(-64) returns *NUM!";
    }
}
