/*
 * Returns the sign of the first numeric argument that has a definite sign, as Integer 1, -1 or 0;
 * non-numeric arguments are skipped, and if none qualifies the result is 0.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

public class SIGN extends NormalFunction {
	public Object run(Object[] v) {
		// No arguments at all gives the name error, while arguments that are present but not
		// numeric give 0.
		if (v.length < 1) {
			return Primitive.ERROR_NAME;
		}
		Object result = null;
		for (int i = 0; i < v.length; i++) {
			Object a = v[i];
			if (a instanceof Number) {
				double value = ((Number) a).doubleValue();

				// Comparison is on the double value, so -0.00001 gives -1, and both 0.0 and -0.0
				// give 0.
				if (value > 0)
					result = new Integer(1);
				else if (value < 0)
					result = new Integer(-1);
				else if (value == 0)
					result = new Integer(0);
				// NaN has no sign, so the next number is tried
				if (result != null)
					break;
			}
		}

		// Reached when no argument is a number or every number was NaN.
		if (result == null) {
			return new Integer(0);
		}
		return result;
	}

	public String getCN() {
		return "SIGN(number):返回数字的符号。当数字为正数时返回 1，为零时返回 0，为负数时返回 -1。\nNumber:为任意实数。\n示例:\nSIGN(10) 等于 1\nSIGN(4-4) 等于 0\nSIGN(-0.00001) 等于 -1\n";
	}

	public String getEN() {
		return "SIGN(number): Determines the sign of a number. Returns 1 if the number is positive, zero (0) if the number is 0, and -1 if the number is negative.\n"
				+ "Number is any real number.\n\n" + "Example:\n"
				+ "   SIGN(10) = 1\n" + "   SIGN(4-4) = 0\n"
				+ "   SIGN(-0.00001) = -1\n";
	}
}
