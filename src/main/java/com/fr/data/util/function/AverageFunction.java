/*
 * Averages the values added, taking numbers by value, true as 1, false as 0, and other objects by
 * parsing their text.
 */
package com.fr.data.util.function;

import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

public class AverageFunction extends AbstractDataFunction {

    private double sumResult;
    private double countResult;

    public AverageFunction() {
        reset();
    }

    public void reset() {
        sumResult = 0;
        countResult = 0;
    }

    /**
     * Null and Primitive.NULL are skipped without being counted, but an unparseable string still
     * counts and adds 0, so 4, "abc" and true average to 5/3.
     */
    public void addData(Object r) {
        if (r == null || r == Primitive.NULL) {
            return;
        }
        if (r instanceof Number) {
            sumResult += ((Number) r).doubleValue();
        } else if (r instanceof Boolean) {
            if ((Boolean) r) {
                sumResult++;
            }
        } else {
            try {
                sumResult += Double.parseDouble(r.toString());
            } catch (NumberFormatException e) {
                // ignore.
            }
        }
        countResult++;
    }

    public Object getResult() {
		// With nothing counted the result is 0, so there is no division by zero.
		return FunctionHelper.parsePrimitiveDouble(countResult == 0 ? 0 : sumResult / countResult);
    }
}
