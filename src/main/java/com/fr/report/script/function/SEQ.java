/*
 * Keeps a separate call counter for each key: each call looks up its key in a map stored as a
 * calculator attribute, increments the stored Integer and returns the new count. The map is
 * created on the first call for a calculator, so counts held by different calculators are
 * independent. Successive calls with one key return 1, 2, 3 and so on.
 */
package com.fr.report.script.function;

import com.fr.report.script.Calculator;
import com.fr.report.script.NormalFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Returns how many times it has been evaluated with the same argument
 * within one calculator.
 */
public class SEQ extends NormalFunction {

    /**
     * Private identity object used as the attribute key under which the counter map is stored, and
     * as the lock around each read, increment and write.
     */
    final private static Object SEQMAP = new Object();

    /**
     * Sentinel key under which calls with no argument or a null argument are counted.
     */
    final private static Object NULL = new Object();

    /**
     * The optional first parameter is the key of the counter.
     */
    public Object run(Object params[]) {
        Object arg = null;
        // A call with no parameters is treated the same as a null parameter.
        if (params.length > 0) {
            arg = params[0];
        }
        // null keys share one counter
        if (arg == null) {
            arg = NULL;
        }
        Calculator cal = this.getCalculator();
        Object resobj = cal.getAttribute(SEQMAP);

        Map attrmap;
        // Anything other than a Map under the attribute, including nothing at all, is replaced by
        // a fresh empty HashMap.
        if (resobj instanceof Map) {
            attrmap = (Map) resobj;
        } else {
            attrmap = new HashMap();
            cal.setAttribute(SEQMAP, attrmap);
        }
        resobj = null;
        // The lock is one static object, so increments from all calculators are serialized.
        synchronized (SEQMAP) {
            Object valobj = attrmap.get(arg);
            // A key seen before holds its last count, and an absent key starts at 1; the third
            // call with key "a" finds 2, then stores and returns 3.
            if (valobj instanceof Integer) {
                resobj = new Integer(((Integer) valobj).intValue() + 1);
            } else {
                resobj = new Integer(1);
            }
            attrmap.put(arg, resobj);
        }
        return resobj;
    }

    public String getCN() {
        return "SEQ(): 返回数值，在整个报表执行过程中，返回该函数被第几次执行了。\n示例:\nSEQ()在第一次执行时，结果为1。\nSEQ()在第二次执行时，结果为2。";
    }

    public String getEN() {
        return "SEQ(): Returns a value of number which means the times this function is used during the report execution.\n"
                + "Example:\n"
                + "SEQ() returns 1 when used first time.\n"
                + "SEQ() returns 2 when used second time.";
    }
}
