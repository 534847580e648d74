/*
 * Removes a run of elements from an FArray and returns a new array holding the rest, serving the
 * script function REMOVEARRAY(array, start, deleteCount); the input array is only read.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

/**
 * 从数组中删除一定数目的值
 *
 */
public class REMOVEARRAY extends NormalFunction {
    public REMOVEARRAY() {
    }

    public Object run(Object[] values) {
        if (values.length < 3) {
            return Primitive.ERROR_VALUE;
        }
        Object array = values[0];
        Object start = values[1];
        Object deleteNum = values[2];
        // All three arguments must have exact types, an FArray and two Integers; a Double such as
        // 4.0 gives the value error.
        if (array instanceof FArray
            && deleteNum instanceof Integer
            && start instanceof Integer) {
                FArray arr = 
                    splice((FArray) array,
                         Integer.parseInt(start.toString()),
                         Integer.parseInt(deleteNum.toString()));
                return arr;

        } else {
            return Primitive.ERROR_VALUE;
        }

    }

    /**
     * Copies the elements before the 1-based start, then resumes at start+deleteNum-1. For
     * [3,4,4,2,6,7,87] with 4 and 2, it keeps indexes 0-2 (3,4,4), skips 2 and 6, and appends 7
     * and 87.
     */
    private FArray splice(FArray array, int start, int deleteNum) {
        FArray arr = new FArray();

        // Zero or negative positions and negative counts are clamped, so start 0 removes from the
        // first element and a negative count removes nothing.
        if (start < 1) {
            start = 1;
        }

        if (deleteNum < 0) {
            deleteNum = 0;
        }
        for (int i = 0; i < start - 1; i++) {
            arr.add(array.elementAt(i));
        }
        for (int i = start + deleteNum - 1; i < array.length(); i++) {
            arr.add(array.elementAt(i));
        }
        return arr;
    }

    public String getCN() {
        return
            "REMOVEARRAY(array, start, deleteCount):从数组array中删除从第start个元素开始的deleteCount个数组元素，并返回删除后的数组。\n"
            + "示例：\n"
            + "REMOVEARRAY([3, 4, 4, 2, 6, 7, 87], 4, 2)返回[3, 4, 4, 7, 87].\n";
    }

    public String getEN() {
        return "";
    }

}
