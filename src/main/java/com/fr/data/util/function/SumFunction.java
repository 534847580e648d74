/*
 * Adds up the values passed in as doubles and returns the total through
 * FunctionHelper.parsePrimitiveDouble.
 */
package com.fr.data.util.function;

import com.fr.report.script.core.FunctionHelper;

/**
 * 求和操作.
 */
public class SumFunction extends AbstractDataFunction {

    private double sumResult;

    public SumFunction() {
        reset();
    }

    public void reset() {
        sumResult = 0;
    }

    /**
     * Null is skipped. true adds 1 and false adds 0. Other objects are parsed from their text and
     * ignored when that fails, so 2, "3.5", true and "x" sum to 6.5.
     */
    public void addData(Object r) {
        if (r == null) {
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
    }

    public Object getResult() {
        return FunctionHelper.parsePrimitiveDouble(sumResult);
    }
}
