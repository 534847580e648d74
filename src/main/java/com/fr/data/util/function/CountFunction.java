/*
 * Counts the calls to addData, null arguments included, and returns the count as an Integer; reset
 * sets it back to zero.
 */
package com.fr.data.util.function;

/**
 * 计数类.
 */
public class CountFunction extends AbstractDataFunction {

    private int countResult;

    public CountFunction() {
        reset();
    }

    public void reset() {
        countResult = 0;
    }

    public void addData(Object r) {
        countResult++;
    }

    public Object getResult() {
        return new Integer(countResult);
    }
}
