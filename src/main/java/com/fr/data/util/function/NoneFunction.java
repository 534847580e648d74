/*
 * Keeps only the last value added, null included; after reset the result is the empty string.
 */
package com.fr.data.util.function;

public class NoneFunction extends AbstractDataFunction {

    private Object result;

    public NoneFunction() {
        reset();
    }

    public void reset() {
        result = "";
    }

    public void addData(Object r) {
        result = r;
    }

    public Object getResult() {
        return result;
    }
}
