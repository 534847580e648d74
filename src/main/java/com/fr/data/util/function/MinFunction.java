/*
 * Tracks the smallest value added, comparing with the given comparator or with a DefaultComparator
 * when null is passed.
 */
package com.fr.data.util.function;

import com.fr.base.FComparator;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.util.DefaultComparator;
import com.fr.report.script.Primitive;

public class MinFunction extends AbstractDataFunction {

    private FComparator comparator = null;
    private Object minResult = new Double(Double.MAX_VALUE);

    public MinFunction() {
        this(null);
    }

    public MinFunction(FComparator comparator) {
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

    public void reset() {
        minResult = null;
    }

    public void addData(Object r) {
        // Both Java null and Primitive.NULL are skipped, so neither can become the minimum.
        if(r == null || ComparatorUtils.equals(Primitive.NULL, r)){
            return;
        }
        // reset leaves null here, so the first accepted value is taken without a comparison.
        if(minResult == null){
            minResult = r;
            return;
        }

        // The value is replaced only when the new one is strictly smaller, so the earliest of
        // equal values is kept.
        if(comparator.compare(minResult, r) > 0){
            minResult = r;
        }
    }

    public Object getResult() {
        return minResult;
    }
}
