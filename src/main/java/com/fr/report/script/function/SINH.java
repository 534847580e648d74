package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

/**
 * Excel reserved function.
 */
public class SINH extends NormalFunction {

    /**
     * set the parameters and valuate it.
     * @param  v  the parameters array of the function 
     * @return the hyperbolic sine of the first parameter
     */
    public Object run(Object v[]) {
        if (v.length < 1) {
            return Primitive.ERROR_NAME;
        }
        // Unlike SIN, only the first argument is considered; a non-number there is an error even
        // if later arguments are numbers.
        Object finalobj = v[0];
        if (finalobj instanceof Number) {
            double number = ((Number) finalobj).doubleValue();
            // Uses (e^x - e^-x) / 2; for x = 1 this gives (2.71828 - 0.36788) / 2 ≈ 1.1752.
            return new Double((Math.pow(Math.E, number) - Math.pow(Math.E, -number)) / 2);
        } else {
            return Primitive.ERROR_NAME;
        }
    }

    public String getCN() {
        return "SINH(number):返回某一数字的双曲正弦值。\nnumber:为任意实数。\n示例:\nSINH(1) 等于 1.175201194\nSINH(-1) 等于 -1.175201194";
    }

    public String getEN() {
        return "SINH(number): Returns the hyperbolic sine of a number.\n"
                + "number is any real number.\n\n" + "Example:\n"
                + "   SINH(1) = 1.175201194\n" + "   SINH(-1) = -1.175201194";
    }
}
