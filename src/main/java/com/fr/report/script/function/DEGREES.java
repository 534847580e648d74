/*
 * Converts an angle in radians to degrees.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

/**
 * 将弧度转化为度
 */
public class DEGREES extends NormalFunction {

    public Object run(Object[] ob) {
        if (ob.length < 1) {
            return Primitive.ERROR_NAME;
        }
        Object ang = ob[0];
        // Only numeric arguments are converted; strings and other types return the name error
        // instead of being parsed.
        if (ang instanceof Number) {
            // Math.toDegrees multiplies by 180/π, so PI()/2 gives about 90 and 3.1415926 about
            // 179.9999969. The double then goes through FunctionHelper.parsePrimitiveDouble to
            // form the returned value.
            return FunctionHelper.parsePrimitiveDouble(Math.toDegrees(((Number) ang).doubleValue()));
        } else {
            return Primitive.ERROR_NAME;
        }
    }

    public String getCN() {
        return "DEGREES(angle): 将弧度转化为度。\nangle:待转换的弧度角。\n示例:\nDEGREES(PI()/2)等于90。"
                + "\nDEGREES(3.1415926)等于179.9999969。";
    }

    public String getEN() {
        return "DEGREES(angle): Converts radians into degrees.\n"
                + "angle is the angle in radians that you want to convert.\n" + "\n" + "Exmaple:\n"
                + "   DEGREES(PI()/2)=90\n" + "   DEGREES(3.1415926)=179.9999969";
    }

}
