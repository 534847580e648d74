/*
 * Base for the aggregate functions. It maps each int code to a new function instance and back, so
 * a chosen aggregate can be stored as a number. Equality is by concrete class only, so two sums
 * with different running totals are equal. Cloning yields a copy that has been reset.
 */
package com.fr.data.util.function;

public abstract class AbstractDataFunction implements DataFunction {

    public final static int NULL = 0;
    public final static int SUM = 1;
    public final static int COUNT = 2;
    public final static int AVERAGE = 3;
    public final static int MAX = 4;
    public final static int MIN = 5;
    public final static int NONE = 6;

    /**
     * Returns a fresh, empty instance for the code; NULL and any unknown code give null.
     */
    public static DataFunction createDataFunction(int i) {
        switch (i) {
            case NULL:
                return null;
            case SUM:
                return new SumFunction();
            case COUNT:
                return new CountFunction();
            case AVERAGE:
                return new AverageFunction();
            case MAX:
                return new MaxFunction();
            case MIN:
                return new MinFunction();
            case NONE:
                return new NoneFunction();
            default:
                return null;
        }
    }

    /**
     * Inverse of createDataFunction: null, or any type not listed here such as DateFunction, maps
     * to NULL (0).
     */
    public static int createDataFunctionIndex(DataFunction dataFunction) {
        if (dataFunction instanceof SumFunction) {
            return SUM;
        } else if (dataFunction instanceof CountFunction) {
            return COUNT;
        } else if (dataFunction instanceof AverageFunction) {
            return AVERAGE;
        } else if (dataFunction instanceof MaxFunction) {
            return MAX;
        } else if (dataFunction instanceof MinFunction) {
            return MIN;
        } else if (dataFunction instanceof NoneFunction) {
            return NONE;
        } else {
            return NULL;
        }
    }
    
    public boolean equals(Object obj){
    	if(obj == null) return false;
    	if(!(obj instanceof AbstractDataFunction)) return false;
    	
    	return this.getClass().equals(obj.getClass());
    }

    /**
     * super.clone copies the fields shallowly; reset then clears the copied running state so the
     * clone starts empty.
     */
    public Object clone() throws CloneNotSupportedException {
        AbstractDataFunction newInstance = (AbstractDataFunction) super.clone();
        newInstance.reset();
        return newInstance;
    }

}
