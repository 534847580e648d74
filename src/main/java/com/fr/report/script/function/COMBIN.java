/*
 * Computes the binomial coefficient C(n,k) from two numeric arguments and returns it as a Long.
 * run checks that both arguments are Numbers holding whole values with 0 <= k <= n, then hands
 * them to combination, which builds the result through a running multiply-then-divide. Non-numeric
 * arguments or fewer than two arguments give ERROR_NAME, and numeric arguments that fail the
 * checks give ERROR_VALUE.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

/**
 * 返回给定数目对象的组合数。Number为对象总数；number_chosen为对象中某一组合的数目。
 */
public class COMBIN extends NormalFunction {
    /**
     * 运算公式。
     * @param vl 参数数组。
     * @return 结果。
     */
    public Object run(Object[] vl) {
        if (vl.length < 2) {
            return Primitive.ERROR_NAME;
        }

        Object a = vl[0];
        Object b = vl[1];
        if (a instanceof Number && b instanceof Number) {
            double dn = ((Number)a).doubleValue();
            // Both the double and the int form are kept so a fractional part can be detected: 5.5
            // gives dn 5.5 and n 5, so dn-n is 0.5 and the input is rejected.
            int n = ((Number)a).intValue();
            double dt = ((Number)b).doubleValue();
            int t = ((Number)b).intValue();
            // n>=0只是用为求组合数作准备
            if (n >= t && n >= 0 && t >= 0
                    && dn-n == 0 && dt-t == 0) {
                // With k = 0 the loop in combination never runs and the result is 1, so
                // COMBIN(n,0) is 1 for every valid n.
                return new Long(combination(n, t));
            }

            return Primitive.ERROR_VALUE;
        }

        // 若Number或Number_chosen为非数值型，函数将返回错误值#NAME!。
        return Primitive.ERROR_NAME;
    }

    /**
     * After step i, v equals C(n-k+i, i), which is why each division by i is exact. For n=5, k=2:
     * at i=1, v = 1*4/1 = 4; at i=2, v = 4*5/2 = 10.
     */
    private long combination(int n, int k) {
        long v = 1;

        // 逐步相乘相除，避免阶乘溢出
        for (int i = 1; i <= k; i++) {
            // Multiplying before dividing keeps the division exact; dividing first would truncate.
            // The intermediate product v*(n-k+i) must still fit in a long, or the result wraps.
            v = v * (n - k + i) / i;
        }

        return v;
    }

    /**
     * 函数意义： 返回相应的函数描述。
     * @return 函数意义。
     */
    public String getCN() {
        return ("COMBIN(number,number_chosen): " + "返回若干个指定对象的组合数。该函数与数学表达式为Cnk功能相同。" + "\n" + 
                "Number或数学表达式中的“n”指对象总数。" + "\n" + 
                "Number_chosen或数学表达式中的“k”指在对象总数中某一组合的数量。" + "\n" + 
                "备注:" + "\n" + 
                "    Number必须是正整数，number_chosen必须是非负整数。" + "\n" + 
                "    如果number和number_chosen小于0或number小于number_chosen，函数返回错误信息*NUM!。" + "\n" + 
                "    对象组合是对象的子集。与排列不同的是，组合不涉及对象内部的先后顺序，而顺序对排列是非常重要的。" + "\n" + 
                "    假设number=n，number_chosen=k，则: COMBIN(n,k)=Cnk=n!/(k!(n-k)!)。" + "\n" + 
                "示例:" + "\n" + 
                "COMBIN(5,6)等于*NUM!。" + "\n" + 
                "COMBIN(5,2)等于10。");
    }

    /**
     * 函数英译。
     * @return 描述。
     */
    public String getEN() {
        return ("COMBIN(number,number_chosen): Returns the number of combinations for a given number of items, functionally equals Cnk." + "\n" + 
                "Number is the number of items." + "\n" + 
                "Number chosen is the number of items in each combination." + "\n" + "\n" + 
                "Remarks:" + "\n" + 
                "1. Number is truncated to plus integers, number_chosen is truncated to integers exclude negative." + "\n" + 
                "2. If number < 0, number_chosen < 0, or number < number_chosen, COMBIN returns the #NUM! error value. " + "\n" + 
                "3. A combination is any set or subset of items, regardless of their internal order. Combinations are distinct from permutations, for which the internal order is significant. " + "\n" + 
                "    Suppose number=n, number_chosen=k, then COMBIN(n,k)=Cnk=n!/(k!(n-k)!)." + "\n" + "\n" + 
                "Example:" + "\n" + 
                "   COMBIN(5,6)=*NUM!" + "\n" + 
                "   COMBIN(5,2)=10");
    }
}
