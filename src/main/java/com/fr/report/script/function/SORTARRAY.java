/*
 * Copies the elements of a single FArray argument into a list, sorts that list in natural order
 * and returns it as a new FArray, so the input array is not reordered.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

/**
 * Built-in function. Return a sorted array.
 */
public class SORTARRAY extends NormalFunction {
    /**
     * valuate the function
     */ 
    public Object run(Object params[]) {
        // Exactly one argument is accepted, and it must be an FArray; anything else gives the
        // value error.
        if (params.length != 1) {
            return Primitive.ERROR_VALUE;
        }
        Object arrParam = params[0];
        if (!(arrParam instanceof FArray)) {
            return Primitive.ERROR_VALUE;
        }
        FArray array = (FArray)arrParam;
        List new_list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            new_list.add(array.elementAt(i));
        }
        try {
            // Elements must be Comparable with each other, so mixing types such as a String and an
            // Integer makes the sort throw.
            Collections.sort(new_list);
        } catch (Exception e) {    // return original list 
        	// The failure is only logged, so the caller still gets an array rather than an error.
        	FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        return new FArray(new_list);
    }

    public String getCN() {
        return "SORTARRAY(array):返回数组array排过序的数组。\n示例：\nSORTARRAY([3, 4, 4, 5, 1, 5, 7])返回[1, 3, 4, 4, 5, 5, 7].\n注意：数组array的元素类型必须一样，并且要可比较。";
    }

    public String getEN() {
    	return "";
    }
}
