/*
 * Tracks the largest non-null value added, judged by a comparator that defaults to
 * DefaultComparator when none is given.
 */
package com.fr.data.util.function;

import com.fr.base.FComparator;
import com.fr.data.util.DefaultComparator;

public class MaxFunction extends AbstractDataFunction {

    private FComparator comparator = null;
    private Object maxResult = new Double(Double.MIN_VALUE);

    public MaxFunction() {
        this(null);
    }

    public MaxFunction(FComparator comparator) {
        if(comparator == null) {
            comparator = new DefaultComparator();
        }
        this.setComparator(comparator);
        reset();
    }

    public FComparator getComparator() {
        return comparator;
    }

    public void setComparator(FComparator comparator) {
        this.comparator = comparator;
    }

    /**
     * Null marks an empty run, so the next non-null value added becomes the maximum outright.
     */
    public void reset() {
        maxResult = null;
    }

    public void addData(Object r) {
        if(r == null) return;
        if(maxResult == null){
            maxResult = r;
            return;
        }
        // Only a strictly greater value replaces the current one, so among equal values the first
        // stays. Only Java null is filtered here.
        if(comparator.compare(maxResult, r) < 0){
            maxResult = r;
        }
    }

    public Object getResult() {
        return maxResult;
    }
}
