/*
 * Returns a new FArray holding a 1-based, inclusive run of elements from an input FArray, given a
 * start position and an optional end position. run checks the argument count and types, then
 * passes the work to the partArray overloads; the two-argument overload supplies the array length
 * as the end. Out-of-range positions are clamped to the array instead of rejected, so they give a
 * shorter or empty result.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

/**
 * Excel reserved function.
 */
public class SLICEARRAY extends NormalFunction {
    /**
     * valuate the function
     */ 
    public Object run(Object params[]) {
        // Only two or three arguments are accepted; any other count, a non-FArray first argument
        // or a non-Integer position gives the value error.
        if (params.length >= 2 && params.length <= 3) {
        	Object arrParam = params[0];
        	if (!(arrParam instanceof FArray)) {
            	return Primitive.ERROR_VALUE;
        	}
            FArray array = (FArray)arrParam;
        	
            Object formerObj = params[1];
            int former = 0;
            // The check requires exactly Integer, so a position passed as another Number type such
            // as Double is refused.
            if (!(formerObj instanceof Integer)) {
            	return Primitive.ERROR_VALUE;
            }
            former = Integer.parseInt(formerObj.toString());
        	if (params.length == 2) {
        		return partArray(array, former);
        	}
            
            Object latterObj = params[2];
            int latter = 0;
            if (!(latterObj instanceof Integer)) {
            	return Primitive.ERROR_VALUE;
            }
            latter = Integer.parseInt(latterObj.toString());
            return partArray(array, former, latter);
        }
        return Primitive.ERROR_VALUE;
    }
    
    /**
     * 返回array从下标former到结束的数组
     */
    private FArray partArray(FArray array, int former) {
    	// Using the length as the end makes the slice run to the last element.
    	return partArray(array, former, array.length());
    }
    
    /**
     * 返回array从下标former到latter的数组
     */
    private FArray partArray(FArray array, int former, int latter) {
    	FArray resultArray = new FArray();
    	// Position 1 is the first element, so a start of 0 or a negative start is raised to 1.
    	if (former < 1) {
    		former = 1;
    	}
    	
    	// An end past the array is cut to its length, so for [3,4,4,5,1,5,7] positions 3 to 99
    	// give [4,5,1,5,7].
    	if (latter > array.length()) {
    		latter = array.length();
    	}
    	// Both bounds are inclusive and become 0-based by subtracting 1: positions 3 to 6 read
    	// indices 2 to 5 and give [4,5,1,5]. A start past the end leaves the result empty.
    	for (int i = former; i <= latter; i++) {
    		resultArray.add(array.elementAt(i - 1));
    	}
    	return resultArray;
    }

    public String getCN() {
        return "SLICEARRAY(array, start, end):返回数组从第start个到第end个元素(包括第end个元素)。\n示例：\nSLICEARRAY([3, 4, 4, 5, 1, 5, 7], 3, 6)返回[4, 5, 1, 5].\n当不使用end参数时，返回从start开始到数组结束之间的元素。\nSLICEARRAY([3, 4, 4, 5, 1, 5, 7], 3)返回[4, 5, 1, 5, 7].";
    }

    public String getEN() {
    	return "";
    }
}
