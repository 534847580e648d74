/*
 * Counts the items passed to the function. run adds up a per-argument count from parseObjectCount,
 * which expands an FArray argument to its length and counts Primitive.NULL as zero. No type test
 * is made, so text, numbers and other values each count as one. Java null arguments are skipped
 * before parseObjectCount is reached.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

/**
 * 计算参数及数组中所含项的个数，空值不计入。
 */
public class COUNT extends NormalFunction {
    /**
     * 运算公式。
     * @param vl 参数数组。
     * @return 结果。
     */
    public Object run(Object[] vl) {
        int count = 0;
        for (int i = 0; i < vl.length; i++) {
            // The Java null check is done here because parseObjectCount only recognises
            // Primitive.NULL as empty.
            if (vl[i] != null) {
                count += parseObjectCount(vl[i]);
            }
        }

        return new Integer(count);
    }

    private int parseObjectCount(Object v) {
        if (v instanceof FArray) {
            // An FArray contributes its length as a whole, and its elements are not inspected
            // here. For example, the arguments (1, Primitive.NULL, a 3-element FArray) give 1 + 0
            // + 3 = 4.
            return ((FArray)v).length();
        } else {
            // The identity comparison relies on Primitive.NULL being a single shared instance.
            return v == Primitive.NULL ? 0 : 1;
        }
    }

    /**
     * 函数意义： 返回相应的函数描述。
     * @return 函数意义。
     */
    public String getCN() {
        return ("COUNT(value1,value2,…): 计算数组或数据区域中所含项的个数。" + "\n" + 
                "Value1,value2,…:可包含任何类型数据的参数。");
    }

    /**
     * 函数英译。
     * @return 描述。
     */
    public String getEN() {
        return ("COUNT(value1,value2,…): Counts the number of cells that contain numbers and also numbers within the list of arguments." + "\n" + 
                "Value1, value2, ...  are 1 to 30 arguments that can contain or refer to a variety of different types of data, but only numbers are counted." + "\n" + "\n" + 
                "Remarks:" + "\n" + 
                "1. Arguments that are numbers, dates, or text representations of numbers are counted; arguments that are error values or text that cannot be translated into numbers are ignored. " + "\n" + 
                "2. If an argument is an array or reference, only numbers in that array or reference are counted. Empty cells, logical values, text, or error values in the array or reference are ignored. If you need to count logical values, text, or error values, use the COUNTA function. ");
    }

}
